/*
 * Checks next-available times, available ranges and gaps against the default week from Hours,
 * where Monday runs 09:00 - 17:00 and Sunday is closed. Most cases pass the same items and hours
 * both to the constructor and to the method. Others use the no-argument constructor or replace the
 * items with setScheduleItems.
 */
package com.SynoRo.ScheduleUtils;

import static com.SynoRo.ScheduleUtils.Hours.HOUR;
import static com.SynoRo.ScheduleUtils.Hours.at;
import static com.SynoRo.ScheduleUtils.Hours.item;
import static com.SynoRo.ScheduleUtils.Hours.items;
import static com.SynoRo.ScheduleUtils.Hours.spans;
import static com.SynoRo.ScheduleUtils.Hours.text;
import static com.SynoRo.ScheduleUtils.Hours.week;
import static org.junit.Assert.assertEquals;

import com.SynoRo.ScheduleUtils.ScheduleItems.ScheduleItem;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class AvailabilityCalculatorTest {

    /**
     * Builds a calculator for one lookup and returns its answer in MySQL format.
     */
    private static String nextAvailable(String from, List<ScheduleItem> items) {
        return text(new AvailabilityCalculator(items, week()).getNextAvailable(at(from), items, week()));
    }

    @Test
    public void nextAvailableWithinWorkingHours() {
        // A time inside the hours comes back unchanged. 07:00 moves up to the 09:00 opening. 17:00
        // counts as closed and rolls to the next day's opening, and a Sunday rolls to Monday.
        assertEquals("2027-01-04 10:30:00", nextAvailable("2027-01-04 10:30:00", items()));
        assertEquals("2027-01-04 09:00:00", nextAvailable("2027-01-04 07:00:00", items()));
        assertEquals("2027-01-05 09:00:00", nextAvailable("2027-01-04 17:00:00", items()));
        assertEquals("2027-01-04 09:00:00", nextAvailable("2027-01-03 12:00:00", items())); // Sunday is closed
    }

    @Test
    public void nextAvailableAfterAppointments() {
        // Starting inside a 09:00 - 10:00 item gives its end. Items given out of order still
        // chain, so 09:00 leads to 11:00. An item filling the day up to closing pushes the answer
        // to the next morning.
        assertEquals("2027-01-04 10:00:00", nextAvailable("2027-01-04 09:30:00",
                items(item("2027-01-04 09:00:00", HOUR))));
        assertEquals("2027-01-04 11:00:00", nextAvailable("2027-01-04 09:00:00",
                items(item("2027-01-04 10:00:00", HOUR), item("2027-01-04 09:00:00", HOUR))));
        assertEquals("2027-01-05 09:00:00", nextAvailable("2027-01-04 15:00:00",
                items(item("2027-01-04 15:00:00", 2 * HOUR))));
        // With the no-argument constructor, the items and hours passed to the method alone decide
        // the answer.
        assertEquals("2027-01-04 10:00:00", text(new AvailabilityCalculator().getNextAvailable(
                at("2027-01-04 09:30:00"), items(item("2027-01-04 09:00:00", HOUR)), week())));
    }

    @Test
    public void setScheduleItemsReplacesTheItems() {
        // The first answer comes from the item given to the constructor; after the 2 hour item
        // replaces it, the answer moves from 10:00 to 11:00.
        AvailabilityCalculator calculator = new AvailabilityCalculator(items(item("2027-01-04 09:00:00", HOUR)), week());
        assertEquals("2027-01-04 10:00:00", text(calculator.getNextAvailable(at("2027-01-04 09:30:00"),
                calculator.getScheduleItems(), week())));

        List<ScheduleItem> longer = items(item("2027-01-04 09:00:00", 2 * HOUR));
        calculator.setScheduleItems(longer);
        assertEquals("2027-01-04 11:00:00", text(calculator.getNextAvailable(at("2027-01-04 09:30:00"), longer, week())));
        calculator.setScheduleItems(calculator.getScheduleItems()); // its own items, handed back
        // The unchanged 11:00 shows that handing back the calculator's own list keeps its items.
        assertEquals("2027-01-04 11:00:00", text(calculator.getNextAvailable(at("2027-01-04 09:30:00"), longer, week())));
    }

    @Test
    public void availableTimesInARange() {
        // Ranges are clipped to the opening hours and split around items. The range's own end cuts
        // the second day off at 12:00.
        List<ScheduleItem> items = items(item("2027-01-04 10:00:00", HOUR), item("2027-01-04 13:00:00", HOUR));

        assertEquals(Arrays.asList("2027-01-04 09:00:00 - 2027-01-04 10:00:00",
                        "2027-01-04 11:00:00 - 2027-01-04 13:00:00",
                        "2027-01-04 14:00:00 - 2027-01-04 17:00:00",
                        "2027-01-05 09:00:00 - 2027-01-05 12:00:00"),
                spans(new AvailabilityCalculator(items, week()).getAvailableTimes(
                        at("2027-01-04 08:00:00"), at("2027-01-05 12:00:00"), items, week())));
        assertEquals(Arrays.asList("2027-01-04 09:00:00 - 2027-01-04 10:00:00",
                        "2027-01-04 11:00:00 - 2027-01-04 13:00:00", "2027-01-04 14:00:00 - 2027-01-04 17:00:00"),
                spans(new AvailabilityCalculator().getAvailableTimes(
                        at("2027-01-04 08:00:00"), at("2027-01-04 18:00:00"), items, week())));
        // Saturday is clipped to 10:00 - 16:00, and the closed Sunday adds no range.
        assertEquals(Arrays.asList("2027-01-09 10:00:00 - 2027-01-09 16:00:00"), // Saturday, then closed Sunday
                spans(new AvailabilityCalculator(items(), week()).getAvailableTimes(
                        at("2027-01-09 00:00:00"), at("2027-01-10 23:00:00"), items(), week())));
    }

    @Test
    public void gapsBetweenItems() {
        // The items are given unsorted. Gaps are reported only between items, never before the
        // first or after the last, and items that touch (11:00 and 12:00) leave no gap.
        List<ScheduleItem> items = items(item("2027-01-04 15:00:00", HOUR), item("2027-01-04 09:00:00", HOUR),
                item("2027-01-04 11:00:00", HOUR), item("2027-01-04 12:00:00", HOUR));

        assertEquals(Arrays.asList("2027-01-04 10:00:00 - 2027-01-04 11:00:00",
                        "2027-01-04 13:00:00 - 2027-01-04 15:00:00"),
                spans(new AvailabilityCalculator().getGaps(at("2027-01-04 00:00:00"), items)));
        // A start at 12:30 drops the 10:00 - 11:00 gap that ends before it. A start after every
        // item yields an empty list.
        assertEquals(Arrays.asList("2027-01-04 13:00:00 - 2027-01-04 15:00:00"),
                spans(new AvailabilityCalculator().getGaps(at("2027-01-04 12:30:00"), items)));
        assertEquals(Arrays.asList(), spans(new AvailabilityCalculator().getGaps(at("2027-01-04 17:00:00"), items)));
    }
}
