/*
 * Shows the stored appointments in a list and adds new ones, either at the next free time from a
 * picked day or at a slot picked from the available times in a saved range. All database work
 * happens in run on a worker thread. Depending on formAction, run first inserts newAppointment,
 * then reloads the working hours and the appointments sorted by start, and posts an empty message.
 * The handler then calls upDateItems, which copies the loaded items into the list shown by the
 * adapter and passes that list to the host activity. Each dialog is given this fragment as its
 * target and reports back through one of the callback interfaces. The availability and clash
 * checks use scheduleItems and fromToByDays as they were at the last finished load.
 */
package com.SynoRo.ScheduleUtilsDemo;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SynoRo.ScheduleUtils.AvailabilityCalculator;
import com.SynoRo.ScheduleUtils.ScheduleItems.ItemActionsValidator;
import com.SynoRo.ScheduleUtils.ScheduleItems.ScheduleItem;
import com.SynoRo.ScheduleUtils.UtilityFunctions.TimeConverter;
import com.SynoRo.ScheduleUtils.UtilityFunctions.UtilityFunctions;
import com.SynoRo.ScheduleUtils.WorkingHours.FromToByDay;
import com.SynoRo.ScheduleUtilsDemo.Dialogs.DatePickerFragment;
import com.SynoRo.ScheduleUtilsDemo.Dialogs.DurationFragment;
import com.SynoRo.ScheduleUtilsDemo.Dialogs.FromToFragment;
import com.SynoRo.ScheduleUtilsDemo.room.Appointment;
import com.SynoRo.ScheduleUtilsDemo.room.ScheduleHoursDB;
import com.SynoRo.ScheduleUtilsDemo.room.WorkingHours;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Implements Runnable itself, so every worker thread started by startThread runs this fragment's
 * run method.
 */
