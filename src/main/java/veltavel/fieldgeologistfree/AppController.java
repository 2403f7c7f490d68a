/*
 * Keeps one application-wide Volley request queue, created on first use, and a static flag that
 * screens set through activityResumed and activityPaused. getInstance returns the instance
 * recorded in onCreate, so it is null until the application object has been created.
 */
package veltavel.fieldgeologistfree;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the shared Volley request queue and whether the notices screen is in
 * front, which MyFirebaseMessagingService reads.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private static boolean activityVisible;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built lazily from the application context, so it is not tied to any one
        // activity's lifetime.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
