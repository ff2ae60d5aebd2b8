/*
 * Shows a dialog with "from" and "to" date-time fields, typed on a floating keyboard, and returns
 * a ScheduleItem built from them through a callback. onCreate takes the start item from the
 * "fromTo" parcelable argument, or else an item whose two ends are the current moment. It formats
 * both ends with TimeConverter, and onCreateView shows them with their last colon-separated part
 * cut off. On confirm each field is trimmed, padded with ":00" parts, cleared of repeated colons
 * and checked by Validators. Both are then converted back to Dates for a new ScheduleItem. The
 * callback comes from the host activity in onAttach, or else from the target fragment in onCreate.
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

import com.SynoRo.ScheduleUtils.ScheduleItems.ScheduleItem;
import com.SynoRo.ScheduleUtils.UtilityFunctions.TimeConverter;
import com.SynoRo.ScheduleUtils.WorkingHours.Validators;
import com.SynoRo.ScheduleUtilsDemo.CustomKeyboardView.FloatingKeyboardView;
import com.SynoRo.ScheduleUtilsDemo.R;

import java.util.Date;

@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
public class FromToFragment extends DialogFragment {

    /**
     * Set only in onCreateView, which is why the key listener checks it for null.
     */
    private FloatingKeyboardView floatingKeyboardView;
    private View rootView;
    private Button btnGetSlots;
    private Button btnCancelSlots;
    private EditText txtFrom;
    private EditText txtTo;

    /**
     * Formatted start and end from onCreate. Only the part before each last colon is put into the
     * fields.
     */
    private String fromStr, toStr;
    private Bundle args;

    /**
     * Starts as the item from the arguments and is replaced by a new item on each valid confirm.
     */
    private ScheduleItem scheduleItem;

    //callback interface to return the from/to schedule item to the parent class(s)
    private IFromToFragment iFromToFragment;

    /**
     * Created in onCreate; it checks the padded field text before any conversion.
     */
    private Validators validators;

    /**
     * Built with the instance, so it is ready when onCreate formats the start values.
     */
    private final TimeConverter timeConverter = new TimeConverter();

    /* from/to callback interface */
    public interface IFromToFragment {
        /**
         * Gets a new ScheduleItem built from the two validated fields.
         */
        void fromToFragmentCB(ScheduleItem scheduleItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // make sure the target fragment has implemented the interface correctly
        if (iFromToFragment == null) {
            // The cast throws ClassCastException if the target fragment does not implement the
            // interface. Without a target fragment the field stays null and confirm does nothing.
            iFromToFragment = (FromToFragment.IFromToFragment) getTargetFragment();
        }

        //get bundle if exists
        args = getArguments();
        if (args != null) {
            // Formats both times of the passed item for display.
            scheduleItem = args.getParcelable("fromTo");
            fromStr = timeConverter.getMysqlFormatFromDate(scheduleItem.getStartTime());
            toStr = timeConverter.getMysqlFormatFromDate(scheduleItem.getEndTime());
        } else {
            // Without arguments, from and to are both the current moment.
            scheduleItem = new ScheduleItem(new Date(), new Date());
            fromStr = timeConverter.getMysqlFormatFromDate(scheduleItem.getStartTime());
            toStr = timeConverter.getMysqlFormatFromDate(scheduleItem.getEndTime());
        }

        // Created after the time strings are set; it is used only on confirm.
        validators = new Validators();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A plain Dialog whose content comes from onCreateView.
        Dialog dialog = new Dialog(getActivity());
        // keep the system soft keyboard hidden; the floating keyboard is used instead
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // key listener so we can listen for back button on this fragment and remove keyboard
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // The release of back is always consumed, so it can only hide the keyboard and
                // never reaches the dialog's default back handling. The press of back and other
                // keys pass through.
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

        rootView = inflater.inflate(R.layout.from_to_fragment, container, false);

        floatingKeyboardView = rootView.findViewById(R.id.keyboardView);

        // Both fields share the date/time key layout.
        Keyboard floatingKeyboard = new Keyboard(getActivity(), R.xml.keyboard_date_time);
        floatingKeyboardView.setKeyboard(floatingKeyboard);
        floatingKeyboardView.setPreviewEnabled(false); // NOTE Do not show the preview balloons

        txtFrom = rootView.findViewById(R.id.txtFrom);
        txtTo = rootView.findViewById(R.id.txtTo);
        btnGetSlots = rootView.findViewById(R.id.btnGetSlots);
        btnCancelSlots = rootView.findViewById(R.id.btnCancelSlots);

        // Cuts at the last colon, so text ending in 10:30:00 would show ending in 10:30.
        txtFrom.setText(fromStr.substring(0,fromStr.lastIndexOf(":")));
        txtTo.setText(toStr.substring(0,toStr.lastIndexOf(":")));
        // Stops the system keyboard from opening on focus; the floating keyboard registered below
        // does the typing.
        txtFrom.setShowSoftInputOnFocus(false);
        txtTo.setShowSoftInputOnFocus(false);

        floatingKeyboardView.registerEditText(txtFrom);
        floatingKeyboardView.registerEditText(txtTo);

        btnGetSlots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the click does nothing, not even a toast.
                if (iFromToFragment != null) {

                    // The trimmed text is written back so the splitting and padding below see it.
                    txtFrom.setText(txtFrom.getText().toString().trim());
                    txtTo.setText(txtTo.getText().toString().trim());

                    // split drops trailing empty strings, so "10:30:" gives two parts and an empty
                    // field gives one.
                    String[] fromArr = txtFrom.getText().toString().split(":");
                    String[] toArr = txtTo.getText().toString().split(":");

                    // Pads to three parts: "10" becomes "10:00:00" and "10:30" becomes "10:30:00".
                    // Zero parts occurs only for text made of colons alone.
                    switch (fromArr.length) {
                        case 0:
                            txtFrom.setText(txtFrom.getText().toString() + ":00:00:00");
                            break;
                        case 1:
                            txtFrom.setText(txtFrom.getText().toString() + ":00:00");
                            break;
                        case 2:
                            txtFrom.setText(txtFrom.getText().toString() + ":00");
                            break;
                        default:
                            break;
                    }

                    switch (toArr.length) {
                        case 0:
                            txtTo.setText(txtTo.getText().toString() + ":00:00:00");
                            break;
                        case 1:
                            txtTo.setText(txtTo.getText().toString() + ":00:00");
                            break;
                        case 2:
                            txtTo.setText(txtTo.getText().toString() + ":00");
                            break;
                        default:
                            break;
                    }

                    // Joins the doubled colons the padding can create, so "10:30:" padded to
                    // "10:30::00" becomes "10:30:00".
                    txtFrom.setText(txtFrom.getText().toString().replaceAll(":{2,}",":"));
                    txtTo.setText(txtTo.getText().toString().replaceAll(":{2,}",":"));

                    // Both fields must pass. On failure a toast shows and the dialog stays open
                    // with the padded text left in the fields.
                    if (!validators.validateMySQLFormat(txtFrom.getText().toString()) ||
                            !validators.validateMySQLFormat(txtTo.getText().toString())) {
                        showMessage(getString(R.string.msg_invalid_mysql_format));
                        return;
                    } else {
                        // we have (now) validated the input
                        // return the schedule item to the caller
                        scheduleItem = new ScheduleItem(
                                timeConverter.getDateFromMySqlFormat(txtFrom.getText().toString()),
                                timeConverter.getDateFromMySqlFormat(txtTo.getText().toString()));
                        // The fields are read after padding, so the item holds the normalized
                        // times. The dialog is not dismissed here.
                        iFromToFragment.fromToFragmentCB(scheduleItem);
                    }
                }
            }
        });

        // Cancel closes the dialog without calling the callback.
        btnCancelSlots.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });

        return rootView;
    }

    /**
     * Short toast in the hosting activity.
     */
    private void showMessage(String msgStr) {
        Toast.makeText(getActivity(), msgStr, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Runs before onCreate, so an implementing activity takes precedence over the target
        // fragment.
        if (context instanceof IFromToFragment) {
            iFromToFragment = (IFromToFragment) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so no stale host is called; onCreate sets it again on recreation.
        iFromToFragment = null;
    }

}
