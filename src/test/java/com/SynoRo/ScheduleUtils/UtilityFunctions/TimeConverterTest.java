/*
 * Checks TimeConverter's parsing and formatting of MySQL-style strings and its H:MM duration text.
 */
package com.SynoRo.ScheduleUtils.UtilityFunctions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.GregorianCalendar;

public class TimeConverterTest {

    private final TimeConverter timeConverter = new TimeConverter();

    @Test
    public void convertsMySqlFormatBothWays() {
        assertEquals(new GregorianCalendar(2027, 0, 4, 9, 5, 7).getTime(),
                timeConverter.getDateFromMySqlFormat("2027-01-04 09:05:07"));
        // A string with only the hour parses, with minutes and seconds taken as zero.
        assertEquals("2027-01-04 09:00:00",
                timeConverter.getMysqlFormatFromDate(timeConverter.getDateFromMySqlFormat("2027-01-04 09")));
        // A fourth time field is read as milliseconds, adding 999 to the time.
        assertEquals(new GregorianCalendar(2027, 0, 4, 23, 59, 59).getTime().getTime() + 999,
                timeConverter.getDateFromMySqlFormat("2027-01-04 23:59:59:999").getTime());
    }

    @Test
    public void friendlyDuration() {
        // Minutes are zero-padded to two digits, and hours do not wrap at 24.
        assertEquals("1:30", timeConverter.getFriendlyDuration(90 * 60000L));
        assertEquals("0:05", timeConverter.getFriendlyDuration(5 * 60000L));
        assertEquals("26:00", timeConverter.getFriendlyDuration(26 * 3600000L));
    }
}