public class ItemsFragment extends Fragment implements Runnable, DatePickerDialog.OnDateSetListener,
        DurationFragment.IDurationFragment, FromToFragment.IFromToFragment,
        ScheduleItemListFragment.IScheduleItemListFragment
{

    private View rootView;
    private Button btnNewItem, btnSlots;
    private ScheduleItemAdapter adapter;
    /**
     * Obtained once in onCreate and queried only inside run, off the main thread.
     */
    private ScheduleHoursDB scheduleHoursDB;
    /*
     * Thread to load the items and hours or store a new item
     * */
    private Thread itemsThread;
    /**
     * Holds the last range used for slots under "from" and "to", and an optional "setNow" time
     * that replaces the clock when new items are placed.
     */
    private SharedPreferences sp;

    /**
     * Created together with the fragment; the single empty message sent at the end of run arrives
     * here and triggers upDateItems.
     */
    private final ItemsFragmentHandler itemsFragmentHandler = new ItemsFragmentHandler(this);    // Handler for the ItemsFragment thread
    /*
     * Custom handler class so as not to leak memory!
     * */
    private static class ItemsFragmentHandler extends Handler
    {

        private final WeakReference<ItemsFragment> itemsFragmentWeakReference;
        public ItemsFragmentHandler(ItemsFragment itemsFragment)
        {
            itemsFragmentWeakReference = new WeakReference<>(itemsFragment);
        }
        @Override
        public void handleMessage(Message msg) {
            ItemsFragment itemsFragment = itemsFragmentWeakReference.get();
            if(itemsFragment != null) {
                // Marks the worker as finished before the freshly loaded items are published.
                itemsFragment.itemsThread = null;
                itemsFragment.upDateItems();
            }
        }
    }
    /**
     * Read by run to decide whether to insert newAppointment before reloading; startThread sets it
     * just before the thread starts.
     */
    private static final int GET_ALL_ITEMS = 1;
    private static final int ADD_ITEM = 2;
    private int formAction = GET_ALL_ITEMS;

    private final TimeConverter timeConverter = new TimeConverter();
    /**
     * Replaced as a whole by run; it stays empty until the first load finishes.
     */
    private List<FromToByDay> fromToByDays = new ArrayList<>();
    /**
     * Filled in place rather than replaced, because this same instance is handed to the adapter
     * and to the host callback.
     */
    private final List<ScheduleItem> scheduleItems = new ArrayList<>();
    /**
     * Written by the worker thread and copied into scheduleItems only by upDateItems.
     */
    private List<ScheduleItem> loadedItems = new ArrayList<>();
    private Date pickedDay;     // day picked for a new item
    private Date slotStart;     // start of the slot tapped for a new item
    /**
     * Carries the item from durationFragmentCB to run, which inserts it when formAction is
     * ADD_ITEM.
     */
    private Appointment newAppointment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        scheduleHoursDB = ScheduleHoursDB.getDatabase(getActivity().getApplicationContext());
        sp = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.items_fragment, container, false);

        RecyclerView lstItems = rootView.findViewById(R.id.lstItems);
        lstItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ScheduleItemAdapter(scheduleItems, null);
        lstItems.setAdapter(adapter);

        // Every new view triggers a full reload, so returning to this screen shows what is
        // currently stored.
        startThread(GET_ALL_ITEMS);

        btnNewItem = rootView.findViewById(R.id.btnNewItem);
        btnSlots = rootView.findViewById(R.id.btnSlots);

        btnNewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing a previously tapped slot makes durationFragmentCB compute the start
                // from the picked day instead.
                slotStart = null;
                showDialog(new DatePickerFragment(), "DatePickerFragment");
            }
        });

        btnSlots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Prefills the range dialog with the range that fromToFragmentCB saved last time.
                bundle.putParcelable("fromTo", new ScheduleItem(timeConverter.getDateFromMySqlFormat(sp.getString("from", "")),
                        timeConverter.getDateFromMySqlFormat(sp.getString("to", ""))));
                FromToFragment fromToFragment = new FromToFragment();
                fromToFragment.setArguments(bundle);
                showDialog(fromToFragment, "FromToFragment");
            }
        });

        return rootView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        // The picker's month is zero-based, as GregorianCalendar expects; the result is local
        // midnight of the picked day.
        pickedDay = new GregorianCalendar(year, month, dayOfMonth).getTime();
        showDialog(new DurationFragment(), "DurationFragment");
    }

    @Override
    public void scheduleItemListFragmentCB(ScheduleItem item)
    {
        // Keeps the tapped slot's start, so durationFragmentCB uses it as is; the clash check
        // still runs.
        slotStart = item.getStartTime();
        showDialog(new DurationFragment(), "DurationFragment");
    }

    /*
     * A new item starts at the tapped slot, or at the next available time from the picked day
     * (or from now, when that is later); it is stored unless it clashes with a stored item.
     * */
    @Override
    public void durationFragmentCB(long duration)
    {
        dismissDialog("DurationFragment");

        Date start = slotStart;
        if (start == null) {
            Date now;
            // An empty "setNow" means the real clock is used. A stored value pins "now", so a
            // picked day of Monday with setNow at Monday 08:00 starts the search at 08:00.
            if (sp.getString("setNow", "").equals("")) {
                now = new Date();
            } else {
                now = timeConverter.getDateFromMySqlFormat(sp.getString("setNow", ""));
            }
            // The later of now and the picked day's midnight keeps a new item out of the past.
            // With no items, a search from Monday 08:00 yields 09:00, and a second 1 hour item
            // after a 1:30 one at 09:00 yields 10:30.
            Date from = now.after(pickedDay) ? now : pickedDay;
            start = new AvailabilityCalculator(scheduleItems, fromToByDays).getNextAvailable(from, scheduleItems, fromToByDays);
        }

        // Returns the index in scheduleItems of the first item the new one overlaps, or -1. The -1
        // argument skips no item. A stored 10:00 - 11:00 item with a new 2 hour item at 09:00
        // gives 0.
        int clash = new ItemActionsValidator(scheduleItems).validate(new ScheduleItem(start, duration), -1);
        if (clash > -1) {
            showMessage("Clashes with the item at " + timeConverter.getMysqlFormatFromDate(scheduleItems.get(clash).getStartTime()));
            return;
        }

        // Stored as a MySQL-format string; run converts it back to a Date when reloading.
        newAppointment = new Appointment(timeConverter.getMysqlFormatFromDate(start), duration);
        startThread(ADD_ITEM);
    }

    /*
     * Saves the range and shows the available slots in it.
     * */
    @Override
    public void fromToFragmentCB(ScheduleItem range)
    {
        dismissDialog("FromToFragment");

        // Saved asynchronously with apply; the btnSlots listener reads these values back to
        // prefill the next range.
        sp.edit().putString("from", timeConverter.getMysqlFormatFromDate(range.getStartTime()))
                .putString("to", timeConverter.getMysqlFormatFromDate(range.getEndTime())).apply();

        // Computed on the main thread from the items and hours of the last load.
        List<ScheduleItem> availSlots = new AvailabilityCalculator(scheduleItems, fromToByDays)
                .getAvailableTimes(range.getStartTime(), range.getEndTime(), scheduleItems, fromToByDays);

        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList accepts only that type.
        bundle.putParcelableArrayList("availSlots", new ArrayList<>(availSlots));
        ScheduleItemListFragment scheduleItemListFragment = new ScheduleItemListFragment();
        scheduleItemListFragment.setArguments(bundle);
        // Lets a tapped slot call back into scheduleItemListFragmentCB.
        scheduleItemListFragment.setTargetFragment(this, 0);

        // Added to the back stack, so Back returns from the slot list to this list.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragContainer, scheduleItemListFragment, "ScheduleItemListFragment")
                .addToBackStack(null)
                .commit();
    }

    /*
     * The dialogs hand their results back to this fragment, their target.
     * */
    private void showDialog(DialogFragment dialogFragment, String tag)
    {
        // The target is how DatePickerFragment, DurationFragment and FromToFragment reach the
        // callbacks implemented here.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getFragmentManager(), tag);
    }

    private void dismissDialog(String tag)
    {
        ((DialogFragment) getFragmentManager().findFragmentByTag(tag)).dismiss();
    }

    private void startThread(int action)
    {
        // Set before start, so the new thread sees the action it was started for.
        formAction = action;
        itemsThread = new Thread(this);
        itemsThread.start();
    }

    private void showMessage(String message)
    {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // check that the hosting activity has implemented the callback interface
        if (context instanceof IItemsFragment)
        {
            // Held until onDetach and called by upDateItems after each load.
            iItemsFragment = (IItemsFragment) context;
        }
        else
        {
            // Any host that does not implement IItemsFragment fails at attach time rather than
            // later, when a load completes.
            throw new RuntimeException(context.toString() + " must implement IItemsFragment");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that a load finishing after detach does not call back into the old activity.
        iItemsFragment = null;
    }

    public interface IItemsFragment
    {
        void itemsFragmentCB(List<ScheduleItem> scheduleItems);
    }

    private IItemsFragment iItemsFragment;

    @Override
    public void run()
    {
        // Inserting before reading means the reload that follows already includes the new item.
        if(formAction == ADD_ITEM) {
            scheduleHoursDB.appointmentsDAO().insertAppointment(newAppointment);
        }

        List<FromToByDay> hours = new ArrayList<>();
        // Each Room row is turned into a FromToByDay, keeping its from, to and day values.
        for (WorkingHours row : scheduleHoursDB.hoursDao().getAllHours()) {
            hours.add(new FromToByDay(row.getFrom(), row.getTo(), row.getDay()));
        }

        List<ScheduleItem> items = new ArrayList<>();
        for (Appointment appointment : scheduleHoursDB.appointmentsDAO().getAllAppointments()) {
            items.add(new ScheduleItem(timeConverter.getDateFromMySqlFormat(appointment.getStart()), appointment.getDuration()));
        }

        // Fresh lists are assigned rather than shared ones edited; the main thread reads
        // loadedItems only once the message arrives.
        fromToByDays = hours;
        // Sorted ascending by start, which is the order the clash validator is given them in.
        loadedItems = new UtilityFunctions().getSortedScheduleItems(UtilityFunctions.START, true, items);

        /*
         * Tell the handler that we are finished
         * */
        itemsFragmentHandler.sendEmptyMessage(0);
    }

    private void upDateItems()
    {
        // Clear plus addAll keeps the instance the adapter and host already hold.
        scheduleItems.clear();
        scheduleItems.addAll(loadedItems);
        adapter.notifyDataSetChanged();
        if (iItemsFragment != null) {
            iItemsFragment.itemsFragmentCB(scheduleItems);
        }
    }
}
