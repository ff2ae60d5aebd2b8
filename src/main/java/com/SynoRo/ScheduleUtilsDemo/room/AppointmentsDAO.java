/*
 * Room access to the appointments table: reads every row in no set order and inserts one row.
 */
package com.SynoRo.ScheduleUtilsDemo.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AppointmentsDAO {

    @Query("SELECT * FROM appointments")
    List<Appointment> getAllAppointments();

    @Insert
    void insertAppointment(Appointment appointment);
}
