/*
 * Room access to the working_hours rows, read in day order.
 */
package com.SynoRo.ScheduleUtilsDemo.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface HoursDao {

    @Query("SELECT * FROM working_hours ORDER BY day")
    List<WorkingHours> getAllHours();

    /**
     * Uses Room's default conflict rule, so inserting a day that already has a row fails;
     * upDateHours changes an existing row.
     */
    @Insert
    void insertHours(WorkingHours workingHours);

    @Update
    void upDateHours(WorkingHours workingHours);
}
