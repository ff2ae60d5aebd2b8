/*
 * Robolectric tests drive MainActivity through its hours screen, its set-now dialog and the
 * floating keyboard, and check what reaches the Room database, shared preferences and toasts. Each
 * test that reads the activity field first calls startOnHours, which blocks until the stored hours
 * are on screen. Database reads go through onDbThread, and the database is closed after every
 * test.
 */
package com.SynoRo.ScheduleUtilsDemo;

import static com.SynoRo.ScheduleUtilsDemo.AppTestSupport.db;
import static com.SynoRo.ScheduleUtilsDemo.AppTestSupport.onDbThread;
import static com.SynoRo.ScheduleUtilsDemo.AppTestSupport.setNow;
import static com.SynoRo.ScheduleUtilsDemo.AppTestSupport.storeAppointment;
import static com.SynoRo.ScheduleUtilsDemo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.SynoRo.ScheduleUtilsDemo.CustomKeyboardView.FloatingKeyboardView;
import com.SynoRo.ScheduleUtilsDemo.room.WorkingHours;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set only by startOnHours, so tests must call that before using it.
     */
    private MainActivity activity;

    @After
    public void tearDown() throws Exception {
        // Runs after each test, so the database held by AppTestSupport is closed before the next
        // test builds the activity again.
        AppTestSupport.closeDatabase();
    }

    /** Starts the app and waits until the hours screen shows the stored hours. */
    private View startOnHours() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until the Monday From spinner shows 09:00, the seeded default, because the spinner
        // can exist before the stored hours are applied to it.
        waitFor(() -> {
            View hours = activity.findViewById(R.id.spnrMondayFrom);
            return hours != null && "09:00".equals(((Spinner) hours).getSelectedItem().toString());
        });
        return activity.findViewById(R.id.fragContainer);
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private List<WorkingHours> storedHours() throws Exception {
        // DAO queries run through onDbThread rather than directly on the test thread.
        return onDbThread(() -> db().hoursDao().getAllHours());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstStartSeedsDefaultHoursAndShowsThem() throws Exception {
        startOnHours();

        List<WorkingHours> hours = storedHours();
        // Rows are ordered Sunday first. Sunday has an empty From, which its spinner shows at
        // position 0. Monday ends at 17:00, Friday runs 08:00 to 18:00, and Saturday opens at
        // 10:00.
        assertEquals(7, hours.size());
        assertEquals("", hours.get(0).getFrom());
        assertEquals("17:00", hours.get(1).getTo());
        assertEquals("08:00", hours.get(5).getFrom());
        assertEquals(0, spinner(R.id.spnrSundayFrom).getSelectedItemPosition());
        assertEquals("18:00", spinner(R.id.spnrFridayTo).getSelectedItem().toString());
        assertEquals("10:00", spinner(R.id.spnrSaturdayFrom).getSelectedItem().toString());
    }

    @Test
    public void updateHoursRefusesFromAfterToAndSavesValidHours() throws Exception {
        startOnHours();

        // Spinner position n holds hour n minus 1, because position 0 is the empty entry: 18 gives
        // 17:00, 12 gives 11:00 and 8 gives 07:00. A From of 17:00 after a To of 11:00 is refused,
        // and Monday stays 09:00 in the database.
        spinner(R.id.spnrMondayFrom).setSelection(18); // 17:00, To is 17:00 too
        spinner(R.id.spnrMondayTo).setSelection(12);   // 11:00
        activity.findViewById(R.id.btnUpdateHours).performClick();
        assertEquals("\nMonday From Time after Monday To Time", ShadowToast.getTextOfLatestToast());
        assertEquals("09:00", storedHours().get(1).getFrom());

        // Changing only From makes the range 07:00 to 11:00. The save finishes asynchronously,
        // hence the wait, and Tuesday keeps its 17:00 end.
        spinner(R.id.spnrMondayFrom).setSelection(8);  // 07:00
        activity.findViewById(R.id.btnUpdateHours).performClick();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "07:00".equals(storedHours().get(1).getFrom()));
        assertEquals("11:00", storedHours().get(1).getTo());
        assertEquals("17:00", storedHours().get(2).getTo());
    }

    @Test
    public void calculateShowsNextAvailableAfterStoredAppointment() throws Exception {
        // 3600000 ms is one hour, so the appointment fills 09:00 to 10:00. With now at 09:30,
        // inside it, the next free time is 10:00.
        storeAppointment("2027-01-04 09:00:00", 3600000L);
        startOnHours();
        setNow("2027-01-04 09:30:00"); // a Monday, open 09:00 - 17:00

        activity.findViewById(R.id.btnHoursCalculate).performClick();

        assertEquals("Next Available at:\n2027-01-04 10:00:00", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the set-now button and waits for the fragment tagged SetNowFragment, then returns
     * that fragment's view.
     */
    private View openSetNow() throws Exception {
        activity.findViewById(R.id.btnSetNow).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SetNowFragment") != null);
        return activity.getSupportFragmentManager().findFragmentByTag("SetNowFragment").getView();
    }

    @Test
    public void setNowCompletesRefusesAndClears() throws Exception {
        startOnHours();
        Button btnSetNow = activity.findViewById(R.id.btnSetNow);

        View dialog = openSetNow();
        ((EditText) dialog.findViewById(R.id.txtTestTime)).setText("2027-01-04 09");
        // The partial input 2027-01-04 09 is completed to 09:00:00. The button shows the date and
        // time on two lines, and the full value is saved under setNow.
        dialog.findViewById(R.id.btnSetTime).performClick();
        assertEquals("2027-01-04\n09:00:00", btnSetNow.getText().toString());
        assertEquals("2027-01-04 09:00:00", activity.getSharedPreferences(
                activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE).getString("setNow", null));

        dialog = openSetNow();
        ((EditText) dialog.findViewById(R.id.txtTestTime)).setText("2027-1-4 09:00:00");
        // A month and day without zero padding are refused, and the earlier value stays on the
        // button.
        dialog.findViewById(R.id.btnSetTime).performClick();
        assertEquals(activity.getString(R.string.msg_invalid_mysql_format), ShadowToast.getTextOfLatestToast());
        assertEquals("2027-01-04\n09:00:00", btnSetNow.getText().toString());

        ((EditText) dialog.findViewById(R.id.txtTestTime)).setText("");
        // Empty text clears the set time and restores the button's default label.
        dialog.findViewById(R.id.btnSetTime).performClick();
        assertEquals(activity.getString(R.string.btn_set_now), btnSetNow.getText().toString());
    }

    @Test
    public void floatingKeyboardTypesIntoRegisteredFieldAndHides() throws Exception {
        startOnHours();
        View dialog = openSetNow();
        EditText field = dialog.findViewById(R.id.txtTestTime);
        FloatingKeyboardView keyboard = dialog.findViewById(R.id.keyboardView);
        field.setText("2027-01-0");
        // Places the cursor at the end so typed keys append.
        field.setSelection(field.length());

        field.performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // Each label is matched against the keyboard's keys and sent with the key's first code.
        // The space key adds a space, and del then removes the 1, which leaves "2027-01-04 0:".
        for (String label : new String[] {"4", "space", "1", "del", "0", ":"}) {
            for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
                if (label.contentEquals(key.label)) {
                    keyboard.onKey(key.codes[0], key.codes);
                }
            }
        }
        assertEquals("2027-01-04 0:", field.getText().toString());

        // The done keycode hides the keyboard.
        keyboard.onKey(Keyboard.KEYCODE_DONE, null);
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    @Test
    public void designActivityOpens() {
        // Checks only that DesignActivity can be built and has a decor view.
        assertNotNull(Robolectric.buildActivity(DesignActivity.class).setup().get().getWindow().getDecorView());
    }
}
