package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics service, which is not built here: it has the members that the
 * app calls and logs each call through android.util.Log instead of sending it anywhere.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean sLogEnabled = true;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        log("init");
    }

    public static void onStartSession(Context context) {
        log("session started: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        log("session ended: " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId) {
        log("event: " + eventId);
    }

    private static void log(String message) {
        if (sLogEnabled) Log.d(TAG, message);
    }
}
