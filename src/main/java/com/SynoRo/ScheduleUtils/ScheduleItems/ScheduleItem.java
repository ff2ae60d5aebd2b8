/*
 * Holds one time slot as a start, duration and end kept in step, and can be passed between Android
 * components as a Parcelable.
 */
package com.SynoRo.ScheduleUtils.ScheduleItems;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ScheduleItem implements Parcelable
{
	private Date								startTime;
	private long								duration;
	private Date								endTime;

	public ScheduleItem()
	{
		super();
	}

	public ScheduleItem(Date from, long duration)
	{
		this.startTime = from;
		setDuration(duration);
	}

	public ScheduleItem(Date start, Date end)
	{
		this.startTime = start;
		setEndTime(end);
	}

	public Date getStartTime()
	{
		return startTime;
	}

	public long getDuration()
	{
		return duration;
	}

	public Date getEndTime()
	{
		return endTime;
	}

	public void setStartTime(Date start)
	{
		this.startTime = start;
	}

	/**
	 * Derives the end from the start, so the start must already be set; e.g. start t and duration
	 * 3600000 give end t + 3600000.
	 */
	public void setDuration(long duration)
	{
		this.duration = duration;

		endTime = new Date(startTime.getTime() + duration);
	}

	/**
	 * Derives the duration as end minus start, so the start must already be set; an end before the
	 * start gives a negative duration.
	 */
	public void setEndTime(Date end)
	{
		this.endTime = end;

		duration = endTime.getTime() - startTime.getTime();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Only the start and duration go into the Parcel; the Parcel constructor reads them back
		// in the same order and rebuilds the end from them.
		dest.writeLong(startTime.getTime());
		dest.writeLong(duration);
	}

	protected ScheduleItem(Parcel in)
	{
		startTime = new Date(in.readLong());
		setDuration(in.readLong());
	}

	public static final Creator<ScheduleItem>	CREATOR	= new Creator<ScheduleItem>()
														{
															@Override
															public ScheduleItem createFromParcel(Parcel source)
															{
																return new ScheduleItem(source);
															}

															@Override
															public ScheduleItem[] newArray(int size)
															{
																return new ScheduleItem[size];
															}
														};
}
