/*
 * Robolectric tests of the push-notice service and of the signing and POST helpers.
 * SetServerIPandUID writes the server and key to Message.txt and starts DragonballService, which
 * the tests then create by hand. Its poll thread asks a loopback game server for notices and posts
 * each one as a notification keyed by its nId. Other tests cover an unreachable server, the poll
 * thread ending on destroy, and getSig ignoring order.
 */
package com.game.net;

import static com.game.dragonball.Engine.logged;
import static com.game.dragonball.Engine.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.game.dragonball.DragonballActivity;
import com.game.server.GameServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

// Push notices: SetServerIPandUID starts the service, which asks the game-server stand-in for notices.
@RunWith(RobolectricTestRunner.class)
public class DragonballServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Starts the service as the engine and the host do; Android would have made the app's folder
    private ShadowNotificationManager startService(String server) throws Exception {
        DragonballActivity activity = Robolectric.buildActivity(DragonballActivity.class).setup().get();
        new File("/data/data/" + activity.getPackageName()).mkdirs();
        activity.SetServerIPandUID(server, "key-1");
        // Message.txt holds three lines: the server address, the key and the app version.
        assertEquals(server + "\nkey-1\n1.6.2\n", new String(Files.readAllBytes(new File("/data/data/" + activity.getPackageName() + "/Message.txt").toPath()), StandardCharsets.UTF_8));
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(DragonballService.class.getName(), intent.getComponent().getClassName());
        // A started service does not run by itself under Robolectric, so it is created from the
        // captured intent.
        Robolectric.buildService(DragonballService.class, intent).create();
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void noticesOfTheServerReachTheNotificationBar() throws Exception {
        File notices = folder.newFile("notices.json");
        // Two notices, ids 7 and 8, in the JSON shape of DragonballNotification.
        Files.write(notices.toPath(), "[{\"nId\": 7, \"title\": \"t7\", \"text\": \"活动开始\"}, {\"nId\": 8, \"title\": \"t8\", \"text\": \"服务器维护\"}]".getBytes(StandardCharsets.UTF_8));
        HttpServer server = GameServer.start(0, notices, folder.getRoot());
        try {
            final ShadowNotificationManager bar = startService("127.0.0.1:" + server.getAddress().getPort());
            // The poll runs on another thread, so the test waits until both notifications are
            // posted.
            waitFor("two notices", () -> bar.size() == 2);
            Notification seven = bar.getNotification(7);
            assertEquals("活动开始", seven.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The title is fixed; the notice's own title is not shown.
            assertEquals("Dragonball", seven.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            // Tapping removes the notification and opens the game screen.
            assertTrue((seven.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            assertEquals(DragonballActivity.class.getName(), shadowOf(seven.contentIntent).getSavedIntent().getComponent().getClassName());
            assertEquals("服务器维护", bar.getNotification(8).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noServerMeansNoNotice() throws Exception {
        // Binding port 0 and closing it gives a just-freed port with nothing listening, so
        // connections are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ShadowNotificationManager bar = startService("127.0.0.1:" + closed.getLocalPort());
        // The service logs result=null under the runTask tag when its POST fails.
        waitFor("result=null", () -> logged("runTask", "result=null"));
        assertEquals(0, bar.size());
        // httpPost itself turns the refused connection into null.
        assertNull(DragonballUtils.httpPost("http://127.0.0.1:" + closed.getLocalPort() + "/", new HashMap<String, String>()));
    }

    /**
     * Collects all live threads named getPushMessage, the name of the service's poll thread.
     */
    private static Set<Thread> polls() {
        Set<Thread> polls = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("getPushMessage")) {
                polls.add(thread);
            }
        }
        return polls;
    }

    @Test
    public void destroyedServiceStopsItsPoll() throws Exception {
        // Taking the set before create keeps poll threads left by other tests out of the count.
        Set<Thread> before = polls();
        ServiceController<DragonballService> service = Robolectric.buildService(DragonballService.class).create();
        Set<Thread> started = polls();
        started.removeAll(before);
        // create starts exactly one new poll thread.
        assertEquals(1, started.size());
        service.destroy();
        Thread poll = started.iterator().next();
        // After destroy, that thread must end within 5 s.
        poll.join(5000);
        assertFalse(poll.isAlive());
    }

    @Test
    public void signatureIgnoresOrderAndFollowsValues() throws Exception {
        Map<String, String> one = new HashMap<String, String>();
        Map<String, String> two = new LinkedHashMap<String, String>();
        one.put("time", "1");
        one.put("format", "json");
        two.put("format", "json");
        two.put("time", "1");
        // HashMap and LinkedHashMap may iterate in different orders, yet sorting makes the
        // signatures equal.
        assertEquals(DragonballUtils.getSig(one), DragonballUtils.getSig(two));
        // Changing one value changes the digest.
        two.put("time", "2");
        assertNotEquals(DragonballUtils.getSig(one), DragonballUtils.getSig(two));
    }
}
