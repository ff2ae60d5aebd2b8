package com.SynoRo.ScheduleUtils.ScheduleItems;

/**
 * A ScheduleItem carrying the value it is sorted by (start, duration or end in ms).
 */
public class SortableItem extends ScheduleItem
{
	private long	sortableTag;

	public long getSortableTag()
	{
		return sortableTag;
	}

	public void setSortableTag(long sortableTag)
	{
		this.sortableTag = sortableTag;
	}
}
