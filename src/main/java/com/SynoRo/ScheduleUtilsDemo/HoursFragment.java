/*
 * Lets the user view and edit one from/to pair of spinner choices for each day of the week, and
 * asks a scheduling library for the next free time. When the view is built, a background thread
 * loads the saved working hours and all appointments from the Room database. A handler on the
 * fragment's thread then copies the loaded hours into the spinners and into a shared list of day
 * ranges. The save button validates the spinners, rebuilds that list, writes all seven days on a
 * new thread and passes the list to the hosting activity. The calculate button combines the list
 * with the loaded appointments and shows the result in a toast. One int field, set before each
 * thread starts, tells both the thread and the handler whether the run was a load or a save.
 */
package com.SynoRo.ScheduleUtilsDemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.SynoRo.ScheduleUtils.AvailabilityCalculator;
import com.SynoRo.ScheduleUtils.ScheduleItems.ScheduleItem;
import com.SynoRo.ScheduleUtils.UtilityFunctions.TimeConverter;
import com.SynoRo.ScheduleUtils.WorkingHours.FromToByDay;
import com.SynoRo.ScheduleUtilsDemo.room.Appointment;
import com.SynoRo.ScheduleUtilsDemo.room.ScheduleHoursDB;
import com.SynoRo.ScheduleUtilsDemo.room.WorkingHours;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements Runnable so the fragment itself is the body of every worker thread it starts; run()
 * decides what to do from formAction.
 */
public class HoursFragment extends Fragment implements Runnable
{

    private View rootView;
    /**
     * Fourteen spinners, a From and a To for each day. Each From/To pair is validated together and
     * written as one row per day.
     */
    private Spinner spnrSundayFrom, spnrMondayFrom, spnrTuesdayFrom, spnrWednesdayFrom, spnrThursdayFrom, spnrFridayFrom, spnrSaturdayFrom,
            spnrSundayTo, spnrMondayTo, spnrTuesdayTo, spnrWednesdayTo, spnrThursdayTo, spnrFridayTo, spnrSaturdayTo;
    /**
     * One adapter is shared by all fourteen spinners, so a position means the same entry in every
     * spinner. Positions are converted to strings through this adapter when saving and looked up
     * from strings when loading.
     */
    private ArrayAdapter<CharSequence> adapter;
    private Button btnUpdateHours, btnHoursCalculate;
    private ScheduleHoursDB scheduleHoursDB;
    /*
* Thread to fetch or update the working hours
* */
    private Thread fetchHoursThread;
    private SharedPreferences sp;

    /**
     * Created as a field initializer, so the handler is bound to the looper of the thread that
     * constructs the fragment. Messages posted from the worker thread are therefore handled there.
     */
    private final HoursFragmentHandler hoursFragmentHandler = new HoursFragmentHandler(this);    // Handler for the HoursFragment thread
    /*
     * Custom handler class so as not to leak memory!
     * */
    private static class HoursFragmentHandler extends Handler
    {

        /**
         * Only a weak reference is held, so a message still queued after the fragment is gone does
         * not keep the fragment alive. In that case get() returns null and the message is ignored.
         */
        private final WeakReference<HoursFragment> hoursFragmentWeakReference;
        public HoursFragmentHandler(HoursFragment hoursFragment)
        {
            hoursFragmentWeakReference = new WeakReference<>(hoursFragment);
        }
        /**
         * Runs once per finished worker run. The message contents are not read; formAction alone
         * tells which kind of run ended.
         */
        @Override
        public void handleMessage(Message msg) {
            /*
             * Get the fragment from the weak reference
             * */
            HoursFragment hoursFragment = hoursFragmentWeakReference.get();
            if(hoursFragment != null) {
                // Clearing the field marks the worker as finished, so onCreateView will create a
                // fresh Thread the next time the view is built.
                hoursFragment.fetchHoursThread = null;

                // After a save, the spinners already show what was written, so only a load needs
                // to refresh them.
                if(hoursFragment.formAction == GET_ALL_HOURS) {
                    hoursFragment.upDateSpinner();
                }

            }
        }
    }
    private static final int GET_ALL_HOURS = 1;
    private static final int SET_ALL_HOURS = 2;
    /**
     * Shared between the UI thread, which sets it just before starting a worker, the worker's
     * run(), and the handler that reacts when the worker finishes.
     */
    private int formAction = GET_ALL_HOURS;



