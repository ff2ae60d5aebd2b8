/*
 * Lets the app type into whichever registered EditText last gained focus or was tapped.
 * registerEditText hooks both events so that either one makes the keyboard visible and sets that
 * field as the target. onKey then edits the target's text at its cursor until the done key hides
 * the keyboard again. onKey is the only listener callback that acts; the others do nothing.
 */
package com.SynoRo.ScheduleUtilsDemo.CustomKeyboardView;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/*
 * An in-app keyboard for the date, time and duration fields: it types into the
 * registered EditText that last got the focus or a tap.
 * */
public class FloatingKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    /**
     * Null until the first show, and onKey ignores every key until then. hide does not clear it,
     * so the last field stays the target while the keyboard is gone.
     */
    private EditText target;

    public FloatingKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnKeyboardActionListener(this);
    }

    public void registerEditText(final EditText editText) {
        // Focus alone is not enough: tapping a field that already has focus causes no focus
        // change, so the click listener below shows the keyboard again.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    show(editText);
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show(editText);
            }
        });
    }

    private void show(EditText editText) {
        target = editText;
        setVisibility(View.VISIBLE);
        setEnabled(true);
    }

    public void hide() {
        setVisibility(View.GONE);
        setEnabled(false);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (target == null) {
            return;
        }
        Editable text = target.getText();
        // getSelectionStart returns -1 when the field has no selection; clamping to 0 makes
        // inserts go at the start instead.
        int cursor = Math.max(target.getSelectionStart(), 0);
        if (primaryCode == Keyboard.KEYCODE_DONE) {
            hide();
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // At cursor 0 there is no character before the cursor, so delete does nothing.
            if (cursor > 0) {
                text.delete(cursor - 1, cursor);
            }
        } else {
            // Each other key's code is taken as a single character value and inserted at the
            // cursor.
            text.insert(cursor, Character.toString((char) primaryCode));
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
