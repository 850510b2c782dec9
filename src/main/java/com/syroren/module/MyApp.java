/*
 * Sets up the application. On start it stores the screen's density bucket in Global, where other
 * screens read it. It also hands out analytics trackers, created on first request and cached per
 * TrackerName.
 */
package com.syroren.module;

import android.app.Application;
import android.util.DisplayMetrics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.syroren.utils.Global;

import java.util.HashMap;

/**
 * The application: keeps one analytics tracker per name and records the screen density bucket.
 */
public class MyApp extends Application {
    // Placeholder tracking id.
    private static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER
    }

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Application onCreate runs before any activity, so the bucket is set before a screen
        // reads it.
        Global.screenDensity = densityName(getResources().getDisplayMetrics().densityDpi);
    }

    // Bucket names as NewPreviewActivity and ThemeRecyclerAdapter compare them.
    private static String densityName(int dpi) {
        // Each check is an upper bound, so a density between two buckets goes to the higher one;
        // for example, 400 dpi is above XHIGH (320) and not above XXHIGH (480), which gives
        // XXHDPI.
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "LDPI";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "MDPI";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "HDPI";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "XHDPI";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "XXHDPI";
        return "XXXHDPI";
    }

    /**
     * Synchronized, so two threads can't both create a tracker for the same name; the first call
     * makes it and later calls return the cached one.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }
}