    /**
     * Written by validateHours and shown by the save button when validation fails. It holds one
     * newline-prefixed line per invalid day.
     */
    private String validationMsg;
    private final TimeConverter timeConverter = new TimeConverter();
    /**
     * The day ranges handed to the availability calculator and to the host activity. The list
     * object is created once and kept when the view is rebuilt; it is refilled in place after each
     * load and each save.
     */
    private List<FromToByDay> fromToByDays;
    private AvailabilityCalculator avCalc;
    private List<WorkingHours> workingHours;
    /**
     * Both lists start empty, so the calculate button works even before the first load finishes.
     * In that case it simply has no appointments to use.
     */
    private List<Appointment> appointments = new ArrayList<>();
    private List<ScheduleItem> scheduleItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The application context is used to get the database, so the database does not hold a
        // reference to the activity.
        scheduleHoursDB = ScheduleHoursDB.getDatabase(getActivity().getApplicationContext());
        sp = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    /**
     * Builds the spinners, starts the initial load, and wires the pairing rules and the two
     * buttons. The load runs on its own thread, so the spinners keep their default first entry
     * until the handler fills them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.hours_fragment, container, false);
        // Guarded so that a rebuilt view keeps the same list object the calculator and the host
        // already reference.
        if (fromToByDays == null) {
            fromToByDays = new ArrayList<>();
        }
        /*
        * Create an array adapter for the Spinner and populate it from the strings in strings.xml
        * */
        adapter = ArrayAdapter.createFromResource(getActivity(), R.array.arr_hours_selector,
                R.layout.spinner_view);

        /*
       * Set the dropdown layout i.e. the items or options
       * */
        adapter.setDropDownViewResource(R.layout.spinner_view);

        spnrSundayFrom = rootView.findViewById(R.id.spnrSundayFrom);
        spnrSundayFrom.setAdapter(adapter);
        spnrSundayTo = rootView.findViewById(R.id.spnrSundayTo);
        spnrSundayTo.setAdapter(adapter);
        spnrMondayFrom = rootView.findViewById(R.id.spnrMondayFrom);
        spnrMondayFrom.setAdapter(adapter);
        spnrMondayTo = rootView.findViewById(R.id.spnrMondayTo);
        spnrMondayTo.setAdapter(adapter);
        spnrTuesdayFrom = rootView.findViewById(R.id.spnrTuesdayFrom);
        spnrTuesdayFrom.setAdapter(adapter);
        spnrTuesdayTo = rootView.findViewById(R.id.spnrTuesdayTo);
        spnrTuesdayTo.setAdapter(adapter);
        spnrWednesdayFrom = rootView.findViewById(R.id.spnrWednesdayFrom);
        spnrWednesdayFrom.setAdapter(adapter);
        spnrWednesdayTo = rootView.findViewById(R.id.spnrWednesdayTo);
        spnrWednesdayTo.setAdapter(adapter);
        spnrThursdayFrom = rootView.findViewById(R.id.spnrThursdayFrom);
        spnrThursdayFrom.setAdapter(adapter);
        spnrThursdayTo = rootView.findViewById(R.id.spnrThursdayTo);
        spnrThursdayTo.setAdapter(adapter);
        spnrFridayFrom = rootView.findViewById(R.id.spnrFridayFrom);
        spnrFridayFrom.setAdapter(adapter);
        spnrFridayTo = rootView.findViewById(R.id.spnrFridayTo);
        spnrFridayTo.setAdapter(adapter);
        spnrSaturdayFrom = rootView.findViewById(R.id.spnrSaturdayFrom);
        spnrSaturdayFrom.setAdapter(adapter);
        spnrSaturdayTo = rootView.findViewById(R.id.spnrSaturdayTo);
        spnrSaturdayTo.setAdapter(adapter);

        // Set before start() so that run() and the handler both treat this run as a load.
        formAction = GET_ALL_HOURS;
        if(fetchHoursThread == null) {
            fetchHoursThread = new Thread(this);
        }
        fetchHoursThread.start();


        // Each From/To pair is linked in both directions: choosing the first entry in either
        // spinner moves its partner to the first entry too. For example, picking position 0 in
        // Sunday From sets Sunday To to 0, and the To listener then sets From to 0, which is
        // already selected. A pair at the first entry therefore always passes the position check
        // in validateHours.
        spnrSundayFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrSundayTo.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrSundayTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrSundayFrom.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrMondayFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrMondayTo.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrMondayTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrMondayFrom.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrTuesdayFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrTuesdayTo.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrTuesdayTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrTuesdayFrom.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrWednesdayFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrWednesdayTo.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrWednesdayTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrWednesdayFrom.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrThursdayFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrThursdayTo.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrThursdayTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrThursdayFrom.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrFridayFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrFridayTo.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrFridayTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrFridayFrom.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrSaturdayFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrSaturdayTo.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnrSaturdayTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    spnrSaturdayFrom.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnUpdateHours = rootView.findViewById(R.id.btnUpdateHours);
        btnHoursCalculate = rootView.findViewById(R.id.btnHoursCalculate);

