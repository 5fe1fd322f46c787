/*
 * Stand-in for Google Play services' LatLng, which no registry here serves: a latitude and a
 * longitude in degrees that travels in intents as a Parcelable. Only what this app calls.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLng implements Parcelable
{
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>()
    {
        @Override
        public LatLng createFromParcel(Parcel in)
        {
            return new LatLng(in.readDouble(), in.readDouble());
        }

        @Override
        public LatLng[] newArray(int size)
        {
            return new LatLng[size];
        }
    };
}
