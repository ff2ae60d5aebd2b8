package com.SynoRo.ScheduleUtils.ScheduleItems;

import com.SynoRo.ScheduleUtils.UtilityFunctions.UtilityFunctions;

import java.util.List;

/**
 * Checks a ScheduleItem against a list of items for overlap. Results are indexes into that list,
 * and the list is read in place, not copied.
 */
public class ItemActionsValidator
{
    private UtilityFunctions utilityFunctions;

    private List<ScheduleItem> scheduleItems;
    /**
     * Captured when the list is set. Items added to the list afterwards are not scanned by
     * validate until setScheduleItems is called again.
     */
    private int scheduleItemsSize;

    public ItemActionsValidator()
    {
        utilityFunctions = new UtilityFunctions();
    }

    public ItemActionsValidator(List<ScheduleItem> scheduleItems)
    {
        this.scheduleItems = scheduleItems;

        scheduleItemsSize = scheduleItems.size();

        utilityFunctions = new UtilityFunctions();
    }

    public void setScheduleItems(List<ScheduleItem> scheduleItems)
    {
        this.scheduleItems = scheduleItems;

        scheduleItemsSize = scheduleItems.size();
    }

    /**
     * Pass a negative ignore to check every item, or an index to leave that item out of both
     * checks. The forward check takes the first later-starting item in list order, so the list
     * should be sorted by start time.
     */
    public int validate(ScheduleItem input, int ignore)
    {
        //returns index of the clashing item in the schedule items. If no clash returns -1.

        if (scheduleItemsSize < 1)
        {
            // An empty list never clashes. So does no list at all, because the size stays 0 after
            // the no-argument constructor.
            return -1;
        }

        if (ignore < 0)
        {
            //find the first item that starts after the input start time
            int afterItem = utilityFunctions.getFirstItemAfter(input.getStartTime(), scheduleItems, true);

            //if its not -1 then check to see if input end time is after item start time
            if (afterItem > -1 && input.getEndTime().getTime() > scheduleItems.get(afterItem).getStartTime().getTime())
            {
                return afterItem;
            }

            //check to see if the input start time falls within an item

            for (int n = 0; n < scheduleItemsSize; n++)
            {
                // Half-open ranges: a start equal to an item's start clashes, while a start equal
                // to an item's end does not.
                if (input.getStartTime().getTime() >= scheduleItems.get(n).getStartTime().getTime() &&
                        input.getStartTime().getTime() < scheduleItems.get(n).getEndTime().getTime())
                {
                    return n;
                }
            }
        }
        else if (ignore > -1)
        {
            //find the first item that starts after the input start time
            int afterItem = utilityFunctions.getFirstItemAfter(input.getStartTime(), scheduleItems, true);

            //if that is the ignored item, the item after it is the one to check
            if (afterItem == ignore && afterItem < scheduleItemsSize - 1)
            {
                // The bound check keeps the index in range. If the ignored item is last, afterItem
                // stays equal to ignore and the next test skips it.
                afterItem++;
            }

            //if its not -1 then check to see if input end time is after item start time and the index of the item found does not equal the ignore index value
            if (afterItem > -1 && afterItem != ignore && input.getEndTime().getTime() > scheduleItems.get(afterItem).getStartTime().getTime())
            {
                return afterItem;
            }

            //check to see if the input start time falls within an item other than the ignored one

            for (int n = 0; n < scheduleItemsSize; n++)
            {
                if (n != ignore && input.getStartTime().getTime() >= scheduleItems.get(n).getStartTime().getTime() &&
                        input.getStartTime().getTime() < scheduleItems.get(n).getEndTime().getTime())
                {
                    return n;
                }
            }
        }

        return -1;
    }

}
