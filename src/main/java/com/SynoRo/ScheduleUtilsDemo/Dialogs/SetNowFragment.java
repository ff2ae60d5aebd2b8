/*
 * Shows a dialog for editing a date-time string, typed on a floating keyboard, and passes the
 * result to a callback as a Date. A blank field passes null instead. onCreate opens the app's
 * private shared preferences and prefills from the "setNow" string, or from the current time
 * formatted by TimeConverter when that string is empty or missing. This class only reads that
 * preference. On confirm the text is trimmed, loses one trailing colon, is padded with ":00"
 * parts, is checked by Validators and is converted back with TimeConverter. The callback comes
 * from the host activity in onAttach, or else from the target fragment in onCreate.
 */
package com.SynoRo.ScheduleUtilsDemo.Dialogs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.SynoRo.ScheduleUtils.UtilityFunctions.TimeConverter;
import com.SynoRo.ScheduleUtils.WorkingHours.Validators;
import com.SynoRo.ScheduleUtilsDemo.CustomKeyboardView.FloatingKeyboardView;
import com.SynoRo.ScheduleUtilsDemo.R;

import java.util.Date;

@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
public class SetNowFragment extends DialogFragment {

    /**
     * Opened in onCreate from the file named by preference_file_key and only read here.
     */
    private SharedPreferences sp;

    private FloatingKeyboardView floatingKeyboardView;

    private View rootView;
    private Button btnSetTime;
    private Button btnCancelSetTestTime;
    private EditText txtTestTime;

    /**
     * Holds the prefill text, then the normalized text built on confirm.
     */
    private String testTimeStr;

    /**
     * Created in onCreate before it formats the prefill.
     */
    private TimeConverter timeConverter;

    //callback interface to return the test time to the parent class(s)
    private ISetNowFragment iSetNowFragment;

    /**
     * Created in onCreate; it checks the padded text on confirm.
     */
    private Validators validators;

    /* set now callback interface */
    public interface ISetNowFragment {
        /**
         * date is null when the user confirms an empty field.
         */
        void setNowFragmentCB(Date date);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() is usable here because onAttach has already run.
        sp = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        timeConverter = new TimeConverter();

        validators = new Validators();

        // make sure the target fragment has implemented the interface correctly
        if (iSetNowFragment == null) {
            // The cast throws ClassCastException if the target fragment does not implement the
            // interface. It stays null without a target fragment.
            iSetNowFragment = (SetNowFragment.ISetNowFragment) getTargetFragment();
        }

        // A stored empty string counts as no value, so it prefills with the current time as well.
        if (sp.getString("setNow", "").equals("")) {
            testTimeStr =  timeConverter.getMysqlFormatFromDate(new Date());
        } else {
            testTimeStr =  sp.getString("setNow", timeConverter.getMysqlFormatFromDate(new Date()));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        // keep the system soft keyboard hidden; the floating keyboard is used instead
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // key listener so we can listen for "back" button on this fragment and remove keyboard
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            // The release of back is always consumed, hiding the keyboard if it is visible. The
            // press of back and other keys pass through.
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_BACK) {
                    // back is consumed; hide the floating keyboard if it is visible
                    if (floatingKeyboardView != null && floatingKeyboardView.isShown()) {
                        floatingKeyboardView.hide();
                        return true;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_set_now, container, false);

        floatingKeyboardView = rootView.findViewById(R.id.keyboardView);

        Keyboard floatingKeyboard = new Keyboard(getActivity(), R.xml.keyboard_date_time);
        floatingKeyboardView.setKeyboard(floatingKeyboard);
        floatingKeyboardView.setPreviewEnabled(false); // NOTE Do not show the preview balloons

        txtTestTime = rootView.findViewById(R.id.txtTestTime);
        btnSetTime = rootView.findViewById(R.id.btnSetTime);
        btnCancelSetTestTime = rootView.findViewById(R.id.btnCancelSetTestTime);

        // Shown in full, including its last colon part.
        txtTestTime.setText(testTimeStr);
        txtTestTime.setShowSoftInputOnFocus(false);

        floatingKeyboardView.registerEditText(txtTestTime);

        btnSetTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whitespace-only text counts as blank and sends null rather than a Date.
                if (txtTestTime.getText().toString().trim().equals("")) {
                    if (iSetNowFragment != null) {
                        iSetNowFragment.setNowFragmentCB(null);
                    }
                } else {
                    if (!txtTestTime.getText().toString().equals("")) {

                        testTimeStr = txtTestTime.getText().toString().trim();

                        // Drops a single trailing colon, so "10:30:" becomes "10:30" before
                        // padding.
                        if (testTimeStr.substring(testTimeStr.length() - 1).equals(":")) {
                            testTimeStr = testTimeStr.substring(0, testTimeStr.lastIndexOf(":"));
                        }

                        // Pads to three parts: "10" becomes "10:00:00" and "10:30" becomes
                        // "10:30:00". Longer text is left as is.
                        switch (testTimeStr.split(":").length) {
                            case 0:
                                testTimeStr += ":00:00:00";
                                break;
                            case 1:
                                testTimeStr += ":00:00";
                                break;
                            case 2:
                                testTimeStr += ":00";
                                break;
                            default:
                                break;
                        }

                        // Invalid text shows a toast and keeps the dialog open with the user's
                        // text unchanged.
                        if (!validators.validateMySQLFormat(testTimeStr)) {
                            showMessage(getString(R.string.msg_invalid_mysql_format));
                            return;
                        } else {

                            // With a callback the parsed Date is delivered and the dialog stays
                            // open. Without one, a toast shows and the dialog closes.
                            if (iSetNowFragment != null) {
                                iSetNowFragment.setNowFragmentCB(timeConverter.getDateFromMySqlFormat(testTimeStr));
                            } else {
                                showMessage(getString(R.string.msg_problem_setting_time));
                                getDialog().dismiss();
                            }
                        }
                    }

                }
            }
        });

        btnCancelSetTestTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss() closes the dialog without the cancel notification that cancel() would
                // send.
                getDialog().dismiss();
            }
        });

        return rootView;
    }

    /* String message displayed in toast */
    private void showMessage(String msgStr) {
        // Short toast in the hosting activity.
        Toast.makeText(getActivity(), msgStr, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Runs before onCreate, so an implementing activity wins over the target fragment.
        if (context instanceof ISetNowFragment) {
            iSetNowFragment = (ISetNowFragment) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment calls no stale host.
        iSetNowFragment = null;
    }

}
