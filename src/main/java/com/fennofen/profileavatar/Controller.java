/*
 * Application subclass that prepares the shared database manager once when the process starts and
 * builds analytics trackers lazily, keeping one per enum key so later requests get the same
 * instance.
 */
package com.fennofen.profileavatar;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.fennofen.profileavatar.database.DatabaseManager;
import com.fennofen.profileavatar.database.SQLiteHelper;

import java.util.HashMap;

public class Controller extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any activity is created, and it passes the application context, which
        // outlives every activity.
        DatabaseManager.initializeInstance(new SQLiteHelper(getApplicationContext()));
    }

    /**
     * Synchronized so that two threads asking for the same key cannot both miss the check and each
     * create a tracker, because the check and the put happen under one lock.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTrackers.put(trackerId, analytics.newTracker("YOUR_TRACKING_ID"));
        }
        return mTrackers.get(trackerId);
    }
}
