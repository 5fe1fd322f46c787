/*
 * Packs a Date into an Intent extra under a fixed key and reads it back with a cast; getDate
 * returns null when the extra is absent.
 */
package com.sylarex.android.sylarex.ar;

import android.content.Intent;

import java.util.Date;

/**
 * The AR screen's answer: the moment it shows.
 */
public class ARResult
{
    private static final String EXTRA_DATE = "com.sylarex.android.sylarex.ar_date";

    public static Intent newIntent(Date date)
    {
        return new Intent().putExtra(EXTRA_DATE, date);
    }

    public static Date getDate(Intent intent)
    {
        return (Date) intent.getSerializableExtra(EXTRA_DATE);
    }
}
