/*
 * Robolectric tests of the download that OpenURL starts. A loopback game server on a free port
 * serves files from a temporary folder. The activity downloads into the content download path, and
 * each test waits for the install intent or for the dialog to close. Each test gets a fresh server
 * and activity, and the server is stopped afterwards.
 */
package com.game.dragonball;

import static com.game.dragonball.Engine.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;

import com.game.dragon.wuyou.R;
import com.game.server.GameServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// App update: OpenURL, as the engine calls it, against the game-server stand-in on loopback.
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private DragonballActivity activity;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port; the notices file is empty, and the temporary root holds the
        // served files.
        server = GameServer.start(0, folder.newFile("notices.json"), folder.getRoot());
        base = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = Robolectric.buildActivity(DragonballActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void updateIsDownloadedAndHandedToTheInstaller() throws Exception {
        // 100000 seeded random bytes give the same file on each run, and the byte-for-byte check
        // below catches any dropped or reordered chunk.
        byte[] apk = new byte[100000];
        new Random(1).nextBytes(apk);
        Files.write(new File(folder.getRoot(), "game.apk").toPath(), apk);
        activity.OpenURL(base + "game.apk");
        final Intent[] install = new Intent[1];
        // The install intent starts from the main looper only after the last chunk, so the wait
        // keeps idling it until then.
        waitFor("install", () -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The download is named after the URL's last segment, inside the content download path.
        File file = new File(DragonballLib.getContentDownloadPath(), "game.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(Uri.fromFile(file), install[0].getData());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The last percent is 100000*100/100000 = 100, and the dialog is dismissed before the
        // installer opens.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress)).getProgress());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedDownloadClosesTheDialogWithoutInstalling() throws Exception {
        // No such file is in the served folder, so the download fails.
        activity.OpenURL(base + "missing.apk");
        // Runs the posted work so the progress dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        waitFor("dialog closed", () -> !dialog.isShowing());
        // Failure only closes the dialog; no installer is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
