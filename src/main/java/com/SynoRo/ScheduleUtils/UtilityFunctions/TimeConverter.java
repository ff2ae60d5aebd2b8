/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text and Date, and formats a millisecond duration as
 * hours and minutes.
 */
package com.SynoRo.ScheduleUtils.UtilityFunctions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeConverter
{
    private final SimpleDateFormat sdf;

    public TimeConverter()
    {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public Date getDateFromMySqlFormat(String date)
    {
        long ms = 0;
        int hh = 0;
        int mm = 0;
        int ss = 0;

        // Needs a date and a time separated by a space; the date is split on "-" and the time on
        // ":".
        String[] splitFull = date.split(" ");
        String[] splitDate = splitFull[0].split("-");
        String[] splitTime = splitFull[1].split(":");

        // Missing time fields stay zero, e.g. "08:30" gives hh 8 and mm 30; a fourth field counts
        // as milliseconds, and fields past the fourth are ignored.
        switch (splitTime.length)
        {
            case 1:
            {
                hh = Integer.parseInt(splitTime[0]);
                break;
            }
            case 2:
            {
                hh = Integer.parseInt(splitTime[0]);
                mm = Integer.parseInt(splitTime[1]);
                break;
            }
            case 3:
            {
                hh = Integer.parseInt(splitTime[0]);
                mm = Integer.parseInt(splitTime[1]);
                ss = Integer.parseInt(splitTime[2]);
                break;
            }
            case 4:
            {
                hh = Integer.parseInt(splitTime[0]);
                mm = Integer.parseInt(splitTime[1]);
                ss = Integer.parseInt(splitTime[2]);
                ms = Integer.parseInt(splitTime[3]);
                break;
            }
            default:
            {
                hh = Integer.parseInt(splitTime[0]);
                mm = Integer.parseInt(splitTime[1]);
                ss = Integer.parseInt(splitTime[2]);
                ms = Integer.parseInt(splitTime[3]);
                break;
            }
        }

        // The month is reduced by one because GregorianCalendar months start at zero; milliseconds
        // are added afterwards since this constructor takes none.
        GregorianCalendar gc = new GregorianCalendar(Integer.parseInt(splitDate[0]),
                Integer.parseInt(splitDate[1]) - 1,
                Integer.parseInt(splitDate[2]), hh,
                mm, ss);

        return new Date(gc.getTime().getTime() + ms);
    }

    public String getMysqlFormatFromDate(Date date)
    {
        return sdf.format(date.getTime());
    }

    public String getFriendlyDuration(long duration)
    {
        long remM = 0;
        long remH = 0;

        // Whole hours come first, then the remaining minutes: 5400000 ms gives 1 and 30, returned
        // as "1:30", and leftover seconds are dropped.
        remH = duration / 3600000;
        remM = (duration - (3600000 * remH)) / 60000;

        return Long.toString(remH) + ":" + String.format("%02d", remM);
    }
}
