/*
 * Built through its Builder and registered as a lifecycle observer, it turns activity lifecycle
 * events into location requests. ON_CREATE picks a provider and registers this object as the
 * listener. ON_RESUME retries after the settings screen, and ON_DESTROY unregisters. Each fix goes
 * to the callback as latitude and longitude, and a counter compared with numberOfUpdates can stop
 * updates early. The callback's onGoogleAPIClient method is not called from this class.
 */
package veltavel.fieldgeologistfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

/**
 * Location fixes for the sheets, from the platform LocationManager. It starts when added to the
 * activity's lifecycle and stops when the activity is destroyed or the wanted number of fixes came.
 * With location off it opens the location settings for result 214; when the activity resumes with
 * location on, the request goes on. The caller holds the permission.
 */
public class EasyLocationProvider implements LifecycleObserver, LocationListener {
    private final Activity activity;
    private final long interval;
    private final int numberOfUpdates;
    private final int priority;
    private final EasyLocationCallback callback;
    private LocationManager locationManager;
    /**
     * Fixes delivered so far, compared with numberOfUpdates after each one.
     */
    private int updates;
    /**
     * Set when start found both providers off and opened the settings. start recomputes it, so a
     * successful retry stops further retries.
     */
    private boolean prompted;

    public interface EasyLocationCallback {
        void onGoogleAPIClient(GoogleApiClient googleApiClient, String message);

        void onLocationUpdated(double latitude, double longitude);

        void onLocationUpdateRemoved();
    }

    private EasyLocationProvider(Builder builder) {
        activity = builder.activity;
        interval = builder.interval;
        numberOfUpdates = builder.numberOfUpdates;
        priority = builder.priority;
        callback = builder.callback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void start() {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off there is nothing to request from, so the user is sent to the
        // system settings instead and no listener is registered.
        prompted = !gps && !network;
        if (prompted) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 214);
            return;
        }
        // High accuracy takes GPS when it is on; the other priorities take the network first.
        boolean useGps = priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? gps : !network;
        // minTime is the builder's interval in milliseconds and minDistance is 0, so only time
        // limits the rate; callbacks arrive on the main looper.
        locationManager.requestLocationUpdates(useGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
                interval, 0, this, Looper.getMainLooper());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resume() {
        // Only retries after the settings prompt, so ordinary resumes do not register the listener
        // a second time.
        if (prompted && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void stop() {
        // The null check turns a second call into a no-op, so stopping after the last fix and
        // again at ON_DESTROY notifies the callback only once.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
            callback.onLocationUpdateRemoved();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        callback.onLocationUpdated(location.getLatitude(), location.getLongitude());
        updates++;
        // Zero or a negative count means no limit. With 1, the first fix stops updates.
        if (numberOfUpdates > 0 && updates >= numberOfUpdates) {
            stop();
        }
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

    /**
     * Fields left unset keep Java defaults: interval 0, numberOfUpdates 0 (no limit), and priority
     * 0, which takes the branch other than PRIORITY_HIGH_ACCURACY in start.
     */
    public static class Builder {
        private final Activity activity;
        private long interval;
        private int numberOfUpdates;
        private int priority;
        private EasyLocationCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        /** The platform LocationManager has no fastest interval: the value is not used. */
        public Builder setFastestInterval(long fastestInterval) {
            return this;
        }

        public Builder setNumberOfUpdates(int numberOfUpdates) {
            this.numberOfUpdates = numberOfUpdates;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setListener(EasyLocationCallback callback) {
            this.callback = callback;
            return this;
        }

        public EasyLocationProvider build() {
            return new EasyLocationProvider(this);
        }
    }
}
