/*
 * Room entity for one weekday's row in working_hours, keyed by day so each weekday has at most one
 * row. It extends ViewModel, and ignoredColumns keeps the fields it names, which it inherits from
 * ViewModel, out of the table.
 */
package com.SynoRo.ScheduleUtilsDemo.room;

import androidx.lifecycle.ViewModel;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/*
 * The working hours of one weekday, day 1 - 7 (Sunday to Saturday); from / to "HH:MM", "" when closed.
 * */
@Entity(tableName = "working_hours", ignoredColumns = {"mBagOfTags", "mCleared"})
public class WorkingHours extends ViewModel {

    @PrimaryKey
    private int day;

    private String from;

    private String to;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
