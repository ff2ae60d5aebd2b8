/*
 * Builds test data and formats results for the library tests. week returns the default opening
 * hours, one FromToByDay per day 1 - 7, with empty strings for the closed Sunday. at and text
 * convert between MySQL-format strings and Dates through TimeConverter, and spans turns items into
 * "start - end" strings so lists compare with assertEquals.
 */
package com.SynoRo.ScheduleUtils;

import com.SynoRo.ScheduleUtils.ScheduleItems.ScheduleItem;
import com.SynoRo.ScheduleUtils.UtilityFunctions.TimeConverter;
import com.SynoRo.ScheduleUtils.WorkingHours.FromToByDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Test data: the app's default week (Sunday closed, Monday - Thursday 09:00 - 17:00, Friday 08:00 - 18:00, Saturday 10:00 - 16:00); 2027-01-04 is a Monday. */
public final class Hours {

    /**
     * One hour in milliseconds: 60 * 60 * 1000.
     */
    public static final long HOUR = 3600000L;

    private Hours() {
    }

    public static List<FromToByDay> week() {
        // A new list on each call, so a test that changes it cannot affect another.
        return new ArrayList<>(Arrays.asList(new FromToByDay("", "", 1),
                new FromToByDay("09:00", "17:00", 2), new FromToByDay("09:00", "17:00", 3),
                new FromToByDay("09:00", "17:00", 4), new FromToByDay("09:00", "17:00", 5),
                new FromToByDay("08:00", "18:00", 6), new FromToByDay("10:00", "16:00", 7)));
    }

    public static Date at(String mysql) {
        return new TimeConverter().getDateFromMySqlFormat(mysql);
    }

    public static ScheduleItem item(String start, long duration) {
        return new ScheduleItem(at(start), duration);
    }

    public static List<ScheduleItem> items(ScheduleItem... items) {
        // Copied into an ArrayList so the result can be changed, unlike the fixed-size list from
        // Arrays.asList.
        return new ArrayList<>(Arrays.asList(items));
    }

    public static String text(Date date) {
        return new TimeConverter().getMysqlFormatFromDate(date);
    }

    /** "start - end" of each item. */
    public static List<String> spans(List<ScheduleItem> items) {
        List<String> spans = new ArrayList<>();
        for (ScheduleItem item : items) {
            spans.add(text(item.getStartTime()) + " - " + text(item.getEndTime()));
        }
        return spans;
    }
}
