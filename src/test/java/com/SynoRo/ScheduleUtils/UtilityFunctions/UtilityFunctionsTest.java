/*
 * Checks UtilityFunctions: sorting items by start, duration or end in either direction, and
 * reading opening hours from the default week. It also covers finding the next opening time, the
 * 24/7 marker, the index of an item covering a time, and picking one day's items across a daylight
 * saving change.
 */
package com.SynoRo.ScheduleUtils.UtilityFunctions;

import static com.SynoRo.ScheduleUtils.Hours.HOUR;
import static com.SynoRo.ScheduleUtils.Hours.at;
import static com.SynoRo.ScheduleUtils.Hours.item;
import static com.SynoRo.ScheduleUtils.Hours.items;
import static com.SynoRo.ScheduleUtils.Hours.spans;
import static com.SynoRo.ScheduleUtils.Hours.text;
import static com.SynoRo.ScheduleUtils.Hours.week;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.SynoRo.ScheduleUtils.ScheduleItems.ScheduleItem;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class UtilityFunctionsTest {

    /**
     * Each test builds its own instance and item list.
     */
    private final UtilityFunctions utilityFunctions = new UtilityFunctions();

    // starts 09:00, 10:00, 11:00; durations 3h, 1h, 30m; ends 12:00, 11:00, 11:30
    private final List<ScheduleItem> items = items(item("2027-01-04 10:00:00", HOUR),
            item("2027-01-04 11:00:00", HOUR / 2), item("2027-01-04 09:00:00", 3 * HOUR));

    /**
     * Sorts the shared unsorted items and renders them as spans for comparison.
     */
    private List<String> sorted(int sortBy, boolean ascending) {
        return spans(utilityFunctions.getSortedScheduleItems(sortBy, ascending, items));
    }

    @Test
    public void sortsByStartDurationAndEndBothWays() {
        String nine = "2027-01-04 09:00:00 - 2027-01-04 12:00:00";
        String ten = "2027-01-04 10:00:00 - 2027-01-04 11:00:00";
        String eleven = "2027-01-04 11:00:00 - 2027-01-04 11:30:00";

        assertEquals(Arrays.asList(nine, ten, eleven), sorted(UtilityFunctions.START, true));
        assertEquals(Arrays.asList(eleven, ten, nine), sorted(UtilityFunctions.START, false));
        // Ascending duration gives 30m, 1h, 3h. Ascending end gives 11:00, 11:30, 12:00, which
        // differs from start order.
        assertEquals(Arrays.asList(eleven, ten, nine), sorted(UtilityFunctions.DURATION, true));
        assertEquals(Arrays.asList(nine, ten, eleven), sorted(UtilityFunctions.DURATION, false));
        assertEquals(Arrays.asList(ten, eleven, nine), sorted(UtilityFunctions.END, true));
        assertEquals(Arrays.asList(nine, eleven, ten), sorted(UtilityFunctions.END, false));
    }

    @Test
    public void openingHoursOfADay() {
        // getOpeningHours returns the opening and closing times on the given day, or null for a
        // closed day.
        Date[] monday = utilityFunctions.getOpeningHours(at("2027-01-04 12:00:00"), week());
        assertEquals("2027-01-04 09:00:00", text(monday[0]));
        assertEquals("2027-01-04 17:00:00", text(monday[1]));
        assertNull(utilityFunctions.getOpeningHours(at("2027-01-03 12:00:00"), week()));

        // Closing time itself counts as closed. Null hours mean the business is treated as always
        // open.
        assertTrue(utilityFunctions.isOpen(at("2027-01-04 16:59:59"), week()));
        assertFalse(utilityFunctions.isOpen(at("2027-01-04 17:00:00"), week()));
        assertFalse(utilityFunctions.isOpen(at("2027-01-03 12:00:00"), week()));
        assertTrue(utilityFunctions.isOpen(at("2027-01-03 12:00:00"), null)); // no hours: always open
    }

    @Test
    public void nextOpeningTimeSkipsClosedDays() {
        // From Sunday midnight the next opening is Monday 09:00. From Friday midnight it is 08:00
        // the same day.
        assertEquals("2027-01-04 09:00:00", text(utilityFunctions.getNextOpeningTime(at("2027-01-03 00:00:00"), week())));
        assertEquals("2027-01-08 08:00:00", text(utilityFunctions.getNextOpeningTime(at("2027-01-08 00:00:00"), week())));
        // set247 with null hours produces hours that checkIs247 recognises; the default week does
        // not pass.
        assertTrue(utilityFunctions.checkIs247(utilityFunctions.set247(null)));
        assertFalse(utilityFunctions.checkIs247(utilityFunctions.set247(week())));
    }

    @Test
    public void appointmentAtTimeIndexesTheGivenList() {
        // The index refers to the list as given, not sorted: 11:45 falls only in the 09:00 - 12:00
        // item, which is third.
        assertEquals(2, utilityFunctions.hasAppointmentAtTime(at("2027-01-04 11:45:00"), items)); // only 09:00 - 12:00
        assertEquals(0, utilityFunctions.hasAppointmentAtTime(at("2027-01-04 13:30:00"), items(item("2027-01-04 13:00:00", HOUR))));
    }

    @Test
    public void itemsForDayAcrossSpringForward() {
        // The default zone is changed for this test and restored in finally, so later tests keep
        // their zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // 2027-03-14 has 23 hours
        try {
            // Only the item on the asked-for calendar day is returned; the noon item on the short
            // day before is left out.
            assertEquals(Arrays.asList("2027-03-15 10:00:00 - 2027-03-15 11:00:00"),
                    spans(new UtilityFunctions().getItemsForDay(at("2027-03-15 09:00:00"),
                            items(item("2027-03-14 12:00:00", HOUR), item("2027-03-15 10:00:00", HOUR)))));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
