/*
 * Writes an item to a Parcel and reads it back through CREATOR, expecting the same start and end.
 * Robolectric provides a working Parcel outside a device.
 */
package com.SynoRo.ScheduleUtils.ScheduleItems;

import static com.SynoRo.ScheduleUtils.Hours.HOUR;
import static com.SynoRo.ScheduleUtils.Hours.item;
import static com.SynoRo.ScheduleUtils.Hours.spans;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScheduleItemTest {

    @Test
    public void parcelKeepsStartAndEnd() {
        Parcel parcel = Parcel.obtain();
        item("2027-01-04 09:00:00", HOUR).writeToParcel(parcel, 0);
        // Rewinds the parcel, so that reading starts where writing began.
        parcel.setDataPosition(0);

        assertEquals(Arrays.asList("2027-01-04 09:00:00 - 2027-01-04 10:00:00"),
                spans(Arrays.asList(ScheduleItem.CREATOR.createFromParcel(parcel))));
    }
}
