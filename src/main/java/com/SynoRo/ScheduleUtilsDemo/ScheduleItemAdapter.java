/*
 * Binds a list of ScheduleItem to rows that show the start, a friendly duration and the end,
 * formatted by TimeConverter. Taps on a row go to the list-fragment callback. The adapter keeps
 * the list it was given, so binding and getItemCount follow that same list.
 */
package com.SynoRo.ScheduleUtilsDemo;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SynoRo.ScheduleUtils.ScheduleItems.ScheduleItem;
import com.SynoRo.ScheduleUtils.UtilityFunctions.TimeConverter;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link ScheduleItem}.
 */
public class ScheduleItemAdapter extends RecyclerView.Adapter<ScheduleItemAdapter.ViewHolder> {

    private final List<ScheduleItem> scheduleItems;
    private final ScheduleItemListFragment.IScheduleItemListFragment iScheduleItemListFragment;

    /**
     * One converter is made in the constructor and shared by every bind.
     */
    private TimeConverter timeConverter;

    public ScheduleItemAdapter(List<ScheduleItem> items, ScheduleItemListFragment.IScheduleItemListFragment iScheduleItemListFragment) {
        scheduleItems = items;
        this.iScheduleItemListFragment = iScheduleItemListFragment;

        timeConverter = new TimeConverter();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Holders are recycled, so the item is stored on the holder at each bind and the click
        // listener reports the item currently shown.
        holder.scheduleItem = scheduleItems.get(position);
        holder.lblFrom.setText(timeConverter.getMysqlFormatFromDate(scheduleItems.get(position).getStartTime()));
        holder.lblDuration.setText(timeConverter.getFriendlyDuration(scheduleItems.get(position).getDuration()));
        holder.lblTo.setText(timeConverter.getMysqlFormatFromDate(scheduleItems.get(position).getEndTime()));

        // A listener is installed again on every bind, replacing the one from the row's previous
        // item.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null, for example when the fragment passes a cleared
                // reference; the tap is then ignored.
                if (null != iScheduleItemListFragment) {
                    iScheduleItemListFragment.scheduleItemListFragmentCB(holder.scheduleItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return scheduleItems.size();
    }

    /**
     * Looks up the three labels once per inflated row so that binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView lblFrom;
        public final TextView lblTo;
        public final TextView lblDuration;
        public ScheduleItem scheduleItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            lblFrom = view.findViewById(R.id.lblFrom);
            lblDuration = view.findViewById(R.id.lblDuration);
            lblTo = view.findViewById(R.id.lblTo);
        }

        @Override
        public String toString() {
            // Adds the duration label's text to the default description.
            return super.toString() + " '" + lblDuration.getText() + "'";
        }
    }
}
