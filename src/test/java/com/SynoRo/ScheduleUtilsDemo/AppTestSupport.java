package com.SynoRo.ScheduleUtilsDemo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.SynoRo.ScheduleUtilsDemo.room.Appointment;
import com.SynoRo.ScheduleUtilsDemo.room.ScheduleHoursDB;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Shared steps of the app tests: the database off the main thread, waiting for the app's threads, list rows. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static ScheduleHoursDB db() {
        // The same single database the app opens.
        return ScheduleHoursDB.getDatabase(RuntimeEnvironment.getApplication());
    }

    /** Room refuses the main thread, which is the test's. */
    static <T> T onDbThread(Callable<T> work) throws Exception {
        // Room refuses the main thread. get() blocks until the work is done and rethrows its
        // failure wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    static List<Appointment> appointments() throws Exception {
        return onDbThread(() -> db().appointmentsDAO().getAllAppointments());
    }

    static void storeAppointment(String start, long duration) throws Exception {
        onDbThread(() -> {
            db().appointmentsDAO().insertAppointment(new Appointment(start, duration));
            return null;
        });
    }

    static void setNow(String now) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .edit().putString("setNow", now).commit();
    }

    /** Runs the main looper until the app's worker threads have delivered what the condition waits for. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of 10 ms, about ten seconds before failing.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            // Idling the main looper delivers the handler messages posted by worker threads.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    static View row(RecyclerView list, int index) {
        // RecyclerView creates rows only during layout, and a 1000 by 1000 layout makes the first
        // rows reachable through getChildAt.
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(index);
    }

    /** One database a process, as in the app: each test starts on a new one. */
    static void closeDatabase() throws Exception {
        // Clearing the singleton makes the next getDatabase open a fresh database.
        Field instance = ScheduleHoursDB.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        ScheduleHoursDB db = (ScheduleHoursDB) instance.get(null);
        if (db != null) {
            db.close();
        }
        instance.set(null, null);
    }
}
