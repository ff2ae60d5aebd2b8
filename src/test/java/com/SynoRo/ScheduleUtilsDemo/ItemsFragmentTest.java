/*
 * Runs the demo app under Robolectric and drives the Items screen. Tests seed appointments through
 * AppTestSupport off the main thread, pin "now" to Monday 08:00 before opening the list, then
 * click through the date picker, duration and range dialogs. Because loads and inserts run on
 * worker threads, each step waits on the main looper until the expected row count or fragment
 * appears. tearDown closes the shared database, so the next test opens a new instance.
 */
package com.SynoRo.ScheduleUtilsDemo;

import static com.SynoRo.ScheduleUtilsDemo.AppTestSupport.appointments;
import static com.SynoRo.ScheduleUtilsDemo.AppTestSupport.row;
import static com.SynoRo.ScheduleUtilsDemo.AppTestSupport.setNow;
import static com.SynoRo.ScheduleUtilsDemo.AppTestSupport.storeAppointment;
import static com.SynoRo.ScheduleUtilsDemo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.SynoRo.ScheduleUtilsDemo.room.Appointment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemsFragmentTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;

    private MainActivity activity;

    @After
    public void tearDown() throws Exception {
        // Drops the process-wide database instance after every test.
        AppTestSupport.closeDatabase();
    }

    /** Starts the app with the default hours, sets the test time and opens the Items screen. */
    private RecyclerView openItems(int storedItems) throws Exception {
        // The HoursFragment appearing shows the app has finished starting before the Items screen
        // is opened.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("HoursFragment") != null);
        // Set before the Items screen opens; durationFragmentCB reads it each time an item is
        // added.
        setNow("2027-01-04 08:00:00"); // a Monday, open 09:00 - 17:00
        activity.findViewById(R.id.btnItems).performClick();
        // Matching the stored count shows the first load has been delivered to the adapter.
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.lstItems);
            return list != null && list.getAdapter().getItemCount() == storedItems;
        });
        return activity.findViewById(R.id.lstItems);
    }

    private View fragmentView(String tag) throws Exception {
        // Fragments shown by a commit appear only after the looper runs, so the lookup waits for
        // them.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private void enterDuration(String hh, String mm) throws Exception {
        View duration = fragmentView("DurationFragment");
        ((EditText) duration.findViewById(R.id.txtHH)).setText(hh);
        ((EditText) duration.findViewById(R.id.txtMM)).setText(mm);
        // Submits the dialog, which reports through durationFragmentCB or shows a toast for an
        // invalid duration.
        duration.findViewById(R.id.btnAddItem).performClick();
    }

    /** Add Item: pick 2027-01-04, then the duration. */
    private void addItem(String hh, String mm) throws Exception {
        activity.findViewById(R.id.btnNewItem).performClick();
        fragmentView("DatePickerFragment");
        // Month 0 is January. The positive button delivers the date to onDateSet, which then opens
        // the duration dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        enterDuration(hh, mm);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsStoredAppointments() throws Exception {
        // Stored out of start order; the list shows them sorted, so row 0 is Monday 09:00 lasting
        // "2:00" and row 1 ends at 12:00.
        storeAppointment("2027-01-05 11:00:00", HOUR);
        storeAppointment("2027-01-04 09:00:00", 2 * HOUR);

        RecyclerView list = openItems(2);

        assertEquals("2027-01-04 09:00:00", text(row(list, 0), R.id.lblFrom));
        assertEquals("2:00", text(row(list, 0), R.id.lblDuration));
        assertEquals("2027-01-05 12:00:00", text(row(list, 1), R.id.lblTo));
    }

    @Test
    public void addItemStoresAtNextAvailableTimeOneAfterAnother() throws Exception {
        RecyclerView list = openItems(0);

        // The first item goes to the 09:00 opening because 08:00 is before it. The second starts
        // at 10:30, when the first ends, and an empty minutes field counts as zero.
        addItem("1", "30");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        addItem("1", "");
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        List<Appointment> stored = appointments();
        assertEquals("2027-01-04 09:00:00", stored.get(0).getStart());
        assertEquals(90 * 60000L, stored.get(0).getDuration());
        assertEquals("2027-01-04 10:30:00", stored.get(1).getStart());
        assertEquals(HOUR, stored.get(1).getDuration());
    }

    @Test
    public void clashingItemIsRefused() throws Exception {
        storeAppointment("2027-01-04 10:00:00", HOUR);
        openItems(1);

        // Stored 10:00 - 11:00; a 2 hour item from the 09:00 opening overlaps it, so only the
        // toast appears and nothing is added.
        addItem("2", "0"); // 09:00 - 11:00 runs into 10:00

        assertEquals("Clashes with the item at 2027-01-04 10:00:00", ShadowToast.getTextOfLatestToast());
        assertEquals(1, appointments().size());
    }

    @Test
    public void emptyAndZeroDurationsAreRefused() throws Exception {
        openItems(0);

        // Empty fields and a zero duration each give their own toast, and neither reaches the
        // database.
        addItem("", "");
        assertEquals(activity.getString(R.string.toast_invalid_duration), ShadowToast.getTextOfLatestToast());
        enterDuration("00", "00");
        assertEquals(activity.getString(R.string.toast_duration_zero_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, appointments().size());
    }

    /** Get Slots around a stored 10:00 - 11:00 item on Monday 2027-01-04. */
    private View openGetSlots() throws Exception {
        // The stored 10:00 - 11:00 item splits Monday's hours into two slots.
        storeAppointment("2027-01-04 10:00:00", HOUR);
        openItems(1);
        activity.findViewById(R.id.btnSlots).performClick();
        return fragmentView("FromToFragment");
    }

    private RecyclerView getSlots(String from, String to) throws Exception {
        View fromTo = openGetSlots();
        ((EditText) fromTo.findViewById(R.id.txtFrom)).setText(from);
        ((EditText) fromTo.findViewById(R.id.txtTo)).setText(to);
        fromTo.findViewById(R.id.btnGetSlots).performClick();
        return (RecyclerView) fragmentView("ScheduleItemListFragment");
    }

    @Test
    public void getSlotsShowsTheAvailableTimesInTheRange() throws Exception {
        // The 08:00 - 18:00 range is clipped to 09:00 - 17:00 around the item, and the saved "to"
        // value gains seconds.
        RecyclerView slots = getSlots("2027-01-04 08:00", "2027-01-04 18:00");

        assertEquals(2, slots.getAdapter().getItemCount());
        assertEquals("2027-01-04 09:00:00", text(row(slots, 0), R.id.lblFrom));
        assertEquals("2027-01-04 10:00:00", text(row(slots, 0), R.id.lblTo));
        assertEquals("2027-01-04 11:00:00", text(row(slots, 1), R.id.lblFrom));
        assertEquals("2027-01-04 17:00:00", text(row(slots, 1), R.id.lblTo));
        assertEquals("2027-01-04 18:00:00", activity.getSharedPreferences(
                activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE).getString("to", null));
    }

    @Test
    public void malformedRangeIsRefused() throws Exception {
        View fromTo = openGetSlots();
        ((EditText) fromTo.findViewById(R.id.txtFrom)).setText("2027-1-4 08:00");
        fromTo.findViewById(R.id.btnGetSlots).performClick();

        assertEquals(activity.getString(R.string.msg_invalid_mysql_format), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingASlotStoresAnItemStartingThere() throws Exception {
        RecyclerView slots = getSlots("2027-01-04 08:00", "2027-01-04 18:00");

        // Row 1 is the 11:00 - 17:00 slot. The new 2 hour item starts there and runs to 13:00,
        // clear of the 10:00 item, so it is stored.
        row(slots, 1).performClick();
        enterDuration("2", "00");
        waitFor(() -> appointments().size() == 2);

        assertEquals("2027-01-04 11:00:00", appointments().get(1).getStart());
        assertEquals(2 * HOUR, appointments().get(1).getDuration());
    }
}
