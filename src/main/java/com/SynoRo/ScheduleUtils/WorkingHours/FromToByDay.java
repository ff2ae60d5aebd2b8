package com.SynoRo.ScheduleUtils.WorkingHours;

/**
 * Working hours of one day of the week.
 * day: 1 - 7 (Sunday to Saturday); from / to: "HH:MM", or "" for a closed day.
 */
public class FromToByDay
{
	private String	from;
	private String	to;
	private int		day;

	public FromToByDay()
	{
	}

	public FromToByDay(String from, String to, int day)
	{
		this.from = from;
		this.to = to;
		this.day = day;
	}

	public int getDay()
	{
		return day;
	}

	public void setDay(int day)
	{
		this.day = day;
	}

	public String getFrom()
	{
		return from;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public String getTo()
	{
		return to;
	}

	public void setTo(String to)
	{
		this.to = to;
	}
}
