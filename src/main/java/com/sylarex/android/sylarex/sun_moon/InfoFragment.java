package com.sylarex.android.sylarex.sun_moon;

import androidx.fragment.app.Fragment;

/**
 * A fragment of the body info screens that tells its listener of a new date.
 */
public abstract class InfoFragment extends Fragment
{
    public interface Listener
    {
        void onDateChanged(double date);
    }

    /**
     * Null until setListener; the buttons call it without a check.
     */
    protected Listener listener;

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }
}
