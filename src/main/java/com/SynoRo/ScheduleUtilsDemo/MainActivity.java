/*
 * Runs a demo screen that seeds preferences on first launch, swaps an hours fragment or an items
 * fragment into one container, and lets the user pick a test "now" time through a dialog. On
 * create, a background thread checks the Room hours table and inserts a default week if it is
 * empty. It then posts a message to a handler, which shows a toast with the outcome and attaches
 * the hours fragment on the main thread. The shared field dbAction tells both run() and the
 * handler what to do, so it is set before the thread starts. The chosen test time is kept in
 * testTime and under the "setNow" preference, and hours sent back by the fragment are checked one
 * entry at a time with Validators.
 */
package com.SynoRo.ScheduleUtilsDemo;

import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.SynoRo.ScheduleUtils.ScheduleItems.ScheduleItem;
import com.SynoRo.ScheduleUtils.UtilityFunctions.TimeConverter;
import com.SynoRo.ScheduleUtils.WorkingHours.FromToByDay;
import com.SynoRo.ScheduleUtils.WorkingHours.Validators;
import com.SynoRo.ScheduleUtilsDemo.Dialogs.SetNowFragment;
import com.SynoRo.ScheduleUtilsDemo.room.ScheduleHoursDB;
import com.SynoRo.ScheduleUtilsDemo.room.WorkingHours;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements Runnable, HoursFragment.IHoursFragment, ItemsFragment.IItemsFragment, View.OnClickListener, SetNowFragment.ISetNowFragment {
    private static int defaultTab;

    /**
     * Read by run() on the worker thread and by the handler on the main thread; only value 0, read
     * hours, is handled in either place.
     */
    private int dbAction = 0; // 0 = Read Hours

    private WorkingHours hours;
    private ScheduleHoursDB scheduleHoursDB;

    /**
     * A Thread can be started only once, so each database run needs a new instance; the handler
     * clears this reference after the work finishes.
     */
    private Thread dbThread = null;

    /**
     * Written on the worker thread before the message is sent, and read by the handler after the
     * message arrives.
     */
    private String toastMsg;

    private HoursFragment hoursFragment;
    private ItemsFragment itemsFragment;
    private SetNowFragment setNowFragment;

    /**
     * Built during field setup on the main thread, so the handler runs its messages on the main
     * thread.
     */
    private final MainActivityHandler mainActivityHandler = new MainActivityHandler(this);

    // UI Elements
    private Button btnHours;
    private Button btnItems;
    private Button btnSetNow;

    private SharedPreferences sp;

    private Validators validators;

    private final TimeConverter timeConverter = new TimeConverter();

    /**
     * Null means no test time is chosen; attachHoursFragment sends an empty string in that case.
     */
    private Date testTime;

    private InputMethodManager imm;

    private List<FromToByDay> fromToByDays;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Setup shared preferences
        sp = this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // The first run seeds "from" with now, "to" with one day later, both in MySQL format, and
        // "setNow" with an empty string, which means no test time.
        if (!sp.getBoolean("isSetup", false)) {
            sp.edit().putBoolean("isSetup", true).apply();

            Date today = new Date();
            // 86400000 ms = 24 h × 60 min × 60 s × 1000 ms.
            Date dateTo = new Date(today.getTime() + 86400000L); // one day later

            sp.edit().putString("from", timeConverter.getMysqlFormatFromDate(today)).apply();
            sp.edit().putString("to", timeConverter.getMysqlFormatFromDate(dateTo)).apply();
            sp.edit().putString("setNow", "").apply();

            sp.edit().putBoolean("isSetup", true).apply();
        }

        // Add custom action bar items
        createCustomActionBar();

        //Initiate UI Elements
        btnHours = findViewById(R.id.btnHours);
        btnItems = findViewById(R.id.btnItems);

        btnHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachHoursFragment();
            }
        });
        btnItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a fresh ItemsFragment, which replaces whatever the container
                // holds.
                itemsFragment = new ItemsFragment();

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragContainer, itemsFragment, "ItemsFragment")
                        .commit();
            }
        });

        // Get database and get Hours
        scheduleHoursDB = ScheduleHoursDB.getDatabase(getApplicationContext());

        // This single WorkingHours object is reused as the row that setDefaultHours fills and
        // inserts seven times.
        hours = ViewModelProviders.of(this).get(WorkingHours.class);

        // Query for existing hours to get initial hours
        if (dbThread == null) {
            dbThread = new Thread(this);
        }

        // Must be set before start(), because run() reads it on the new thread.
        dbAction = 0; // get hours

        dbThread.start();
    }

    /**
     * Builds a fresh HoursFragment that carries the current test time as its "testTime" argument,
     * or an empty string when none is set.
     */
    private void attachHoursFragment() {
        hoursFragment = new HoursFragment();

        Bundle bundle = new Bundle();
        if (testTime != null)
            bundle.putString("testTime", timeConverter.getMysqlFormatFromDate(testTime));
        else if (testTime == null)
            bundle.putString("testTime", "");

        hoursFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragContainer, hoursFragment, "HoursFragment")
                .commit();
    }

    /**
     * Runs on dbThread, so the Room query and inserts stay off the main thread. It always ends by
     * sending a message whose what is dbAction, but the handler reads the dbAction field instead
     * of msg.what.
     */
    @Override
    public void run() {
        if (dbAction == 0) // Check for hours
        {
            // An empty table means first use, so a default week is inserted.
            if (scheduleHoursDB.hoursDao().getAllHours().size() == 0) {
                toastMsg = "Initial Hours Has Been Setup";

                // Set up initial default hours, if you do not have any hours setup
                setDefaultHours();
            } else {
                toastMsg = "Hours Already Initialized";
            }
        }

        mainActivityHandler.sendEmptyMessage(dbAction);
    }

    /**
     * Static, holding the activity only weakly, so a queued message does not keep a finished
     * activity alive; if the activity is gone, the message is dropped.
     */
    private static class MainActivityHandler extends Handler {
        private final WeakReference<MainActivity> mainActivityWeakReference;

        public MainActivityHandler(MainActivity activity) {
            this.mainActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity curActivity = this.mainActivityWeakReference.get();
            if (curActivity != null) {
                curActivity.dbThread = null;
                if (curActivity.dbAction == 0) // Load hours
                {
                    Toast.makeText(curActivity, curActivity.toastMsg, Toast.LENGTH_SHORT).show();
                    // Reuses a fragment made earlier by attachHoursFragment; otherwise it creates
                    // one that has no arguments.
                    if (curActivity.hoursFragment == null) {
                        curActivity.hoursFragment = new HoursFragment();
                    }
                    curActivity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragContainer, curActivity.hoursFragment, "HoursFragment")
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Replaces the title with the inflated title_bar view and applies the font from the app's
     * assets to both the title and the set-now button. It reads sp, so it must run after sp is
     * assigned in onCreate.
     */
    private void createCustomActionBar() {
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(this);
        View view = inflator.inflate(R.layout.title_bar, null);

        btnSetNow = view.findViewById(R.id.btnSetNow);

        Typeface font = Typeface.createFromAsset(getAssets(),
                "Lobster-Regular.ttf");

        TextView tvTitle = view.findViewById(R.id.lblActionBarTitle);
        tvTitle.setTypeface(font);

        btnSetNow.setTypeface(font);

        btnSetNow.setOnClickListener(this);

        // An empty "setNow" shows the plain label at 24dip. A missing key defaults to the current
        // formatted time, so it takes the two-line branch.
        if (sp.getString("setNow", timeConverter.getMysqlFormatFromDate(new Date())).equals("")) {
            btnSetNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            btnSetNow.setText(getString(R.string.btn_set_now));
        } else {
            String now = sp.getString("setNow", timeConverter.getMysqlFormatFromDate(new Date()));

            // The stored value must contain a space: the part before it goes on the first line and
            // the part after on the second, so "A B" shows as A above B.
            String[] nows = now.split(" ");

            btnSetNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            btnSetNow.setText(nows[0] + "\n" + nows[1]);
        }

        getSupportActionBar().setCustomView(view);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#212121")));
    }

    /**
     * Opens the set-now dialog, which can't be cancelled, aimed at the fragment tagged
     * "HoursFragment" (null if none is attached). The result returns through setNowFragmentCB.
     */
    @Override
    public void onClick(View v) {
        setNowFragment = new SetNowFragment();
        setNowFragment.setTargetFragment(getSupportFragmentManager().findFragmentByTag("HoursFragment"), 0);
        setNowFragment.setCancelable(false);
        setNowFragment.show(getSupportFragmentManager(), "SetNowFragment");
    }

    /**
     * Called by the dialog with the chosen time, or null to clear it. testTime only reaches hours
     * fragments that attachHoursFragment creates later.
     */
    @Override
    public void setNowFragmentCB(Date now) {
        testTime = now;

        SetNowFragment setNowFragment = (SetNowFragment) getSupportFragmentManager().findFragmentByTag("SetNowFragment");

        // The dialog is dismissed only while it is still attached, so a second callback does
        // nothing here.
        if (setNowFragment != null && setNowFragment.isAdded()) {
            setNowFragment.dismiss();
        }

        if (now != null) {
            // Format the date and set UI
            String setNow = timeConverter.getMysqlFormatFromDate(now);
            String[] nows = setNow.split(" ");

            sp.edit().putString("setNow", setNow).apply();

            btnSetNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            btnSetNow.setText(nows[0] + "\n" + nows[1]);
        } else if (now == null) {
            sp.edit().putString("setNow", "").apply();

            btnSetNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            btnSetNow.setText(getString(R.string.btn_set_now));
        }
    }

    /**
     * Runs on the worker thread from run(). It inserts seven rows with days 1 to 7: day 1 with
     * empty from and to, days 2 to 5 with 09:00–17:00, day 6 with 08:00–18:00, and day 7 with
     * 10:00–16:00.
     */
    private void setDefaultHours() {
        hours.setDay(1);
        hours.setFrom("");
        hours.setTo("");

        scheduleHoursDB.hoursDao().insertHours(hours);

        hours.setDay(2);
        hours.setFrom("09:00");
        hours.setTo("17:00");

        scheduleHoursDB.hoursDao().insertHours(hours);

        hours.setDay(3);
        hours.setFrom("09:00");
        hours.setTo("17:00");

        scheduleHoursDB.hoursDao().insertHours(hours);

        hours.setDay(4);
        hours.setFrom("09:00");
        hours.setTo("17:00");

        scheduleHoursDB.hoursDao().insertHours(hours);

        hours.setDay(5);
        hours.setFrom("09:00");
        hours.setTo("17:00");

        scheduleHoursDB.hoursDao().insertHours(hours);

        hours.setDay(6);
        hours.setFrom("08:00");
        hours.setTo("18:00");

        scheduleHoursDB.hoursDao().insertHours(hours);

        hours.setDay(7);
        hours.setFrom("10:00");
        hours.setTo("16:00");

        scheduleHoursDB.hoursDao().insertHours(hours);
    }

    /**
     * Validates the entries in order and stops at the first result that is not "Success", showing
     * that message. "Success" is shown only when every entry passes, which includes an empty list,
     * since allValid stays true.
     */
    @Override
    public void hoursFragmentCB(List<FromToByDay> fromToByDay) {
        fromToByDays = fromToByDay;

        boolean allValid = true;

        for (FromToByDay f : fromToByDay) {
            validators = new Validators(f);
            String result = validators.validateTimePart();
            if (result.equals("Success")) {
                // Keep going
            } else {
                allValid = false;

                Toast.makeText(this, result, Toast.LENGTH_LONG).show();

                break;
            }
        }

        if (allValid) {
            Toast.makeText(this, "Success", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void itemsFragmentCB(List<ScheduleItem> scheduleItems) {

    }
}
