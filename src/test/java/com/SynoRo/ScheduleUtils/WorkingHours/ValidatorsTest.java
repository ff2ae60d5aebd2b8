/*
 * Checks the messages validateTimePart returns for one day's hours, and which strings
 * validateMySQLFormat accepts. A valid day gives "Success"; otherwise the messages for each
 * problem are joined in one string.
 */
package com.SynoRo.ScheduleUtils.WorkingHours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorsTest {

    private static String validate(String from, String to, int day) {
        return new Validators(new FromToByDay(from, to, day)).validateTimePart();
    }

    @Test
    public void timePartMessages() {
        // A closed day with both times empty is valid.
        assertEquals("Success", validate("09:00", "17:00", 2));
        assertEquals("Success", validate("", "", 1));
        assertEquals("From value may not be after To value.Monday", validate("17:00", "09:00", 2));
        assertEquals("Invalid From Value: 9am For: Tuesday", validate("9am", "17:00", 3));
        assertEquals("Invalid From Value: 24:00 For: Friday Hour value must be between 0 and 23 (inclusive)",
                validate("24:00", "17:00", 6));
        assertEquals("\nInvalid To Value: 17:60 For: Saturday Minute value must be between 0 and 59 (inclusive)",
                validate("09:00", "17:60", 7));
        // Two problems give two messages joined with no separator between them.
        assertEquals("If From value is empty so mut be the To value.SundayFrom value may not be after To value.Sunday",
                validate("09:00", "", 1));
        // Day numbers outside 1 - 7 give a single message.
        assertEquals("Invalid Day of Week. Valid Values are 1 - 7 (Sunday to Saturday)", validate("09:00", "17:00", 8));
    }

    @Test
    public void mySqlFormat() {
        Validators validators = new Validators();
        // Surrounding spaces are accepted, but a single-digit hour and a missing seconds field are
        // not.
        assertTrue(validators.validateMySQLFormat(" 2027-01-04 09:00:00 "));
        assertFalse(validators.validateMySQLFormat("2027-01-04 9:00:00"));
        assertFalse(validators.validateMySQLFormat("2027-01-04 09:00"));
    }
}
