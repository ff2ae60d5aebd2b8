/*
 * Computes free time from a list of booked schedule items and per-day opening hours: the next free
 * moment at or after a given time, the gaps between consecutive bookings, and the free slots
 * between two dates. getNextAvailable and getAvailableTimes first pass the opening hours through
 * set247 and store the result in fromToByDays. Bookings are sorted once through setScheduleItems,
 * and after that isSortedFlag makes every later call reuse the stored list and ignore its items
 * argument. Opening hours for a day come back as a two-element array used as opening and closing
 * bounds, or null for a closed day, and the code steps to later days with getDayStart and
 * getNextOpeningTime.
 */
package com.SynoRo.ScheduleUtils;

import com.SynoRo.ScheduleUtils.ScheduleItems.ScheduleItem;
import com.SynoRo.ScheduleUtils.UtilityFunctions.UtilityFunctions;
import com.SynoRo.ScheduleUtils.WorkingHours.FromToByDay;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AvailabilityCalculator {

    /**
     * Written by getGaps: the end time of the last item it compared, or the anchor passed in when
     * there are no items.
     */
    private Date gapsEndAnchor;
    /**
     * Starts as an empty list so getScheduleItems has a list before any setter runs;
     * setScheduleItems replaces it with the sorted result.
     */
    private List<ScheduleItem> scheduleItems = new ArrayList<>();
    private final UtilityFunctions utilityFunctions = new UtilityFunctions();
    /**
     * False until setScheduleItems runs and never cleared in this class, so once bookings are
     * stored the items arguments of the calculators have no effect; call setScheduleItems to
     * replace them.
     */
    private boolean isSortedFlag;
    /**
     * Null until set; getNextAvailable and getAvailableTimes overwrite it with the set247 output,
     * so getFromToByDays afterwards returns that processed list.
     */
    private List<FromToByDay> fromToByDays;

    /**
     * Leaves isSortedFlag false, so the first calculation call sorts and adopts the items it is
     * given.
     */
    public AvailabilityCalculator() {
    }

    public AvailabilityCalculator(List<ScheduleItem> scheduleItems, List<FromToByDay> fromToByDays) {
        setScheduleItems(scheduleItems);
        this.fromToByDays = fromToByDays;
    }

    /**
     * Stores the bookings as returned by getSortedScheduleItems keyed on START; the
     * neighbour-by-neighbour scans below compare item i's end with item i+1's start and depend on
     * this ordering.
     */
    public void setScheduleItems(List<ScheduleItem> scheduleItems) {
        this.scheduleItems = utilityFunctions.getSortedScheduleItems(UtilityFunctions.START, true, scheduleItems);
        isSortedFlag = true;
    }

    public void setFromToByDays(List<FromToByDay> fromToByDays) {
        this.fromToByDays = fromToByDays;
    }

    public List<ScheduleItem> getScheduleItems() {
        return scheduleItems;
    }

    public List<FromToByDay> getFromToByDays() {
        return fromToByDays;
    }

    /**
     * Returns dateTime itself when it is free, otherwise the earliest later instant that is inside
     * opening hours and not covered by a booking, trying in turn the hours around dateTime, the
     * ends of bookings, gaps between neighbouring bookings and finally the time after the last
     * booking; returns null if none of those branches matches.
     */
    public Date getNextAvailable(Date dateTime, List<ScheduleItem> items, List<FromToByDay> fromToByDays) {

        // Replaces the stored hours on every call, which also changes what getAvailableTimes and
        // getFromToByDays see later.
        this.fromToByDays = utilityFunctions.set247(fromToByDays);

        if (!isSortedFlag) {
            setScheduleItems(items);
        }

        // Fast path: when isAvailableAt accepts dateTime against the bookings and hours, no search
        // is needed.
        if (utilityFunctions.isAvailableAt(dateTime, scheduleItems, this.fromToByDays)) {
            return dateTime;
        }

        // Null here means the day of dateTime has no opening hours.
        Date[] fromTo = utilityFunctions.getOpeningHours(dateTime, this.fromToByDays);

        int itemCount = 0;
        // With no bookings the answer depends on hours alone, and every branch in this block
        // returns: closed day gives the next opening from tomorrow's start, before opening gives
        // opening, after closing gives the next opening from tomorrow, and inside hours gives
        // dateTime. For hours 09:00-17:00, 08:00 gives 09:00 and 18:00 gives the next day's
        // opening.
        if (scheduleItems == null || scheduleItems.size() == 0) {
            if (fromTo == null) {
                Date dayEnd = utilityFunctions.getDayStart(dateTime, 1);

                //if dayEnd is a closed day loop until first subsequent open day is found.
                return utilityFunctions.getNextOpeningTime(dayEnd, this.fromToByDays);
            }
            if (fromTo != null) {
                if (fromTo[0].getTime() >= dateTime.getTime()) {
                    return fromTo[0];
                } else if (fromTo[0].getTime() < dateTime.getTime()) {
                    if (dateTime.getTime() >= fromTo[1].getTime()) {
                        Date dayEnd = utilityFunctions.getDayStart(dateTime, 1);

                        //if dayEnd is a closed day loop until first subsequent open day is found.
                        return utilityFunctions.getNextOpeningTime(dayEnd, this.fromToByDays);
                    } else if (dateTime.getTime() < fromTo[1].getTime())
                        return dateTime;
                }
            }
        } else {
            // Only reached with a non-empty list, so itemCount - 1 below is a valid index of the
            // last booking.
            itemCount = scheduleItems.size();
        }

        // On a closed day the search works with the hours of the next opening day after tomorrow's
        // start.
        if (fromTo == null) {
            fromTo = utilityFunctions.getOpeningHours(utilityFunctions.getNextOpeningTime(
                    utilityFunctions.getDayStart(dateTime, 1), this.fromToByDays), this.fromToByDays);
        }

        // If dateTime is already at or past closing, the window moves to the next opening day, so
        // later checks compare against hours that still lie ahead.
        if (dateTime.getTime() >= fromTo[1].getTime()) {
            fromTo = utilityFunctions.getOpeningHours(utilityFunctions.getNextOpeningTime(
                    utilityFunctions.getDayStart(fromTo[1], 1), this.fromToByDays), this.fromToByDays);
        }

        // A non-negative result is the index of the booking covering dateTime and is used directly
        // with get.
        int currentIndex = utilityFunctions.hasAppointmentAtTime(dateTime, scheduleItems);

        if (currentIndex > -1) {
            if (dateTime.getTime() >= fromTo[0].getTime()) {
                // The covering booking's end is returned only when the booking starts after
                // opening and before closing, its end is not inside another booking, and that end
                // falls inside the same day's hours; otherwise the search continues with the
                // neighbour scan.
                if (scheduleItems.get(currentIndex).getStartTime().getTime() <= dateTime.getTime() &&
                        scheduleItems.get(currentIndex).getStartTime().getTime() > fromTo[0].getTime() &&
                        scheduleItems.get(currentIndex).getStartTime().getTime() < fromTo[1].getTime() &&
                        utilityFunctions.hasAppointmentAtTime(scheduleItems.get(currentIndex).getEndTime(),
                                scheduleItems) < 0 &&
                        scheduleItems.get(currentIndex).getEndTime().getTime() >= fromTo[0].getTime() &&
                        scheduleItems.get(currentIndex).getEndTime().getTime() < fromTo[1].getTime()) {
                    return scheduleItems.get(currentIndex).getEndTime();
                }
            } else if (dateTime.getTime() < fromTo[0].getTime()) {
                // dateTime is before opening, so opening is returned when this booking is over by
                // then and nothing else is booked at opening.
                if (scheduleItems.get(currentIndex).getEndTime().getTime() <= fromTo[0].getTime()) {
                    if (utilityFunctions.hasAppointmentAtTime(fromTo[0], scheduleItems) < 0) {
                        return fromTo[0];
                    }
                }
            }
        } else if (currentIndex < 0) {
            // No booking covers dateTime, so currentIndex becomes the first booking after it, or
            // stays negative when there is none.
            currentIndex = utilityFunctions.getFirstItemAfter(dateTime, scheduleItems, true);

            // Free and inside hours: dateTime itself is the answer.
            if (dateTime.getTime() >= fromTo[0].getTime() && dateTime.getTime() < fromTo[1].getTime()) {
                return dateTime;
            } else if (currentIndex > -1) {
                // Opening is returned when dateTime is before opening and the next booking starts
                // after opening, leaving opening time free unless another booking covers it.
                if (dateTime.getTime() < fromTo[0].getTime() &&
                        scheduleItems.get(currentIndex).getStartTime().getTime() > fromTo[0].getTime()) {
                    if (utilityFunctions.hasAppointmentAtTime(fromTo[0], scheduleItems) < 0) {
                        return fromTo[0];
                    }
                } else if (scheduleItems.get(currentIndex).getEndTime().getTime() <= fromTo[0].getTime()) {
                    if (utilityFunctions.hasAppointmentAtTime(fromTo[0], scheduleItems) < 0) {
                        return fromTo[0];
                    }
                }
            }
        }

        // No later booking exists, so only the hours decide: opening, dateTime itself, or the next
        // day's opening, each checked once more against the bookings.
        if (currentIndex < 0) {
            if (dateTime.getTime() < fromTo[0].getTime()) {
                if (utilityFunctions.hasAppointmentAtTime(fromTo[0], scheduleItems) < 0) {
                    return fromTo[0];
                }
            } else if (dateTime.getTime() < fromTo[1].getTime()) {
                if (utilityFunctions.hasAppointmentAtTime(dateTime, scheduleItems) < 0) {
                    return dateTime;
                }
            } else if (dateTime.getTime() >= fromTo[1].getTime()) {
                fromTo = utilityFunctions.getOpeningHours(utilityFunctions.getNextOpeningTime(
                        utilityFunctions.getDayStart(dateTime, 1), this.fromToByDays), this.fromToByDays);

                if (utilityFunctions.hasAppointmentAtTime(fromTo[0], scheduleItems) < 0) {
                    return fromTo[0];
                }
            }
        }

        // The loop walks pairs (currentIndex, currentIndex + 1) and relies on moreItems being
        // positive only while the next index is valid, because ++currentIndex is read straight
        // after.
        int moreItems = utilityFunctions.moreItems(currentIndex, scheduleItems);

        while (moreItems > 0) {
            ScheduleItem item1 = scheduleItems.get(currentIndex);
            ScheduleItem item2 = scheduleItems.get(++currentIndex);

            // Hours are fetched for the day on which item1 ends, which may differ from the day of
            // dateTime.
            fromTo = utilityFunctions.getOpeningHours(item1.getEndTime(), this.fromToByDays);
            // Only a real gap counts; touching bookings such as 10:00-11:00 and 11:00-12:00 are
            // skipped because 11:00 is not less than 11:00.
            if (item1.getEndTime().getTime() < item2.getStartTime().getTime() && fromTo != null) {
                if (item1.getEndTime().getTime() >= fromTo[0].getTime() &&
                        item1.getEndTime().getTime() < fromTo[1].getTime()) {
                    if (utilityFunctions.hasAppointmentAtTime(item1.getEndTime(), scheduleItems) < 0) {
                        return item1.getEndTime();
                    }
                } else {
                    // item1 ended outside hours, so the gap's candidate is the opening of item2's
                    // day, accepted only if item2 starts after it, it is not before dateTime and
                    // no booking covers it.
                    fromTo = utilityFunctions.getOpeningHours(item2.getStartTime(), this.fromToByDays);
                    if (fromTo != null && item2.getStartTime().getTime() > fromTo[0].getTime() &&
                            fromTo[0].getTime() >= dateTime.getTime() &&
                            utilityFunctions.hasAppointmentAtTime(fromTo[0], scheduleItems) < 0) {
                        return fromTo[0];
                    }
                }
            }
            moreItems = utilityFunctions.moreItems(currentIndex, scheduleItems);
        }
        // No gap qualified, so the last booking by start time decides the answer.
        ScheduleItem item = scheduleItems.get(itemCount - 1);
        fromTo = utilityFunctions.getOpeningHours(item.getStartTime(), this.fromToByDays);

        // Opening on the last booking's day is free if the booking starts after it and nothing
        // covers it; for hours 09:00-17:00, a last booking 15:00-16:00 and dateTime 08:00 this
        // gives 09:00.
        if (fromTo != null && item.getStartTime().getTime() > fromTo[0].getTime() &&
                utilityFunctions.hasAppointmentAtTime(fromTo[0], scheduleItems) < 0 &&
                fromTo[0].getTime() >= dateTime.getTime()) {
            return fromTo[0];
        }

        // Offset 0 looks up the day on which the last booking ends; if that day has no hours the
        // next call starts from the following day.
        fromTo = utilityFunctions.getOpeningHours(
                utilityFunctions.getNextOpeningTime(
                        utilityFunctions.getDayStart(item.getEndTime(), 0), this.fromToByDays)
                , this.fromToByDays);

        if (fromTo == null) {
            fromTo = utilityFunctions.getOpeningHours(
                    utilityFunctions.getNextOpeningTime(
                            utilityFunctions.getDayStart(item.getEndTime(), 1), this.fromToByDays)
                    , this.fromToByDays);
        }

        // Booking ends before opening: opening is free. Ends inside hours: its end is free. Ends
        // at or after closing: look again, then take the next day's opening.
        if (item.getEndTime().getTime() < fromTo[0].getTime()) {
            return fromTo[0];
        } else if (item.getEndTime().getTime() >= fromTo[0].getTime() && item.getEndTime().getTime() < fromTo[1].getTime()) {
            return item.getEndTime();
        } else if (item.getEndTime().getTime() >= fromTo[1].getTime()) {
            fromTo = utilityFunctions.getOpeningHours(
                    utilityFunctions.getNextOpeningTime(
                            utilityFunctions.getDayStart(
                                    item.getEndTime(),
                                    0),
                            this.fromToByDays), this.fromToByDays);

            if (item.getEndTime().getTime() < fromTo[0].getTime()) {
                return fromTo[0];
            } else if (item.getEndTime().getTime() >= fromTo[0].getTime() && item.getEndTime().getTime() < fromTo[1].getTime()) {
                return item.getEndTime();
            } else if (item.getEndTime().getTime() >= fromTo[1].getTime()) {
                // The final fallback indexes [0] of the looked-up hours without a null check, so
                // it expects getNextOpeningTime to land on a day with hours.
                return utilityFunctions.getOpeningHours(utilityFunctions.getNextOpeningTime(
                        utilityFunctions.getDayStart(item.getEndTime(), 1), this.fromToByDays), this.fromToByDays)[0];
            }
        }

        // Reached when none of the hour comparisons above matched.
        return null;
    }

    /**
     * Returns gaps between consecutive bookings as ScheduleItem ranges from one booking's end to
     * the next one's start, starting at the first booking that ends at or after gapsEndAnchor;
     * opening hours are not consulted.
     */
    public List<ScheduleItem> getGaps(Date gapsEndAnchor, List<ScheduleItem> items) {

        List<ScheduleItem> gapList = new ArrayList<>();
        int itemCount;

        if (!isSortedFlag) {
            setScheduleItems(items);
        }

        ScheduleItem item1, item2 = null;
        itemCount = scheduleItems.size();
        // Defaults to itemCount so that when no booking ends at or after the anchor the scan loop
        // does not run and the result is empty.
        int i = itemCount;
        // find the first item that ends at or after the anchor
        for (int c = 0; c < itemCount; c++) {
            if (scheduleItems.get(c).getEndTime().getTime() >= gapsEndAnchor.getTime()) {
                i = c;
                break;
            }
        }

        // Pairs stop at the last index because each step reads index i + 1.
        int endIndex = itemCount - 1;

        while (i < endIndex) {
            item1 = scheduleItems.get(i);
            item2 = scheduleItems.get(++i);

            // Only strictly separated neighbours give a gap. For bookings 09:00-10:00,
            // 11:00-12:00, 12:00-13:00 and anchor 09:30 the scan starts at index 0, adds
            // 10:00-11:00, skips the touching pair and stores 13:00 as the end anchor.
            if (item1.getEndTime().getTime() < item2.getStartTime().getTime()) {
                gapList.add(new ScheduleItem(item1.getEndTime(), item2.getStartTime()));
            }
        }
        if (itemCount > 1) {
            // item2 stays null when the scan loop never ran, as when the matching booking is the
            // last one or none matched; then the last booking's end is stored.
            this.gapsEndAnchor = item2 != null ? item2.getEndTime() : scheduleItems.get(endIndex).getEndTime();
        } else if (itemCount == 1) {
            this.gapsEndAnchor = scheduleItems.get(endIndex).getEndTime();
        } else if (itemCount < 1) {
            gapList.removeAll(gapList);
            // With no bookings the anchor passed in is kept unchanged.
            this.gapsEndAnchor = gapsEndAnchor;
        }
        return gapList;
    }

    /**
     * Collects free slots between start and end, day by day, clipped to each day's opening hours
     * and split around that day's bookings. For hours 09:00-17:00, start 08:00, end 18:00 and
     * bookings 10:00-11:00 and 13:00-14:00 the result is 09:00-10:00, 11:00-13:00 and 14:00-17:00.
     */
    public List<ScheduleItem> getAvailableTimes(Date start, Date end, List<ScheduleItem> items, List<FromToByDay> fromToByDays) {

        Date slotStart = null;

        List<ScheduleItem> availableList = new ArrayList<>();
        //we'll need this to set bounds at any time...
        this.fromToByDays = utilityFunctions.set247(fromToByDays);

        // Hours of the day containing start; if that day is closed the next opening day is used
        // instead.
        Date[] fromTo = utilityFunctions.getOpeningHours(start, this.fromToByDays);

        //where the day's opening and closing hours non-available...
        if (fromTo == null) {
            Date tomorrow = utilityFunctions.getDayStart(start, 1);
            fromTo = utilityFunctions.getOpeningHours(
                    utilityFunctions.getNextOpeningTime(tomorrow, this.fromToByDays), this.fromToByDays);
        }

        if (!isSortedFlag) {
            setScheduleItems(items);
        }

        // Each pass works only on the bookings that getItemsForDay returns for the day of the
        // current opening time.
        List<ScheduleItem> itemsForDay = utilityFunctions.getItemsForDay(fromTo[0], scheduleItems);
        int itemCount = itemsForDay.size();

        //an iteration counter for the while loop
        int i;
        Date nextStart = null, endPoint = null;

        //loop thru the items until start day end day = end day...
        do {
            // Several bookings: the first slot runs from the later of opening and start to the
            // first booking's start, capped by end or closing.
            if (itemCount > 1) {
                //item[0]
                nextStart = itemsForDay.get(0).getStartTime();

                //first gap from opening time or start to first item
                if (fromTo[0].getTime() > start.getTime()) {
                    slotStart = fromTo[0];
                } else if (fromTo[0].getTime() <= start.getTime()) {
                    slotStart = start;
                } else {
                    slotStart = null;
                }

                //END POINT IS COMPLICATED
                if (fromTo[1].getTime() > end.getTime()) {
                    if (nextStart.getTime() >= end.getTime()) {
                        //end is before next item. ONLY KNOWN REF...
                        endPoint = end;
                    } else if (nextStart.getTime() >= end.getTime()) {
                        endPoint = null;
                    } else {
                        //...for end
                        endPoint = nextStart;
                    }
                } else if (fromTo[1].getTime() > end.getTime()) {
                    //closed hours start before end so endPoint unknown
                    endPoint = null;
                } else {
                    // Closing is at or before end, so the slot stops at closing or at the next
                    // booking's start, whichever comes first.
                    if (nextStart.getTime() >= fromTo[1].getTime()) {
                        //...for end
                        endPoint = fromTo[1];
                    } else if (nextStart.getTime() >= fromTo[1].getTime()) {
                        endPoint = null;
                    } else {
                        //...for end
                        endPoint = nextStart;
                    }
                }

                // A slot is added only when it has positive length, so a booking starting right at
                // opening adds nothing.
                if (slotStart.getTime() < endPoint.getTime()) {
                    ScheduleItem availableItem = new ScheduleItem(slotStart, endPoint);
                    availableList.add(availableItem);
                }

                // Walks neighbour pairs; after the loop i is the index of the day's last booking.
                i = 0;
                int moreItems = utilityFunctions.moreItems(i, itemsForDay);

                while (moreItems > 0) {
                    // The candidate gap runs from this booking's end to the next one's start and
                    // is then clipped up to opening or start.
                    slotStart = itemsForDay.get(i).getEndTime();
                    nextStart = itemsForDay.get(++i).getStartTime();
                    if (slotStart.getTime() < nextStart.getTime()) {

                        if (fromTo[0].getTime() > start.getTime()) {
                            if (slotStart.getTime() < fromTo[0].getTime()) {
                                if (slotStart.getTime() < fromTo[0].getTime()) {
                                    slotStart = fromTo[0];
                                } else {
                                    slotStart = null;
                                }
                            }
                        } else if (fromTo[0].getTime() > start.getTime()) {
                            slotStart = null;
                            //TODO this seems redundant
                        } else if (slotStart.getTime() < start.getTime()) {
                            if (slotStart.getTime() < start.getTime()) {
                                slotStart = start;
                            } else {
                                //TODO this seems redundant
                                slotStart = null;
                            }
                        }

                        if (fromTo[1].getTime() > end.getTime()) {
                            if (nextStart.getTime() >= end.getTime()) {
                                //end is before next item. ONLY KNOWN REF...
                                endPoint = end;
                            } else if (nextStart.getTime() >= end.getTime()) {
                                endPoint = null;
                            } else {
                                //...for end
                                endPoint = nextStart;
                            }
                        } else if (fromTo[1].getTime() > end.getTime()) {
                            //closed hours start before end so endPoint unknown
                            endPoint = null;
                        } else {
                            if (nextStart.getTime() >= fromTo[1].getTime()) {
                                //...for end
                                endPoint = fromTo[1];
                            } else if (nextStart.getTime() >= fromTo[1].getTime()) {
                                endPoint = null;
                            } else {
                                //...for end
                                endPoint = nextStart;
                            }
                        }

                        if (slotStart.getTime() < endPoint.getTime()) {
                            ScheduleItem availableItem = new ScheduleItem(slotStart, endPoint);
                            availableList.add(availableItem);
                        }
                    }
                    moreItems = utilityFunctions.moreItems(i, itemsForDay);
                }
                //last PUT from last item to end of day
                slotStart = itemsForDay.get(i).getEndTime();

                //START POINT
                if (fromTo[0].getTime() >= start.getTime()) {
                    // After the last booking the slot starts at its end, moved up to opening or
                    // start when it ends earlier, and runs to end or closing, whichever is sooner.
                    if (slotStart.getTime() < fromTo[0].getTime()) {
                        if (slotStart.getTime() < fromTo[0].getTime()) {
                            slotStart = fromTo[0];
                        }
                    }
                } else if (fromTo[0].getTime() < start.getTime()) {
                    if (slotStart.getTime() < start.getTime()) {
                        if (slotStart.getTime() < start.getTime()) {
                            slotStart = start;
                        }
                    }
                }

                //END POINT
                if (fromTo[1].getTime() >= end.getTime()) {
                    //no items after last so endPoint known...
                    endPoint = end;
                } else if (fromTo[1].getTime() < end.getTime()) {
                    endPoint = fromTo[1];
                }

                if (slotStart.getTime() < endPoint.getTime()) {
                    ScheduleItem availableItem = new ScheduleItem(slotStart, endPoint);
                    availableList.add(availableItem);
                }
            } else if (itemCount > 0) {
                // Single booking: a slot before it is added only when it starts after the later of
                // opening and start, and ends at the booking's start or at end.
                if (fromTo[0].getTime() > start.getTime()) {
                    if (itemsForDay.get(0).getStartTime().getTime() > fromTo[0].getTime()) {
                        slotStart = fromTo[0];
                        if (itemsForDay.get(0).getStartTime().getTime() <= end.getTime()) {
                            endPoint = itemsForDay.get(0).getStartTime();
                        } else if (itemsForDay.get(0).getStartTime().getTime() > end.getTime()) {
                            endPoint = end;
                        }
                        if (slotStart.getTime() < endPoint.getTime()) {
                            ScheduleItem availableItem = new ScheduleItem(slotStart, endPoint);
                            availableList.add(availableItem);
                        }
                    }
                } else if (fromTo[0].getTime() <= start.getTime()) {
                    if (itemsForDay.get(0).getStartTime().getTime() > start.getTime()) {
                        slotStart = start;
                        if (itemsForDay.get(0).getStartTime().getTime() <= end.getTime()) {
                            endPoint = itemsForDay.get(0).getStartTime();
                        } else if (itemsForDay.get(0).getStartTime().getTime() > end.getTime()) {
                            endPoint = end;
                        }
                        if (slotStart.getTime() < endPoint.getTime()) {
                            ScheduleItem availableItem = new ScheduleItem(slotStart, endPoint);
                            availableList.add(availableItem);
                        }
                    }
                }
                // The slot after the single booking starts at its end, or at start if it ended
                // earlier, and stops at end when closing is later, otherwise at closing.
                if (fromTo[1].getTime() > end.getTime()) {
                    if (itemsForDay.get(0).getEndTime().getTime() < end.getTime()) {
                        if (itemsForDay.get(0).getEndTime().getTime() >= start.getTime()) {
                            slotStart = itemsForDay.get(0).getEndTime();
                        } else if (itemsForDay.get(0).getEndTime().getTime() < start.getTime()) {
                            slotStart = start;
                        }

                        if (slotStart.getTime() < end.getTime()) {
                            endPoint = end;

                            ScheduleItem availableItem = new ScheduleItem(slotStart, endPoint);
                            availableList.add(availableItem);
                        } else {
                            endPoint = end;
                        }
                    }
                } else if (fromTo[1].getTime() <= end.getTime()) {
                    if (itemsForDay.get(0).getEndTime().getTime() < fromTo[1].getTime()) {
                        if (itemsForDay.get(0).getEndTime().getTime() >= start.getTime()) {
                            slotStart = itemsForDay.get(0).getEndTime();
                        } else if (itemsForDay.get(0).getEndTime().getTime() < start.getTime()) {
                            slotStart = start;
                        }
                        endPoint = fromTo[1];
                        if (slotStart.getTime() < endPoint.getTime()) {
                            ScheduleItem availableItem = new ScheduleItem(slotStart, endPoint);
                            availableList.add(availableItem);
                        }
                    }
                }
            } else if (itemCount < 1) {
                // No bookings: one slot from the later of opening and start to the earlier of
                // closing and end. With hours 09:00-17:00, start 08:00 and end 12:00 this gives
                // 09:00-12:00.
                endPoint = end;
                if (itemCount < 1) {
                    if (fromTo[0].getTime() > start.getTime()) {
                        slotStart = fromTo[0];
                    } else if (fromTo[0].getTime() <= start.getTime()) {
                        slotStart = start;
                    }
                    if (fromTo[1].getTime() <= end.getTime()) {
                        if (fromTo[1].getTime() <= end.getTime()) {
                            endPoint = fromTo[1];
                        } else {
                            endPoint = nextStart;
                        }
                    }
                    if (slotStart.getTime() < endPoint.getTime()) {
                        ScheduleItem availableItem = new ScheduleItem(slotStart, endPoint);
                        availableList.add(availableItem);
                    }
                }
            }
            // Moves to the start of the next day after the current opening and then to its opening
            // hours; the loop ends once that day start is not before end.
            nextStart = utilityFunctions.getDayStart(fromTo[0], 1);
            fromTo = utilityFunctions.getOpeningHours(utilityFunctions.getNextOpeningTime(nextStart, this.fromToByDays)
                    , this.fromToByDays);
            // Bookings are regrouped for the new day before the next pass.
            itemsForDay = utilityFunctions.getItemsForDay(fromTo[0], scheduleItems);
            itemCount = itemsForDay.size();
        } while (nextStart.getTime() < end.getTime());

        // Slots come out in day order and, within a day, in booking order.
        return availableList;
    }
}
