// Stand-in for Tencent's statistics SDK (com.tencent.stat), which no registry here serves:
// there is no statistics server, so each call is reported with its values to android.util.Log.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class StatService {
    private static final String TAG = "StatService";

    public static void startStatService(Context context, String appKey, String version) {
        Log.i(TAG, "startStatService " + appKey + " " + version);
    }

    public static void trackCustomEvent(Context context, String event, String... args) {
        Log.i(TAG, "trackCustomEvent " + event + " " + Arrays.toString(args));
    }

    public static void startNewSession(Context context) {
        Log.i(TAG, "startNewSession");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void reportGameUser(Context context, StatGameUser user) {
        Log.i(TAG, "reportGameUser " + user);
    }
}
