/*
 * Keeps one Room database per process holding both tables and hands out their DAOs. getDatabase
 * builds it on the first call and returns that instance afterwards.
 */
package com.SynoRo.ScheduleUtilsDemo.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/*
 * The app's database: the working hours per weekday and the appointments.
 * */
@Database(entities = {WorkingHours.class, Appointment.class}, version = 1, exportSchema = false)
public abstract class ScheduleHoursDB extends RoomDatabase {

    private static volatile ScheduleHoursDB INSTANCE;

    public abstract HoursDao hoursDao();

    public abstract AppointmentsDAO appointmentsDAO();

    public static ScheduleHoursDB getDatabase(final Context context) {
        // The volatile field lets later calls skip the lock, and the second check stops two
        // threads that both saw null from building two databases.
        if (INSTANCE == null) {
            synchronized (ScheduleHoursDB.class) {
                if (INSTANCE == null) {
                    // Uses the application context so the instance holds no Activity.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            ScheduleHoursDB.class, "schedule_hours_db").build();
                }
            }
        }
        return INSTANCE;
    }
}
