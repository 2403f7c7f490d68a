package veltavel.fieldgeologistfree;

import android.app.Activity;

import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.common.api.GoogleApiClient;

// PLACEHOLDER: written under its issue.
public class EasyLocationProvider implements LifecycleObserver {

    public interface EasyLocationCallback {
        void onGoogleAPIClient(GoogleApiClient googleApiClient, String message);

        void onLocationUpdated(double latitude, double longitude);

        void onLocationUpdateRemoved();
    }

    public static class Builder {
        public Builder(Activity activity) {
        }

        public Builder setInterval(long interval) {
            return this;
        }

        public Builder setFastestInterval(long fastestInterval) {
            return this;
        }

        public Builder setNumberOfUpdates(int numberOfUpdates) {
            return this;
        }

        public Builder setPriority(int priority) {
            return this;
        }

        public Builder setListener(EasyLocationCallback callback) {
            return this;
        }

        public EasyLocationProvider build() {
            return new EasyLocationProvider();
        }
    }
}
