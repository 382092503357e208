package com.ixvalio.live;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics helpers: named events through the caller's instance, screen views through one kept
 * here.
 */
public class Events {

    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Logs an event without parameters. A null instance logs nothing.
     */
    public static void sendFirebaseEvent(FirebaseAnalytics analytics, String eventName) {
        if (analytics != null) {
            analytics.logEvent(eventName, new Bundle());
        }
    }

    /**
     * Logs a "screen_view" event whose "screen_name" parameter is the given name.
     */
    public static void sendScreenName(String screenName) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(CricApplication.getCricApplication());
        }
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        firebaseAnalytics.logEvent("screen_view", bundle);
    }
}
