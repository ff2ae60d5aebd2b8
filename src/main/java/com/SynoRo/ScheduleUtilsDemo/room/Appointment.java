/*
 * Stores one appointment as a row of the appointments table, built from a start string and a
 * duration.
 */
package com.SynoRo.ScheduleUtilsDemo.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/*
 * A stored appointment: start as "yyyy-MM-dd HH:mm:ss", duration in ms.
 * */
@Entity(tableName = "appointments")
public class Appointment {

    /**
     * With autoGenerate, an id of 0 (the default for a new object) lets the database assign the
     * next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String start;

    private long duration;

    public Appointment(String start, long duration) {
        this.start = start;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStart() {
        return start;
    }

    public long getDuration() {
        return duration;
    }
}
