/*
 * Answers scheduling questions over lists of ScheduleItem and a week of FromToByDay working hours:
 * sorting items, whether a moment is open or booked, a day's opening window, the next opening time
 * and calendar-day arithmetic. Working-hour strings take the form "HH", "HH:MM", "HH:MM:SS" or
 * "HH:MM:SS:MS". They are turned into milliseconds or calendar fields and matched to a day through
 * Calendar.DAY_OF_WEEK. Sorting copies items into SortableItem tags, bubble-sorts them and
 * rebuilds fresh ScheduleItem objects. One GregorianCalendar field is shared by most methods; each
 * sets its time before reading it, and getDayStart replaces it with a new instance.
 */
package com.SynoRo.ScheduleUtils.UtilityFunctions;

import com.SynoRo.ScheduleUtils.ScheduleItems.ScheduleItem;
import com.SynoRo.ScheduleUtils.ScheduleItems.SortableItem;
import com.SynoRo.ScheduleUtils.WorkingHours.FromToByDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class UtilityFunctions
{
	/**
	 * Codes for the sortBy argument of getSortedScheduleItems, choosing start time, duration or
	 * end time as the sort key.
	 */
	public static final int					START	= 1;
	public static final int					DURATION	= 2;
	public static final int					END		= 3;

	/**
	 * Receives a sorted copy the first time hasAppointmentAtTime or hasItemForToday runs on this
	 * instance.
	 */
	private List <ScheduleItem>				scheduleItems;
	private List <FromToByDay>				fromToByDays;
	/**
	 * Starts false and is only ever set to true, so the sorting step in those two methods runs at
	 * most once per instance.
	 */
	private boolean							isSortedFlag;
	/**
	 * Reused across calls; getDayStart swaps in a new instance, which drops settings such as
	 * setFirstDayOfWeek made by earlier calls.
	 */
	private GregorianCalendar				calendar;

	public UtilityFunctions()
	{
		scheduleItems = new ArrayList <ScheduleItem>();
		fromToByDays = new ArrayList <FromToByDay>();

		calendar = new GregorianCalendar();
	}

	/* sortBy options:

	UtilityFunctions.START, UtilityFunctions.DURATION, UtilityFunctions.END

	boolean ascending options:

	true = ascending, false = descending

	returns a new list of ScheduleItem objects built
	from the provided item list sorted by the requested order.
	
	*/

	public List <ScheduleItem> getSortedScheduleItems(int sortBy, boolean ascending, List <ScheduleItem> items)
	{
		// Each item is wrapped in a SortableItem carrying one numeric tag, so the sort compares a
		// single number whichever key was chosen.
		List <SortableItem> tempItems = new ArrayList <SortableItem>();

		for (int n = 0, k = items.size(); n < k; n++)
		{
			SortableItem temp = new SortableItem();

			// A sortBy value other than START, DURATION or END leaves the tag unset.
			switch (sortBy)
			{
				case START:
				{
					temp.setSortableTag(items.get(n).getStartTime().getTime());
					break;
				}
				case DURATION:
				{
					temp.setSortableTag(items.get(n).getDuration());
					break;
				}
				case END:
				{
					temp.setSortableTag(items.get(n).getEndTime().getTime());
					break;
				}
			}

			temp.setStartTime(items.get(n).getStartTime());
			temp.setDuration(items.get(n).getDuration());
			temp.setEndTime(items.get(n).getEndTime());

			tempItems.add(temp);
		}

		// sort and return the items

		if (ascending)	//ascending
		{
			// Both sort helpers reorder tempItems in place and return new ScheduleItem objects, so
			// the order of the caller's list is left as it was.
			return scheduleItemsAsc(tempItems);
		}
		else	//descending
		{
			return scheduleItemsDesc(tempItems);
		}
	}

	// isOpen - returns true if the date falls within the working hours of its day
	public boolean isOpen(Date date, List <FromToByDay> workingHours)
	{
		// compare appointment time with working hour time:

		if (workingHours != null && workingHours.size() == 7)
		{
			// DAY_OF_WEEK values stay 1 for Sunday to 7 for Saturday whatever the first day of the
			// week, and getDay is compared against that numbering.
			calendar.setFirstDayOfWeek(Calendar.SUNDAY);
			calendar.setTime(date);

			int dayOfWeek = calendar.get(GregorianCalendar.DAY_OF_WEEK);

			FromToByDay matching = new FromToByDay();

			// Only the first entry for the weekday is used; later entries for the same day are
			// ignored.
			for (FromToByDay fromToByDay : workingHours)
			{
				if (fromToByDay.getDay() == dayOfWeek)
				{
					matching.setDay(fromToByDay.getDay());
					matching.setFrom(fromToByDay.getFrom());
					matching.setTo(fromToByDay.getTo());
					break;
				}
			}

			// A day whose from or to string is empty counts as closed.
			if (!matching.getFrom().equals("") && !matching.getTo().equals(""))
			{
				long from = 0;
				long to = 0;

				String[] fromSplit = matching.getFrom().split(":");
				String[] toSplit = matching.getTo().split(":");

				// Each time string becomes milliseconds since midnight; e.g. "09:30" gives 9 ×
				// 3600000 + 30 × 60000 = 34200000. With more than four fields, only the first
				// three are used.
				switch (fromSplit.length)	//HH:MM:SS
				{
					case 0:
					{
						from = 0;
						break;
					}
					case 1:	//HH
					{
						from = (Integer.parseInt(fromSplit[0]) * 3600000L);
						break;
					}
					case 2:	//HH:MM
					{
						from = (Integer.parseInt(fromSplit[0]) * 3600000L) + (Integer.parseInt(fromSplit[1]) * 60000L);
						break;
					}
					case 3:	//HH:MM:SS
					{
						from = (Integer.parseInt(fromSplit[0]) * 3600000L) + (Integer.parseInt(fromSplit[1]) * 60000L) + (Integer.parseInt(fromSplit[2]) * 1000L);
						break;
					}
					case 4:	//HH:MM:SS:MS
					{
						from = (Integer.parseInt(fromSplit[0]) * 3600000L) + (Integer.parseInt(fromSplit[1]) * 60000L) + (Integer.parseInt(fromSplit[2]) * 1000L) + Integer.parseInt(fromSplit[3]);
						break;
					}
					default:
					{
						from = (Integer.parseInt(fromSplit[0]) * 3600000L) + (Integer.parseInt(fromSplit[1]) * 60000L) + (Integer.parseInt(fromSplit[2]) * 1000L);
						break;
					}
				}

				switch (toSplit.length)	//HH:MM:SS
				{
					case 0:
					{
						to = 0;
						break;
					}
					case 1:	//HH
					{
						to = (Integer.parseInt(toSplit[0]) * 3600000L);
						break;
					}
					case 2:	//HH:MM
					{
						to = (Integer.parseInt(toSplit[0]) * 3600000L) + (Integer.parseInt(toSplit[1]) * 60000L);
						break;
					}
					case 3:	//HH:MM:SS
					{
						to = (Integer.parseInt(toSplit[0]) * 3600000L) + (Integer.parseInt(toSplit[1]) * 60000L) + (Integer.parseInt(toSplit[2]) * 1000L);
						break;
					}
					case 4:	//HH:MM:SS:MS
					{
						to = (Integer.parseInt(toSplit[0]) * 3600000L) + (Integer.parseInt(toSplit[1]) * 60000L) + (Integer.parseInt(toSplit[2]) * 1000L) + Integer.parseInt(toSplit[3]);
						break;
					}
					default:
					{
						to = (Integer.parseInt(toSplit[0]) * 3600000L) + (Integer.parseInt(toSplit[1]) * 60000L) + (Integer.parseInt(toSplit[2]) * 1000L);
						break;
					}
				}

				// Milliseconds are left out of the checked time and the range is half-open: with
				// to "23:59:59:999", to is 86399999 and the latest possible check, 86399000, still
				// falls inside.
				long timeToCheck = (calendar.get(Calendar.HOUR_OF_DAY) * 3600000L) + (calendar.get(Calendar.MINUTE) * 60000L) + (calendar.get(Calendar.SECOND) * 1000L);

				if (timeToCheck >= from && timeToCheck < to)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}

		}
		else
		{
			return true;	//assume its open always
		}
	}

	// hasAppointmentAtTime - returns index of appmt, or -1 if no appmts
	public int hasAppointmentAtTime(Date date, List <ScheduleItem> items)
	{
		// compare appointment time with APPOINTMENTS:

		if (items == null || items.size() == 0)
		{
			return -1;
		}

		if (!isSortedFlag)
		{
			scheduleItems.clear();
			scheduleItems.addAll(items);

			scheduleItems = getSortedScheduleItems(START, true, items);

			isSortedFlag = true;
		}

		// The returned index refers to the caller's items list in its given order, for the first
		// item whose half-open span from start to end contains date; a zero-length item never
		// matches.
		for (int i = 0, k = items.size(); i < k; i++)
		{
			if (date.getTime() >= items.get(i).getStartTime().getTime() && date.getTime() < items.get(i).getEndTime().getTime())
				return i;
		}

		return -1;
	}

	//isAvailableAt
	public boolean isAvailableAt(Date date, List <ScheduleItem> items, List <FromToByDay> workingHours)
	{
		// Working hours are checked first, so outside them the items are never scanned; inside
		// them, available means no item covers the moment.
		if (isOpen(date, workingHours))
		{
			return (hasAppointmentAtTime(date, items) == -1);
		}
		else
		{
			return false;
		}
	}

	//getDayStart
	public Date getDayStart(Date date, int dayOffset)
	{
		// Builds a fresh calendar instead of reusing the field; the result is local midnight of
		// the date's day, moved by dayOffset days.
		calendar = new GregorianCalendar();
		calendar.setTime(date);

		int start_year = calendar.get(Calendar.YEAR);
		int start_month = calendar.get(Calendar.MONTH);
		int start_date = calendar.get(Calendar.DATE);

		start_date += dayOffset;

		// The three-field constructor zeroes the time of day, and an out-of-range day number rolls
		// into the next month, so an offset of 1 from a month's last day gives the next month's
		// first day.
		calendar = new GregorianCalendar(start_year, start_month, start_date);

		return calendar.getTime();
	}

	//getOpeningHours
	public Date[] getOpeningHours(Date date, List <FromToByDay> fromToByDaysUsed)
	{
		// compare appointment time with working hour time:

		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		calendar.setTime(date);

		int dayOfWeek = calendar.get(GregorianCalendar.DAY_OF_WEEK);

		FromToByDay matching = new FromToByDay();

		// fromToByDaysUsed must not be null, and only the first entry for the weekday is used.
		for (FromToByDay fromToByDay : fromToByDaysUsed)
		{
			if (fromToByDay.getDay() == dayOfWeek)
			{
				matching.setDay(fromToByDay.getDay());
				matching.setFrom(fromToByDay.getFrom());
				matching.setTo(fromToByDay.getTo());
				break;
			}
		}

		// Returns null when the day's from or to string is empty; otherwise it returns a
		// two-element array of the opening and closing moments on date's own day.
		if (!matching.getFrom().equals("") && !matching.getTo().equals(""))
		{
			long from = 0;
			long to = 0;

			Date[] ret = new Date[2];	// 0 = start, 1 = end

			String[] fromSplit = matching.getFrom().split(":");
			String[] toSplit = matching.getTo().split(":");

			int start_year = 0;
			int start_month = 0;
			int start_day = 0;

			int start_hours = 0;
			int start_mins = 0;
			int start_secs = 0;
			int start_msecs = 0;

			// With more than four fields, no case applies and the start stays at midnight.
			switch (fromSplit.length)	//HH:MM:SS
			{
				case 1:	//HH
				{
					start_hours = Integer.parseInt(fromSplit[0]);
					break;
				}
				case 2:	//HH:MM
				{
					start_hours = Integer.parseInt(fromSplit[0]);
					start_mins = Integer.parseInt(fromSplit[1]);
					break;
				}
				case 3:	//HH:MM:SS
				{
					start_hours = Integer.parseInt(fromSplit[0]);
					start_mins = Integer.parseInt(fromSplit[1]);
					start_secs = Integer.parseInt(fromSplit[2]);
					break;
				}
				case 4:	//HH:MM:SS:MS
				{
					start_hours = Integer.parseInt(fromSplit[0]);
					start_mins = Integer.parseInt(fromSplit[1]);
					start_secs = Integer.parseInt(fromSplit[2]);
					start_msecs = Integer.parseInt(fromSplit[3]);
					break;
				}
			}

			start_year = calendar.get(Calendar.YEAR);
			start_month = calendar.get(Calendar.MONTH);
			start_day = calendar.get(Calendar.DATE);

			// Combines date's year, month and day with the parsed fields; e.g. from "09" and to
			// "17:30" give 09:00:00 and 17:30:00 on that day.
			from = new GregorianCalendar(start_year, start_month, start_day, start_hours, start_mins, start_secs).getTime().getTime();
			from += start_msecs;

			ret[0] = new Date(from);

			int end_year = 0;
			int end_month = 0;
			int end_day = 0;

			// hours, minutes and seconds not set by the end time format carry over from the start time
			int end_hours = start_hours;
			int end_mins = start_mins;
			int end_secs = start_secs;
			int end_msecs = 0;

			switch (toSplit.length)	//HH:MM:SS
			{
				case 1:	//HH
				{
					end_hours = Integer.parseInt(toSplit[0]);
					end_mins = 0;
					end_secs = 0;
					break;
				}
				case 2:	//HH:MM
				{
					end_hours = Integer.parseInt(toSplit[0]);
					end_mins = Integer.parseInt(toSplit[1]);
					end_secs = 0;
					break;
				}
				case 3:	//HH:MM:SS
				{
					end_hours = Integer.parseInt(toSplit[0]);
					end_mins = Integer.parseInt(toSplit[1]);
					end_secs = Integer.parseInt(toSplit[2]);
					break;
				}
				case 4:	//HH:MM:SS:MS
				{
					end_hours = Integer.parseInt(toSplit[0]);
					end_mins = Integer.parseInt(toSplit[1]);
					end_secs = Integer.parseInt(toSplit[2]);
					end_msecs = Integer.parseInt(toSplit[3]);
					break;
				}
			}

			end_year = calendar.get(Calendar.YEAR);
			end_month = calendar.get(Calendar.MONTH);
			end_day = calendar.get(Calendar.DATE);

			to = new GregorianCalendar(end_year, end_month, end_day, end_hours, end_mins, end_secs).getTime().getTime();
			to += end_msecs;

			ret[1] = new Date(to);

			return ret;
		}
		else
		{
			return null;
		}
	}

	//getNextOpeningTime

	public Date getNextOpeningTime(Date date, List <FromToByDay> fromToByDaysUsed)
	{
		// compare appointment time with working hour time:

		fromToByDays = set247(fromToByDaysUsed);

		// fromToByDays now holds either the seven given entries or seven all-day entries from
		// set247, so a list without exactly seven entries yields midnight of date's own day.
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		calendar.setTime(date);

		int[] dayArray = new int[7];

		//ORDER OF WEEK CALCULATION

		int start = calendar.get(Calendar.DAY_OF_WEEK);

		// Lists the seven weekdays starting at date's own; e.g. a start of 3 gives n from 3 to 9,
		// and n % 7 gives 3, 4, 5, 6, 0, 1, 2, with 0 mapped to 7.
		for (int n = start, k = (start + 7), i = 0; n < k; n++, i++)
		{
			dayArray[i] = (n % 7 + 1) - 1;

			if (dayArray[i] == 0)
				dayArray[i] = 7;
		}

		FromToByDay matching = null;

		// Position j is the number of days after date, so the first weekday with a non-empty from
		// string decides the result; at j = 0 that is date's own opening time, whatever date's
		// time of day.
		for (int j = 0; j < 7; j++)
		{
			for (int n = 0; n <= (fromToByDays.size() - 1); n++)
			{
				if (fromToByDays.get(n).getDay() == dayArray[j])
				{
					matching = fromToByDays.get(n);
					break;
				}
			}

			if (!matching.getFrom().equals(""))
			{
				int start_year = 0;
				int start_month = 0;
				int start_day = 0;

				int start_hours = 0;
				int start_mins = 0;
				int start_secs = 0;
				int start_msecs = 0;

				String[] fromSplit = matching.getFrom().split(":");

				switch (fromSplit.length)	//HH:MM:SS
				{
					case 1:	//HH
					{
						start_hours = Integer.parseInt(fromSplit[0]);
						break;
					}
					case 2:	//HH:MM
					{
						start_hours = Integer.parseInt(fromSplit[0]);
						start_mins = Integer.parseInt(fromSplit[1]);
						break;
					}
					case 3:	//HH:MM:SS
					{
						start_hours = Integer.parseInt(fromSplit[0]);
						start_mins = Integer.parseInt(fromSplit[1]);
						start_secs = Integer.parseInt(fromSplit[2]);
						break;
					}
					case 4:	//HH:MM:SS:MS
					{
						start_hours = Integer.parseInt(fromSplit[0]);
						start_mins = Integer.parseInt(fromSplit[1]);
						start_secs = Integer.parseInt(fromSplit[2]);
						start_msecs = Integer.parseInt(fromSplit[3]);
						break;
					}
				}

				start_year = calendar.get(Calendar.YEAR);
				start_month = calendar.get(Calendar.MONTH);
				start_day = calendar.get(Calendar.DATE);

				// Adding j to the day field lets GregorianCalendar roll over into the next month
				// or year when needed.
				return new Date(new GregorianCalendar(start_year, start_month, start_day + j, start_hours, start_mins, start_secs).getTime().getTime() + start_msecs);
			}
		}

		// reached only when no day has an opening time.

		return null;
	}

	//hasItemForToday
	public int hasItemForToday(Date input, List <ScheduleItem> items)
	{
		// compare appointment time with APPOINTMENTS:

		if (items == null || items.size() == 0)
		{
			return -1;
		}

		if (!isSortedFlag)
		{
			scheduleItems.clear();
			scheduleItems.addAll(items);

			scheduleItems = getSortedScheduleItems(START, true, items);

			isSortedFlag = true;
		}

		// Compares midnights, so an item counts when its start falls on input's calendar day, and
		// the first such index in the caller's list order is returned; each getDayStart call
		// replaces the calendar field.
		Date inputDay = getDayStart(input, 0);

		for (int i = 0, k = items.size(); i < k; i++)
		{
			Date itemDay = getDayStart(items.get(i).getStartTime(), 0);

			if (inputDay.getTime() == itemDay.getTime())
				return i;
		}

		return -1;
	}

	//getFirstItemAfter - returns index of the first item starting (or ending) after the input date: -1 = no more items.

	public int getFirstItemAfter(Date input, List <ScheduleItem> items, boolean perStart)
	{
		if (items == null || items.size() == 0)
			return -1;

		int size = items.size();

		// Only strictly later times count, so an item starting exactly at input is skipped; the
		// first match in list order is the earliest only when items are sorted by the chosen
		// field.
		for (int i = 0; i < size; i++)
		{
			if (perStart)
			{
				if (items.get(i).getStartTime().getTime() > input.getTime())
					return i;
			}
			else if (!perStart)
			{
				if (items.get(i).getEndTime().getTime() > input.getTime())
					return i;
			}
		}

		return -1;
	}

	//getDayDifference - returns the difference in days between inputs: can be negative, positive or zero.

	public int getDayDifference(Date date1, Date date2)
	{
		Date from = getDayStart(date1, 0);
		Date to = getDayStart(date2, 0);

		// E.g. date1 two days after date2 gives 2, and swapping the arguments gives -2.
		return (int) Math.round((from.getTime() - to.getTime()) / 86400000.0);	// rounded: a day can have 23 or 25 hours
	}

	//getItemsForDay

	public List <ScheduleItem> getItemsForDay(Date input, List <ScheduleItem> items)
	{
		List <ScheduleItem> ret = new ArrayList <ScheduleItem>();

		// An item is added once when its start or its end falls on input's day; an item starting
		// before that day and ending after it is not returned.
		for (ScheduleItem item : items)
		{
			if (getDayDifference(item.getStartTime(), input) == 0)
			{
				ret.add(item);
			}
			else if (getDayDifference(item.getEndTime(), input) == 0)	//also include items ending on the day
			{
				ret.add(item);
			}
		}

		return ret;
	}

	public int moreItems(int index, List <ScheduleItem> items)
	{
		// Counts the items after index: with five items and index 2, len is 4 and the result is 2;
		// the last index gives 0 and any index past it gives -1.
		int len = items.size() - 1;

		if (index > len)
			return -1;
		else if (index <= len)
			return len - index;
		else
			return items.size() - index + 1;
	}

	public List <ScheduleItem> scheduleItemsAsc(List <SortableItem> items)
	{
		List <ScheduleItem> temp = new ArrayList <ScheduleItem>();

		int len = items.size();

		if (len < 1)
			return temp;

		// Bubble sort on the tag that stops after a pass with no swaps; since it swaps only on a
		// strict comparison, equal tags keep their input order, and the list passed in is
		// reordered in place.
		for (int j = items.size() - 1; j > 0; j--)
		{
			boolean swapped = false;

			for (int i = 0; i < j; i++)
			{
				if (items.get(i).getSortableTag() > items.get(i + 1).getSortableTag())
				{
					Collections.swap(items, i, (i + 1));
					swapped = true;
				}
			}

			if (!swapped)
				break;
		}

		for (int n = 0, k = len; n < k; n++)
		{
			// Each result is rebuilt from start and duration, so its end is recomputed rather than
			// copied from the SortableItem.
			temp.add(new ScheduleItem(items.get(n).getStartTime(), items.get(n).getDuration()));
		}

		return temp;
	}

	public List <ScheduleItem> scheduleItemsDesc(List <SortableItem> items)
	{
		List <ScheduleItem> temp = new ArrayList <ScheduleItem>();

		int len = items.size();

		if (len < 1)
			return temp;

		for (int j = items.size() - 1; j > 0; j--)
		{
			boolean swapped = false;

			for (int i = 0; i < j; i++)
			{
				// Mirrors scheduleItemsAsc with the comparison reversed, putting the largest tag
				// first while ties keep their input order.
				if (items.get(i).getSortableTag() < items.get(i + 1).getSortableTag())
				{
					Collections.swap(items, i, (i + 1));
					swapped = true;
				}
			}

			if (!swapped)
				break;
		}

		for (int n = 0, k = len; n < k; n++)
		{
			temp.add(new ScheduleItem(items.get(n).getStartTime(), items.get(n).getDuration()));
		}

		return temp;
	}

	public int getDOW(Date date)
	{
		// A null date means the current moment; the result is a Calendar.DAY_OF_WEEK value from 1
		// for Sunday to 7 for Saturday.
		if (date != null)
		{
			calendar.setTime(date);
		}
		else if (date == null)
		{
			calendar.setTime(new Date());
		}

		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	//set24/7 and return 24/7 working hours unless 7 days of timings are given.

	public List <FromToByDay> set247(List <FromToByDay> timings)
	{
		// Replaces the shared fromToByDays field with a new list and returns that same list, so
		// the caller and this instance hold one list.
		fromToByDays = new ArrayList <FromToByDay>();

		if (timings == null || timings.size() != 7)
		{
			// A list that is null or not exactly seven long is replaced by days 1 to 7, each built
			// with "00" and "23:59:59:999", the pattern checkIs247 tests for.
			for (int n = 1; n < 8; n++)
			{
				fromToByDays.add(new FromToByDay("00", "23:59:59:999", n));
			}
		}
		else
		{
			if (timings != null && timings.size() == 7)
			{
				// The seven given entries are taken as they are, in their given order.
				fromToByDays.addAll(timings);
			}
		}

		return fromToByDays;
	}

	//check for 24/7

	public boolean checkIs247(List <FromToByDay> timings)
	{
		// Every entry must match the set247 all-day strings exactly, so a from of "0" or "00:00"
		// does not count; an empty list yields true.
		for (FromToByDay day : timings)
		{
			if (day.getFrom().equals("00") && day.getTo().equals("23:59:59:999"))
			{
				continue;
			}
			else
			{
				return false;
			}
		}

		return true;
	}

}
