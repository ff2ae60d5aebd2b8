/*
 * Shows the list of available slots given in the "availSlots" argument as a RecyclerView of
 * ScheduleItemAdapter rows. Taps are reported to the target fragment, not the host activity. That
 * fragment must implement IScheduleItemListFragment, and onAttach throws if it does not. A target
 * fragment has to be set before the fragment is attached, because onAttach, onCreate and
 * onCreateView all read it.
 */
package com.SynoRo.ScheduleUtilsDemo;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.SynoRo.ScheduleUtils.ScheduleItems.ScheduleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * {@link ScheduleItemListFragment.IScheduleItemListFragment} interface.
 */
public class ScheduleItemListFragment extends Fragment {

    private IScheduleItemListFragment iScheduleItemListFragment;

    private List<ScheduleItem> availSlots;

    /**
     * Stays 1 in this class, so the linear layout branch is always taken.
     */
    private int mColumnCount = 1;

    private View rootView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ScheduleItemListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate and normally sets this already; the cast here is a
        // fallback.
        if (iScheduleItemListFragment == null)
            iScheduleItemListFragment = (IScheduleItemListFragment) getTargetFragment();

        // Without arguments the list is empty rather than null, so the adapter can still count and
        // bind it.
        if (getArguments() != null) {
            availSlots = getArguments().getParcelableArrayList("availSlots");
        } else {
            availSlots = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedule_item_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            // The context comes from the target fragment, so a missing target fails here.
            Context context = getTargetFragment().getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            recyclerView.setAdapter(new ScheduleItemAdapter(availSlots, iScheduleItemListFragment));
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check is on the target fragment, even though the error message names the host
        // context.
        if (getTargetFragment() instanceof IScheduleItemListFragment) {
            iScheduleItemListFragment = (IScheduleItemListFragment) getTargetFragment();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IScheduleItemListFragment");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The adapter made in onCreateView keeps the reference it was given, so clearing this
        // field does not reach it.
        iScheduleItemListFragment = null;
    }

    /**
     * Implemented by the target fragment to receive the item of a tapped row.
     */
    public interface IScheduleItemListFragment {
        void scheduleItemListFragmentCB(ScheduleItem item);
    }
}
