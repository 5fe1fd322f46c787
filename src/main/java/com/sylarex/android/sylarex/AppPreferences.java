package com.sylarex.android.sylarex;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * The app's saved preferences: the location that the sun and moon screens use and the AR height.
 */
public class AppPreferences
{
    // Until a location is saved: Madrid
    private static final LatLng DEFAULT_LOCATION = new LatLng(40.4168, -3.7038);

    /**
     * Renaming any of these keys leaves values already saved under the old name unread.
     */
    private static final String KEY_LATITUDE = "location_latitude";
    private static final String KEY_LONGITUDE = "location_longitude";
    private static final String KEY_AR_HEIGHT = "ar_height";
    private static final String KEY_AR_HEIGHT_SET = "ar_height_set";

    /**
     * Holds no state of its own: every read and write goes to the shared preferences file.
     */
    private static final AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance()
    {
        return instance;
    }

    /**
     * Coordinates as text, as the app gives places no names.
     */
    public static String formatLocation(LatLng location)
    {
        // Locale.US keeps the decimal separator a dot in every device language; the default gives
        // "40.4168, -3.7038".
        return String.format(Locale.US, "%.4f, %.4f", location.latitude, location.longitude);
    }

    private SharedPreferences preferences()
    {
        // Looked up on each call, so SylaRexApplication.onCreate must have run before any
        // preference is read.
        return SylaRexApplication.getInstance().getSharedPreferences("sylarex", Context.MODE_PRIVATE);
    }

    private double getDouble(String key, double defaultValue)
    {
        // SharedPreferences has no double type, so doubles are kept as their raw long bits; an
        // absent key yields the default's bits, so the default comes back exactly.
        return Double.longBitsToDouble(preferences().getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public LatLng getLocation()
    {
        return new LatLng(getDouble(KEY_LATITUDE, DEFAULT_LOCATION.latitude), getDouble(KEY_LONGITUDE, DEFAULT_LOCATION.longitude));
    }

    public void setLocation(LatLng location)
    {
        // Both coordinates go in one edit so they are written together.
        preferences().edit()
                .putLong(KEY_LATITUDE, Double.doubleToLongBits(location.latitude))
                .putLong(KEY_LONGITUDE, Double.doubleToLongBits(location.longitude))
                .apply();
    }

    public String getLocationName()
    {
        return formatLocation(getLocation());
    }

    /**
     * The height of the device above the ground in metres, for the AR view.
     */
    public double getArHeight()
    {
        return getDouble(KEY_AR_HEIGHT, 0);
    }

    public void setArHeight(double height)
    {
        preferences().edit().putLong(KEY_AR_HEIGHT, Double.doubleToLongBits(height)).apply();
    }

    public boolean isArHeightSet()
    {
        return preferences().getBoolean(KEY_AR_HEIGHT_SET, false);
    }

    public void setArHeightSet(boolean set)
    {
        preferences().edit().putBoolean(KEY_AR_HEIGHT_SET, set).apply();
    }
}
