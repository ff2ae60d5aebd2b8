/*
 * Checks that validate returns the index of the first stored item a candidate overlaps, or -1. The
 * second argument is an index to skip, or -1 to skip none.
 */
package com.SynoRo.ScheduleUtils.ScheduleItems;

import static com.SynoRo.ScheduleUtils.Hours.HOUR;
import static com.SynoRo.ScheduleUtils.Hours.item;
import static com.SynoRo.ScheduleUtils.Hours.items;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ItemActionsValidatorTest {

    // sorted by start, as the app hands them in
    private final ItemActionsValidator validator = new ItemActionsValidator(
            items(item("2027-01-04 09:00:00", HOUR), item("2027-01-04 11:00:00", HOUR)));

    @Test
    public void clashesAreFoundByIndex() {
        // The second case runs 10:00 - 11:30, into the 11:00 item. The third ends exactly at
        // 11:00, so touching is not a clash, and an empty list never clashes.
        assertEquals(0, validator.validate(item("2027-01-04 09:30:00", HOUR), -1)); // starts inside the first
        assertEquals(1, validator.validate(item("2027-01-04 10:00:00", 90 * 60000L), -1)); // runs into the second
        assertEquals(-1, validator.validate(item("2027-01-04 10:00:00", HOUR), -1)); // fits between
        assertEquals(-1, new ItemActionsValidator(items()).validate(item("2027-01-04 09:00:00", HOUR), -1));
    }

    @Test
    public void theIgnoredItemDoesNotClash() {
        // Skipping index 1 lets a candidate overlap the 11:00 item; skipping index 0 does not.
        assertEquals(-1, validator.validate(item("2027-01-04 11:15:00", HOUR), 1));
        assertEquals(-1, validator.validate(item("2027-01-04 10:30:00", HOUR), 1));
        assertEquals(1, validator.validate(item("2027-01-04 11:15:00", HOUR), 0));
        assertEquals(2, new ItemActionsValidator(items(item("2027-01-04 09:00:00", HOUR), item("2027-01-04 11:00:00", HOUR),
                item("2027-01-04 13:00:00", HOUR))).validate(item("2027-01-04 10:30:00", 3 * HOUR), 1)); // runs past itself into the third
    }
}
