package com.SynoRo.ScheduleUtilsDemo.Dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Shows a date picker opened on today's date. The chosen date goes to the target fragment, which
 * must implement DatePickerDialog.OnDateSetListener.
 */
public class DatePickerFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // getCalendar instance to get current date
        final Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR); // current year
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        int m = calendar.get(Calendar.MONTH); // current month
        int d = calendar.get(Calendar.DAY_OF_MONTH); // current day

        // display the date picker dialog
        // date set listener is the target fragment
        return new DatePickerDialog(getActivity(), getTheme(),
                (DatePickerDialog.OnDateSetListener) getTargetFragment(), y, m, d);
    }
}
