/*
 * Keeps the application's current coordinates updated from every location provider while at least
 * one caller needs them. start and stop are reference counted: each start adds a user and, once
 * permission allows, registers listeners. Each stop removes a user, and the listeners are
 * unregistered when the count reaches zero. Fixes arrive on the main looper and are written to
 * MyApplication's latitude and longitude fields.
 */
package com.meishu.artificer.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.meishu.artificer.myapplication.MyApplication;

/**
 * 定位助手:启动后把设备位置写入MyApplication的latitude/longitude
 */
public class DispatchManager implements LocationListener {
    private static DispatchManager instance;
    /**
     * Holds the application context, so the singleton keeps no Activity alive.
     */
    private final Context context;
    private final LocationManager locationManager;
    private int users = 0;
    private boolean registered = false;

    private DispatchManager(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized DispatchManager getInstance(Context context) {
        // A caller with a different application context gets a new instance with zero users and no
        // listeners.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DispatchManager(context);
        }
        return instance;
    }

    public void start() {
        // Counted before the checks, so a start made without permission still needs a matching
        // stop, and a later start can register once permission is granted.
        users++;
        if (registered || locationManager == null) return;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        registered = true;
        Location last = null;
        // Each provider is asked for updates with no minimum time or distance; a provider that
        // throws is logged and skipped without stopping the others.
        for (String provider : locationManager.getAllProviders()) {
            try {
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the newest cached fix by time; for example, fixes at times 100 and 250
                // leave the one at 250.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Pushes the cached fix at once so coordinates are set before the first live update.
        if (last != null) onLocationChanged(last);
    }

    public void stop() {
        // Example: two starts and one stop leave users at 1 with listeners attached; the second
        // stop reaches 0 and removes them. An unmatched stop leaves users at 0.
        if (users > 0) users--;
        if (users == 0 && registered) {
            registered = false;
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        MyApplication.getInstance().latitude = location.getLatitude();
        MyApplication.getInstance().longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
