package com.sylarex.android.sylarex;

import android.app.Application;

/**
 * The application; gives a context to the classes that have none, such as the preferences.
 */
public class SylaRexApplication extends Application
{
    private static SylaRexApplication instance;

    public static SylaRexApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Null until this runs, and AppPreferences reads it on every access.
        instance = this;
    }
}
