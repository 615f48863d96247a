/*
 * Java side of the native game engine. The static block loads the dragonball library the first
 * time the class is used. The native methods pass the engine its screen size, frames, lifecycle
 * events and login, pay and text-input results. DragonballView calls most of them on its GL
 * thread.
 */
package com.game.dragonball;

import android.os.Environment;

import java.io.File;

public class DragonballLib {
    static {
        System.loadLibrary("dragonball");
    }

    public static native void init(int width, int height);

    public static native void step();

    public static native void onPause();

    public static native void onResume();

    public static native void onRestart(String user, String token);

    public static native void appLoginSucceed(String openId, String token);

    public static native void appPaySucceed(int result, String serial);

    public static native void appInputSucceed(String text, int length);

    public static String getContentDownloadPath() {
        // Needs DragonballActivity.GetInstance() to be non-null, or getPackageName throws; the
        // folder is named after the package, under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), DragonballActivity.GetInstance().getPackageName());
        dir.mkdirs();
        return dir.getPath();
    }
}
