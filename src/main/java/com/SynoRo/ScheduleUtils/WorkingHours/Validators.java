/*
 * Checks one day's working-hours entry (a FromToByDay holding a day number and From/To time
 * strings) and returns either "Success" or the error messages joined together. The caller supplies
 * the entry through the constructor or setter and then calls validateTimePart. That method maps
 * the day to a name used in messages and matches each time against the stored regex. It then
 * splits each time on the colon, range-checks it and converts it to minutes since midnight, and
 * finally checks empty pairing and order. A separate method checks date-time strings against a
 * fixed digit layout.
 */
package com.SynoRo.ScheduleUtils.WorkingHours;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validation Checks for WorkingHRS client object
 */
public class Validators {

    private Pattern pattern;
    /**
     * Reassigned for each From and To check, so nothing in it carries over between calls.
     */
    private Matcher matcher;

    /**
     * Returned on its own when the day is outside 1 to 7, with no time checks done.
     */
    private final String invalidDOW = "Invalid Day of Week. Valid Values are 1 - 7 (Sunday to Saturday)";
    private String dayOfWeek;
    /**
     * Only the shape is checked here, so "99:99" matches and the hour and minute ranges are tested
     * afterwards.
     */
    private String timePattern = "^\\d{1,2}:{1}\\d{1,2}$";
    private FromToByDay fromToByDay;

    public Validators() {
    }

    public Validators(FromToByDay fromToByDay) {

        this.fromToByDay = fromToByDay;
    }

    public void setFromToByDay(FromToByDay fromToByDay) {

        this.fromToByDay = fromToByDay;
    }

    public void setTimePattern(String timePattern) {
        this.timePattern = timePattern;
    }

    public String getTimePattern() {
        return this.timePattern;
    }

    public String validateTimePart(String strPattern) {
        // Replaces the stored pattern for this call and for every later call on this instance.
        this.timePattern = strPattern;
        return validateTimePart();
    }

