/*
 * Builds a list of rows, each a text paired with a Julian date, for the sun and moon list tabs.
 * The location travels in the fragment's arguments, set by withLocation and read back in
 * onCreateView. The date comes from the host's bodyInfo, so the host must be a
 * BaseBodyInfoActivity whose data is already computed. Subclasses fill two parallel lists through
 * addRow inside addRows, and a tap on a row passes that row's date to onDateTapped, which hands it
 * to the listener.
 */
package com.sylarex.android.sylarex.sun_moon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A list of the body info screens for a location around the screen's date: each row a text and a
 * date (a Julian date), which a tap gives to the listener.
 */
public abstract class BodyInfoListFragment<L> extends Fragment
{
    private static final String ARG_LOCATION = "location";

    /**
     * Set through setListener; the subclasses' onDateTapped calls it directly, so it must be set
     * before a row can be tapped.
     */
    protected L listener;
    protected LatLng location;
    /**
     * Parallel lists: the row at position i shows texts at i, and a tap gives dates at i. Only
     * addRow adds to them, one entry to each, so they stay the same length.
     */
    private final List<String> texts = new ArrayList<>();
    private final List<Double> dates = new ArrayList<>();

    /**
     * Returns the same fragment, so each newInstance can return it in one line; any arguments
     * already set are replaced.
     */
    static <F extends BodyInfoListFragment<?>> F withLocation(F fragment, LatLng location)
    {
        Bundle args = new Bundle();
        args.putParcelable(ARG_LOCATION, location);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(L listener)
    {
        this.listener = listener;
    }

    /**
     * Adds the rows for the screen's date.
     */
    protected abstract void addRows(double date);

    protected abstract void onDateTapped(double date);

    protected void addRow(String text, double date)
    {
        texts.add(text);
        dates.add(date);
    }

    /**
     * The local noons of the days of the date's month.
     */
    protected static List<Double> daysOfMonth(double date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.toDate(date));
        int month = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Noon rather than midnight keeps each Julian date well inside its local day, so an hour's
        // daylight saving shift cannot move it into the next or previous day.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        List<Double> days = new ArrayList<>();
        // Adding a day past the month's last day rolls the month over and ends the loop; for a
        // February in a non-leap year this gives 28 entries.
        while (calendar.get(Calendar.MONTH) == month)
        {
            days.add(DateUtils.toJulianDate(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_body_info_list, container, false);
        location = requireArguments().getParcelable(ARG_LOCATION);
        // The lists outlive the view, and onCreateView runs again whenever the view is recreated,
        // so without clearing, every row would appear twice.
        texts.clear();
        dates.clear();
        addRows(((BaseBodyInfoActivity) requireActivity()).bodyInfo.getDate());

        // The adapter shows the texts list itself, so rows appear in the order addRow was called.
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, texts));
        listView.setOnItemClickListener((parent, view, position, id) -> onDateTapped(dates.get(position)));
        return listView;
    }
}
