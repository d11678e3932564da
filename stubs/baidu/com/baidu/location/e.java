/*
 * b() reads the last known network fix, or else the GPS one, and tags it 161 or 61. When the
 * option asks for "all", it adds the first geocoded address line. It then posts the location to a
 * copy of the listener list on the main looper. A missing permission or a missing fix posts null.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's location client, a device service that no registry serves: only the
 * members this app calls. The fix comes from Android's LocationManager (network first, then GPS),
 * the address from android.location.Geocoder where it answers, and the listeners are called on
 * the main thread, with null when there is no fix.
 */
public final class e {

    private final Context context;
    private final Geocoder geocoder;
    private final List<c> listeners = new ArrayList<c>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private k option;
    private boolean started;

    public e(Context context) {
        this.context = context;
        this.geocoder = new Geocoder(context);
    }

    /** Sets the option. */
    public void a(k option) {
        this.option = option;
    }

    /** Registers a listener; one already registered is not added twice. */
    public void b(c listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Unregisters a listener. */
    public void c(c listener) {
        listeners.remove(listener);
    }

    /** Starts the client. */
    public void d() {
        started = true;
    }

    /** Stops the client. */
    public void e() {
        started = false;
    }

    /** Whether the client is started. */
    public boolean c() {
        return started;
    }

    /** Asks for a location; the registered listeners get it on the main thread. */
    public void b() {
        final a location = locate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (c listener : new ArrayList<c>(listeners)) {
                    listener.a(location);
                }
            }
        });
    }

    private a locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location network = null;
        Location fix = null;
        try {
            network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            fix = network != null ? network : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException denied) {
        }
        if (fix == null) {
            return null;
        }
        // 161 is a network fix and 61 a GPS fix.
        a location = new a(fix.getLatitude(), fix.getLongitude(), network != null ? 161 : 61);
        if (option != null && "all".equals(option.addrType)) {
            try {
                List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    location.b.g = addresses.get(0).getAddressLine(0);
                }
            } catch (Exception noAddress) {
            }
        }
        return location;
    }
}
