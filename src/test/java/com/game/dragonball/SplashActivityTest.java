/*
 * Robolectric tests of the splash screen in real time. Timer ticks reach the main looper: tick 1
 * shows the first image, tick 3 shows the second and starts the game screen, and tick 8 finishes
 * the splash. A back key stops it early. The launch activity is found through the package manager.
 * describe prints the view trees of the splash and the game screen to the test output.
 */
package com.game.dragonball;

import static com.game.dragonball.Engine.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import com.game.dragon.wuyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

// The start: the launcher's activity, found as the host finds it, runs in real time until the game screen opens.
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static int resId(Drawable drawable) {
        // Resource id the drawable was loaded from, for comparison with R.drawable values.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String describe(View view) {
        // NO_ID is -1, so only views with an id get a name; that name is the resource entry, e.g.
        // show1.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Sizes come from the layout params, where -1 is match_parent and -2 is wrap_content.
        String text = "  " + view.getClass().getSimpleName() + id + (view.getVisibility() == View.VISIBLE ? " visible " : " hidden ")
                + view.getLayoutParams().width + "x" + view.getLayoutParams().height + "\n";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += describe(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }

    @Test
    public void launcherShowsTheSplashThenOpensTheGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loads the class named by the launch intent instead of naming SplashActivity, so the test
        // follows the manifest.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        final ImageView show = (ImageView) splash.findViewById(R.id.show1);
        final ShadowActivity shadow = shadowOf(splash);

        // The main thread takes the timer's ticks one at a time, so tick 1 shows even when ticks come in a burst
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Gives up after 400 rounds (at most about 10 s of sleep), and then the assert below
        // fails.
        for (int i = 0; i < 400 && show.getDrawable() == null; i++) {
            if (main.isIdle()) {
                Thread.sleep(25);
            } else {
                main.runOneTask();
            }
        }
        // Tick 1: the first image on a white background.
        assertEquals(R.drawable.wordpress_home1, resId(show.getDrawable()));
        assertEquals(0xffffffff, ((ColorDrawable) show.getBackground()).getColor());

        final Intent[] game = new Intent[1];
        // The array lets the lambda hand the started intent out.
        waitFor("tick 3", () -> (game[0] = shadow.getNextStartedActivity()) != null);
        // Tick 3 also swaps in the second image over the background picture.
        assertEquals(R.drawable.wordpress_home2, resId(show.getDrawable()));
        assertEquals(R.drawable.wordpress_background, resId(show.getBackground()));
        assertEquals(DragonballActivity.class.getName(), game[0].getComponent().getClassName());
        // Builds the game screen from the splash's own intent, so its layout can be printed too.
        Activity screen = Robolectric.buildActivity(DragonballActivity.class, game[0]).setup().get();
        System.out.println("On screen, splash (image " + app.getResources().getResourceEntryName(resId(show.getDrawable()))
                + " on " + app.getResources().getResourceEntryName(resId(show.getBackground())) + "):\n"
                + describe(splash.getWindow().getDecorView().findViewById(android.R.id.content))
                + "then the game screen:\n" + describe(screen.getWindow().getDecorView().findViewById(android.R.id.content)));

        // Tick 8 finishes the splash, and no second game screen may be started.
        waitFor("tick 8", () -> splash.isFinishing());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void backKeyStopsTheSplash() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes the splash at once.
        assertTrue(splash.isFinishing());
        // Waits 2.5 s, then runs queued tasks; no tick left over may start the game.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
