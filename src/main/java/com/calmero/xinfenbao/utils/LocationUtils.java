/*
 * Finds the device's city name. It takes the first last-known position among the enabled
 * providers, reverse-geocodes it with the China locale, and returns the first address's locality,
 * or "" on any failure.
 */
package com.calmero.xinfenbao.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位工具：根据最近一次的位置取得所在城市
 */
public class LocationUtils {

    private static final String TAG = "LocationUtils";

    /**
     * 返回所在城市名，没有位置或解析不到时返回""
     */
    public static String getCNBylocation(Context context) {
        LocationManager manager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // Enabled providers are tried in the order returned. No new fix is requested, so a
            // device with no cached position gets "".
            for (String provider : manager.getProviders(true)) {
                location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    break;
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "没有定位权限：" + e);
        }
        if (location == null) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            Log.e(TAG, "地址解析失败：" + e);
        }
        return "";
    }
}
