// Stand-in for Tencent's statistics SDK (com.tencent.stat), which no registry here serves:
// there is no statistics server, so each call is reported with its values to android.util.Log.
package com.tencent.stat;

import android.util.Log;

public class StatConfig {
    public static void setDebugEnable(boolean enable) {
        Log.i("StatConfig", "setDebugEnable " + enable);
    }

    public static void setAutoExceptionCaught(boolean enable) {
        Log.i("StatConfig", "setAutoExceptionCaught " + enable);
    }
}
