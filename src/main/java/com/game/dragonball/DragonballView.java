/*
 * GL surface that drives the native engine. Its renderer calls DragonballLib.init when the surface
 * gets a size, and DragonballLib.step once per frame, both on the GL thread. Restart, login, pay
 * and text-input results are posted with queueEvent, so the engine gets them on that same thread,
 * in the order they were posted. Pause and resume reach the engine directly, after the surface's
 * own handling.
 */
package com.game.dragonball;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DragonballView extends GLSurfaceView {

    public DragonballView(Context context) {
        super(context);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // Runs on every size change, not only the first, so init can be called more than
                // once, e.g. when the surface is recreated.
                DragonballLib.init(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                DragonballLib.step();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        DragonballLib.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DragonballLib.onResume();
    }

    public void onRestart(final String user, final String token) {
        // Posted rather than called, so the native call runs between frames on the GL thread and
        // not on the caller's thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                DragonballLib.onRestart(user, token);
            }
        });
    }

    public void appLoginSucceed(final String openId, final String token) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                DragonballLib.appLoginSucceed(openId, token);
            }
        });
    }

    public void appPaySucceed(final int result, final String serial) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                DragonballLib.appPaySucceed(result, serial);
            }
        });
    }

    public void appInputSucceed(final String text, final int length) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                DragonballLib.appInputSucceed(text, length);
            }
        });
    }
}