        // On save: validate, rebuild the shared list from the spinners, write to the database on a
        // worker thread, and notify the host.
        btnUpdateHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // If any day fails, nothing is written and the accumulated message is shown instead.
            boolean isValid = validateHours();

            if (isValid) {
                formAction = SET_ALL_HOURS;
                // The list is refilled on the UI thread, before the worker starts, so the callback
                // below receives the new ranges even though the database write may still be
                // running.
                populateFromToByDays(fromToByDays);
                fetchHoursThread = new Thread(HoursFragment.this);
                fetchHoursThread.start();
                // The host receives the fragment's own list object, not a fresh one. Later loads
                // and saves clear and refill this same list.
                iHoursFragment.hoursFragmentCB(fromToByDays);
            } else if(!isValid) {

                showMessage(validationMsg);
            }

            }
        });

        // Uses the appointments from the last load and the day ranges from the last load or save.
        // Unsaved spinner changes are not included.
        btnHoursCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                avCalc = new AvailabilityCalculator(scheduleItems, fromToByDays);

                Date next;
                // A stored "setNow" preference replaces the current time as the starting point. A
                // missing key and an empty value are both read as "" and fall back to new Date().
                if (sp.getString("setNow", "").equals("")) {
                    next = avCalc.getNextAvailable(new Date(), scheduleItems, fromToByDays);
                } else {
                    // This branch runs only when a non-empty value is stored, so the default given
                    // to getString here is never the value that gets parsed.
                    next = avCalc.getNextAvailable(timeConverter.getDateFromMySqlFormat(sp.getString("setNow", timeConverter.getMysqlFormatFromDate(new Date()))), scheduleItems, fromToByDays);
                }

                showMessage("Next Available at:\n" + timeConverter.getMysqlFormatFromDate(next));
            }
        });

        return rootView;
    }

    /**
     * This function validates the user input
     *
     * @return boolean based on result
     */
    private boolean validateHours()
    {
        // Validation compares spinner positions, not parsed times, so it relies on the adapter's
        // entry order. Equal positions pass. For example, Monday From at position 5 and Monday To
        // at position 3 adds the Monday line.
        String message = "";
        if(spnrSundayFrom.getSelectedItemPosition() > spnrSundayTo.getSelectedItemPosition()) {
            message += "\nSunday From Time after Sunday To Time";
        }

        if(spnrMondayFrom.getSelectedItemPosition() > spnrMondayTo.getSelectedItemPosition()) {
            message += "\nMonday From Time after Monday To Time";
        }

        if(spnrTuesdayFrom.getSelectedItemPosition() > spnrTuesdayTo.getSelectedItemPosition()) {
            message += "\nTuesday From Time after Tuesday To Time";
        }

        if(spnrWednesdayFrom.getSelectedItemPosition() > spnrWednesdayTo.getSelectedItemPosition()) {
            message += "\nWednesday From Time after Wednesday To Time";
        }

        if(spnrThursdayFrom.getSelectedItemPosition() > spnrThursdayTo.getSelectedItemPosition()) {
            message += "\nThursday From Time after Thursday To Time";
        }

        if(spnrFridayFrom.getSelectedItemPosition() > spnrFridayTo.getSelectedItemPosition()) {
            message += "\nFriday From Time after Friday To Time";
        }

        if(spnrSaturdayFrom.getSelectedItemPosition() > spnrSaturdayTo.getSelectedItemPosition()) {
            message += "\nSaturday From Time after Saturday To Time";
        }

        // The message is kept in a field because the save button reads it only after this method
        // returns false.
        validationMsg = message;

        if (message.equals(""))
        {
            return true;
        }

        return false;
    }

    /*
    * Converts the spinner rows into a list for the calendar.
    * */
    private void populateFromToByDays(List<FromToByDay> listToPopulate)
    {
        // Cleared first so repeated saves replace the seven entries instead of appending to them.
        listToPopulate.clear();
        // Days are numbered 1 for Sunday through 7 for Saturday. This matches the day values
        // written by updateHours and the switch in upDateSpinner.
        listToPopulate.add(new FromToByDay(adapter.getItem(spnrSundayFrom.getSelectedItemPosition()).toString(),
                adapter.getItem(spnrSundayTo.getSelectedItemPosition()).toString(), 1));
        listToPopulate.add(new FromToByDay(adapter.getItem(spnrMondayFrom.getSelectedItemPosition()).toString(),
                adapter.getItem(spnrMondayTo.getSelectedItemPosition()).toString(), 2));
        listToPopulate.add(new FromToByDay(adapter.getItem(spnrTuesdayFrom.getSelectedItemPosition()).toString(),
                adapter.getItem(spnrTuesdayTo.getSelectedItemPosition()).toString(), 3));
        listToPopulate.add(new FromToByDay(adapter.getItem(spnrWednesdayFrom.getSelectedItemPosition()).toString(),
                adapter.getItem(spnrWednesdayTo.getSelectedItemPosition()).toString(), 4));
        listToPopulate.add(new FromToByDay(adapter.getItem(spnrThursdayFrom.getSelectedItemPosition()).toString(),
                adapter.getItem(spnrThursdayTo.getSelectedItemPosition()).toString(), 5));
        listToPopulate.add(new FromToByDay(adapter.getItem(spnrFridayFrom.getSelectedItemPosition()).toString(),
                adapter.getItem(spnrFridayTo.getSelectedItemPosition()).toString(), 6));
        listToPopulate.add(new FromToByDay(adapter.getItem(spnrSaturdayFrom.getSelectedItemPosition()).toString(),
                adapter.getItem(spnrSaturdayTo.getSelectedItemPosition()).toString(), 7));
    }

    /**
     * simple helper function to use when needing a toast.
     * eliminates the need to otherwise creating a toast
     */
    private void showMessage(String message)
    {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fails fast with a RuntimeException if the host activity does not implement the callback.
     * After a successful attach, the save button can call it without a null check while attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // check that the hosting activity has implemented the callback interface
        if (context instanceof IHoursFragment)
        {
            iHoursFragment = (IHoursFragment) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement IHoursFragment");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Dropped on detach so the fragment does not hold the activity after it goes away.
        iHoursFragment = null;
    }

    /**
     * Implemented by the hosting activity to receive the weekly day ranges after each save.
     */
    public interface IHoursFragment
    {
        void hoursFragmentCB(List<FromToByDay> fromToByDays);
    }

    /**
     * Set in onAttach and cleared in onDetach. It is only non-null between those two calls.
     */
    private IHoursFragment iHoursFragment;

    /**
     * Runs on a worker thread and touches the database only here. A load fills workingHours and
     * scheduleItems for the handler to apply on its thread. The empty message sent at the end
     * wakes the handler in either case.
     */
    @Override
    public void run()
    {
        // A load reads the hours before the appointments. Both must be finished before the handler
        // calls upDateSpinner, which reads workingHours.
        if(formAction == GET_ALL_HOURS) {
            getHours();
            getAllAppointments();
        } else if(formAction == SET_ALL_HOURS) {
            updateHours();
        }

        /*
        * Tell the handler that we are finished
        * */
        hoursFragmentHandler.sendEmptyMessage(0);
    }

    private void getHours() {
        // Replaces the whole list. It is read by upDateSpinner only after the worker signals
        // completion.
        workingHours = scheduleHoursDB.hoursDao().getAllHours();

    }

    private void getAllAppointments() {
        // Each appointment becomes a ScheduleItem built from its start, parsed by the converter,
        // and its duration, keeping the database order.
        appointments = scheduleHoursDB.appointmentsDAO().getAllAppointments();

        List<ScheduleItem> items = new ArrayList<>();
        int apptCount = appointments.size();
        for (int ix = 0; ix < apptCount; ix++) {

            items.add(new ScheduleItem(timeConverter.getDateFromMySqlFormat(appointments.get(ix).getStart()), appointments.get(ix).getDuration()));
        }
        // Assigned only after the loop completes, so the field switches from the old list straight
        // to the complete new one.
        scheduleItems = items;

    }

    /**
     * Runs on the handler's thread after a load. It rebuilds the shared day-range list and moves
     * each day's spinners to the saved entries.
     */
    private void upDateSpinner() {
        // Cleared so the list holds only ranges from this load, one per row returned.
        fromToByDays.clear();
        for (WorkingHours row : workingHours) {
            // The spinner positions are read from the list entry at index day − 1, not from row
            // itself. A row with day 3 uses element 2 of workingHours. getPosition finds the saved
            // string among the adapter entries by equality.
            int fromPos = adapter.getPosition(workingHours.get(row.getDay() - 1).getFrom());
            int toPos = adapter.getPosition(workingHours.get(row.getDay() - 1).getTo());
            // The range added to the shared list uses the row's own from, to and day values.
            fromToByDays.add(new FromToByDay(row.getFrom(), row.getTo(), row.getDay()));
            // Rows are routed by their day number, 1 for Sunday through 7 for Saturday, matching
            // the order in populateFromToByDays.
            switch (row.getDay())
            {
                case 1:
                    spnrSundayFrom.setSelection(fromPos);
                    spnrSundayTo.setSelection(toPos);
                    break;
                case 2:
                    spnrMondayFrom.setSelection(fromPos);
                    spnrMondayTo.setSelection(toPos);
                    break;
                case 3:
                    spnrTuesdayFrom.setSelection(fromPos);
                    spnrTuesdayTo.setSelection(toPos);
                    break;
                case 4:
                    spnrWednesdayFrom.setSelection(fromPos);
                    spnrWednesdayTo.setSelection(toPos);
                    break;
                case 5:
                    spnrThursdayFrom.setSelection(fromPos);
                    spnrThursdayTo.setSelection(toPos);
                    break;
                case 6:
                    spnrFridayFrom.setSelection(fromPos);
                    spnrFridayTo.setSelection(toPos);
                    break;
                case 7:
                    spnrSaturdayFrom.setSelection(fromPos);
                    spnrSaturdayTo.setSelection(toPos);
                    break;
                // A day outside 1–7 still gets its range added above but moves no spinner.
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the worker thread after a valid save. It writes seven rows, days 1 to 7, each
     * holding the text of the selected From and To entries.
     */
    private void updateHours() {
        // A single entity object is reused: day, from and to are overwritten before each of the
        // seven DAO calls.
        WorkingHours workingHours = new WorkingHours();
        workingHours.setDay(1);
        workingHours.setFrom(adapter.getItem(spnrSundayFrom.getSelectedItemPosition()).toString());
        workingHours.setTo(adapter.getItem(spnrSundayTo.getSelectedItemPosition()).toString());
        // Each call writes the object as it is at that moment. The next day's values are only set
        // after this call returns.
        scheduleHoursDB.hoursDao().upDateHours(workingHours);
        workingHours.setDay(2);
        workingHours.setFrom(adapter.getItem(spnrMondayFrom.getSelectedItemPosition()).toString());
        workingHours.setTo(adapter.getItem(spnrMondayTo.getSelectedItemPosition()).toString());
        scheduleHoursDB.hoursDao().upDateHours(workingHours);
        workingHours.setDay(3);
        workingHours.setFrom(adapter.getItem(spnrTuesdayFrom.getSelectedItemPosition()).toString());
        workingHours.setTo(adapter.getItem(spnrTuesdayTo.getSelectedItemPosition()).toString());
        scheduleHoursDB.hoursDao().upDateHours(workingHours);
        workingHours.setDay(4);
        workingHours.setFrom(adapter.getItem(spnrWednesdayFrom.getSelectedItemPosition()).toString());
        workingHours.setTo(adapter.getItem(spnrWednesdayTo.getSelectedItemPosition()).toString());
        scheduleHoursDB.hoursDao().upDateHours(workingHours);
        workingHours.setDay(5);
        workingHours.setFrom(adapter.getItem(spnrThursdayFrom.getSelectedItemPosition()).toString());
        workingHours.setTo(adapter.getItem(spnrThursdayTo.getSelectedItemPosition()).toString());
        scheduleHoursDB.hoursDao().upDateHours(workingHours);
        workingHours.setDay(6);
        workingHours.setFrom(adapter.getItem(spnrFridayFrom.getSelectedItemPosition()).toString());
        workingHours.setTo(adapter.getItem(spnrFridayTo.getSelectedItemPosition()).toString());
        scheduleHoursDB.hoursDao().upDateHours(workingHours);
        workingHours.setDay(7);
        workingHours.setFrom(adapter.getItem(spnrSaturdayFrom.getSelectedItemPosition()).toString());
        workingHours.setTo(adapter.getItem(spnrSaturdayTo.getSelectedItemPosition()).toString());
        scheduleHoursDB.hoursDao().upDateHours(workingHours);
    }
}
