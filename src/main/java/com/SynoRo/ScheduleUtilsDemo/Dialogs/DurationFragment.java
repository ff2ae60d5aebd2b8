/*
 * Shows a dialog that turns an hours field and a minutes field into a duration in milliseconds and
 * hands it to a callback. Both fields are typed on a custom floating keyboard instead of the
 * system one. onAttach runs before onCreate and takes the host activity as the callback when it
 * implements the interface. onCreate falls back to the target fragment only if no callback was
 * set, and reads the button label and an "HH:MM" start value from the arguments. onCreateView
 * fills the fields from that value and wires both buttons, and onDetach clears the callback.
 */
package com.SynoRo.ScheduleUtilsDemo.Dialogs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.SynoRo.ScheduleUtilsDemo.CustomKeyboardView.FloatingKeyboardView;
import com.SynoRo.ScheduleUtilsDemo.R;

@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
public class DurationFragment extends DialogFragment {

    /**
     * Both edit fields are registered with this keyboard. The key listener checks it for null
     * because it is only set in onCreateView.
     */
    private FloatingKeyboardView floatingKeyboardView;

    private View rootView;
    private Button btnAddItem;
    private Button btnCancel;

    private EditText txtHH;
    private EditText txtMM;

    /**
     * Last duration computed on confirm, in milliseconds.
     */
    private long duration;
    private Bundle args;
    /**
     * hmStr is the "HH:MM" start value and btnText the confirm button's label; both are set in
     * onCreate.
     */
    private String hmStr, btnText;

    //callback interface to return duration callback the parent class(s)
    private IDurationFragment iDurationFragment;

    /* duration callback interface */
    public interface IDurationFragment {
        /**
         * Receives milliseconds, so 1 hour 30 minutes arrives as 5400000.
         */
        void durationFragmentCB(long duration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // make sure the target fragment has implemented the interface correctly
        if (iDurationFragment == null) {
            // The cast throws ClassCastException when a target fragment exists but does not
            // implement the interface. With no target fragment the field stays null.
            iDurationFragment = (DurationFragment.IDurationFragment) getTargetFragment();
        }

        //get bundle if exists
        args = getArguments();
        if (args != null) {
            // getString without a default leaves btnText null when "action" is absent.
            btnText = args.getString("action");
            // The "01:00" default applies when the key is missing or maps to null.
            hmStr = args.getString("hmStr","01:00");
        } else {
            btnText = "Commit";
            hmStr = "01:00";
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A plain Dialog; its content comes from onCreateView.
        Dialog dialog = new Dialog(getActivity());
        // keep the system soft keyboard hidden; the floating keyboard is used instead
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // key listener so we can listen for back button on this fragment and remove keyboard
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Only the release of back is handled and always consumed, so the dialog's default
                // back handling does not run. The press of back and all other keys return false.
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

        rootView = inflater.inflate(R.layout.duration_fragment, container, false);

        floatingKeyboardView = rootView.findViewById(R.id.keyboardView);

        Keyboard floatingKeyboard = new Keyboard(getActivity(), R.xml.keyboard_date_time);
        floatingKeyboardView.setKeyboard(floatingKeyboard);
        floatingKeyboardView.setPreviewEnabled(false); // NOTE Do not show the preview balloons
        
        btnAddItem = rootView.findViewById(R.id.btnAddItem);
        btnCancel = rootView.findViewById(R.id.btnCancel);

        // "02:45" splits into "02" and "45".
        String[] durationFormat = hmStr.split(":");

        txtHH = rootView.findViewById(R.id.txtHH);
        txtMM = rootView.findViewById(R.id.txtMM);

        // Keeps the system keyboard closed on focus; the floating keyboard registered below does
        // the typing.
        txtHH.setShowSoftInputOnFocus(false);
        txtMM.setShowSoftInputOnFocus(false);

        floatingKeyboardView.registerEditText(txtHH);
        floatingKeyboardView.registerEditText(txtMM);
        // Both parts must parse before either is shown, so "1h:30" falls back to 01 and 00.
        try {
            Integer.parseInt(durationFormat[0]);
            Integer.parseInt(durationFormat[1]);
            txtHH.setText(durationFormat[0]);
            txtMM.setText(durationFormat[1]);
        } catch (NumberFormatException nfe) {
            txtHH.setText("01");
            txtMM.setText("00");
        }

        //set button text according to what we need
        btnAddItem.setText(btnText);

        // ui action for add item button
        btnAddItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String hh = txtHH.getText().toString().trim();
                String mm = txtMM.getText().toString().trim();

                // Only both fields empty is rejected here; a single empty field is read as 0
                // below.
                if (hh.isEmpty() && mm.isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.toast_invalid_duration), Toast.LENGTH_LONG).show();
                    return;
                }

                if (hh.isEmpty()) {
                    hh = "0";
                }
                if (mm.isEmpty()) {
                    mm = "0";
                }

                // "0" and "00" both parse to zero, so a zero duration is rejected with its own
                // toast.
                if (Long.parseLong(hh) == 0 && Long.parseLong(mm) == 0) {
                    Toast.makeText(getActivity(), getString(R.string.toast_duration_zero_error), Toast.LENGTH_LONG).show();
                    return;
                }

                txtHH = rootView.findViewById(R.id.txtHH);
                txtMM = rootView.findViewById(R.id.txtMM);

                // For "1" and "30": 1 × 3600000 + 30 × 60000 = 5400000. Minutes are not capped
                // here, so "0" and "90" give the same result.
                duration = Long.parseLong(hh) * 3600000 + Long.parseLong(mm) * 60000;

                // The dialog is not dismissed here.
                iDurationFragment.durationFragmentCB(duration);

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancel() closes the dialog without calling the callback.
                getDialog().cancel();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // An activity that implements the interface wins over the target fragment, because
        // onCreate only looks at the target when this field is still null.
        if (context instanceof IDurationFragment) {
            iDurationFragment = (IDurationFragment) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment calls no stale host; onCreate sets it again on
        // recreation.
        iDurationFragment = null;
    }

}