    /**
     * Needs fromToByDay set first, or the first getDay call throws a NullPointerException.
     */
    public String validateTimePart() {

        String result = "";

        if (fromToByDay.getDay() >= 1 && fromToByDay.getDay() <= 7) {

            switch (fromToByDay.getDay()) {
                case 1:
                    dayOfWeek = "Sunday";
                    break;
                case 2:
                    dayOfWeek = "Monday";
                    break;
                case 3:
                    dayOfWeek = "Tuesday";
                    break;
                case 4:
                    dayOfWeek = "Wednesday";
                    break;
                case 5:
                    dayOfWeek = "Thursday";
                    break;
                case 6:
                    dayOfWeek = "Friday";
                    break;
                case 7:
                    dayOfWeek = "Saturday";
                    break;
                default:
                    dayOfWeek = invalidDOW;
                    break;
            }

            // Compiled on each call, so setTimePattern changes take effect on the next validation.
            pattern = Pattern.compile(timePattern);
            // Times as minutes since midnight, used to check that From is not after To
            int fromTime, toTime;

            fromTime = 0;
            toTime = 0;

            if (fromToByDay.getFrom() != null) {

                matcher = pattern.matcher(fromToByDay.getFrom());

                // find(0) resets the matcher and searches from the start. An empty From matches
                // neither branch, counts as unset and leaves fromTime at 0.
                if (!matcher.find(0) && !fromToByDay.getFrom().isEmpty()) {
                    result = "Invalid From Value: " + fromToByDay.getFrom() + " For: " + dayOfWeek;
                } else if (matcher.find(0) && !fromToByDay.getFrom().isEmpty()) {

                    String fromHHMM = fromToByDay.getFrom();
                    // The default pattern allows one colon, so split yields two parts; "9:05"
                    // gives 9 and 5, and fromTime becomes 545.
                    String[] fromHHMMArray = fromHHMM.split(":");

                    int intFromHH = Integer.parseInt(fromHHMMArray[0]);
                    int intFromMM = Integer.parseInt(fromHHMMArray[1]);

                    if (intFromHH <= 23 && intFromHH >= 0) {

                        if (intFromHH < 24 && intFromHH > -1) {
                            fromTime += intFromHH * 60;
                        }
                    } else {
                        // The minute check still runs after a bad hour, and its message is
                        // appended with no separator.
                        result = "Invalid From Value: " + fromToByDay.getFrom() + " For: " + dayOfWeek + " Hour value must be between 0 and 23 (inclusive)";
                    }

                    if (intFromMM <= 59 && intFromMM >= 0) {

                        if (intFromMM < 60 && intFromMM > -1) {
                            fromTime += intFromMM;
                        }
                    } else {
                        result += "Invalid From Value: " + fromToByDay.getFrom() + " For: " + dayOfWeek + " Minute value must be between 0 and 59 (inclusive)";
                    }
                }
            } else {
                if (fromToByDay.getFrom() == null) {
                    result = "From value cannot be null: " + dayOfWeek;
                }
            }

            if (fromToByDay.getTo() != null) {

                matcher = pattern.matcher(fromToByDay.getTo());

                if (!matcher.find(0) && !fromToByDay.getTo().isEmpty()) {
                    // Each To message is prefixed with a newline, so it follows any From message
                    // on its own line.
                    result += "\nInvalid To Value: " + fromToByDay.getTo() + " For: " + dayOfWeek;
                } else if (matcher.find(0) && !fromToByDay.getTo().isEmpty()) {

                    String toHHMM = fromToByDay.getTo();
                    String[] toHHMMArray = toHHMM.split(":");

                    int toIntHH = Integer.parseInt(toHHMMArray[0]);
                    int toIntMM = Integer.parseInt(toHHMMArray[1]);

                    if (toIntHH <= 23 && toIntHH >= 0) {

                        if (toIntHH < 24 && toIntHH > -1) {
                            toTime += toIntHH * 60;
                        }
                    } else {
                        result += "\nInvalid To Value: " + fromToByDay.getTo() + " For: " + dayOfWeek + " Hour value must be between 0 and 23 (inclusive)";
                    }

                    if (toIntMM <= 59 && toIntMM >= 0) {

                        if (toIntMM < 60 && toIntMM > -1) {
                            toTime += toIntMM;
                        }
                    } else {
                        result += "\nInvalid To Value: " + fromToByDay.getTo() + " For: " + dayOfWeek + " Minute value must be between 0 and 59 (inclusive)";
                    }
                }
            } else {
                if (fromToByDay.getTo() == null) {
                    // Uses no newline prefix, unlike the other To messages.
                    result += "To value cannot be null: " + dayOfWeek;
                }
            }

            if (fromToByDay.getFrom() != null && fromToByDay.getTo() != null) {
                // Exactly one empty time is an error, while both empty means a day with no hours
                // and passes.
                if ((fromToByDay.getFrom().isEmpty() && !fromToByDay.getTo().isEmpty()) || (!fromToByDay.getFrom().isEmpty() && fromToByDay.getTo().isEmpty())) {
                    result += "If From value is empty so mut be the To value." + dayOfWeek;
                }
            }

            // Both times default to 0 when empty or unparsed, so From "17:00" and To "09:00" give
            // 1020 and 540 and add this message.
            if (toTime < fromTime) {
                result += "From value may not be after To value." + dayOfWeek;
            }

            // "Success" is returned only when no check appended a message.
            if (result.equals("")) {
                result = "Success";
            }
        } else {
            result = invalidDOW;
        }
        return result;
    }

    /**
     * Trims the input, then requires four digits, dash, two digits, dash, two digits, one
     * whitespace and then two-digit fields for hours, minutes and seconds. Ranges are not checked,
     * so month 13 still matches, and a null argument throws at trim.
     */
    public boolean validateMySQLFormat(String date) {
        String primDatePattern = "^\\d{4}-\\d{2}-\\d{2}\\s{1}\\d{2}:{1}\\d{2}:{1}\\d{2}$";
        Pattern pattern;
        Matcher matcher;
        date = date.trim();

        pattern = Pattern.compile(primDatePattern);
        matcher = pattern.matcher(date);

        // The pattern is anchored at both ends, so find succeeds only when the whole trimmed
        // string matches.
        return matcher.find();
    }
}
