/*
 * Stand-in for Firebase Crashlytics, a crash-reporting service that is not rebuilt here: it only
 * writes the recorded exception to the log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics
{
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e("Crashlytics", "recordException", throwable);
    }
}
