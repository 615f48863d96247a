/*
 * Robolectric tests that drive DragonballActivity through the public methods the engine calls.
 * They check what leaves the activity: engine calls (seen as log lines under the DragonballLib
 * tag), stats and billing log lines, dialogs, started activities and view state. Engine calls that
 * arrive from another thread are awaited with Engine.called, which idles the main looper and polls
 * the log for about ten seconds. Effects on the main thread need only idle().
 */
package com.game.dragonball;

import static com.game.dragonball.Engine.called;
import static com.game.dragonball.Engine.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.game.analyze.CpuManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

// Each job of the game screen, called as the engine calls the activity's public methods.
@RunWith(RobolectricTestRunner.class)
public class DragonballActivityTest {

    private static void idle() {
        // Runs every task queued on the main looper, so work the activity posts happens before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DragonballActivity start() {
        return Robolectric.buildActivity(DragonballActivity.class).setup().get();
    }

    /**
     * Logs in, then waits for the engine to get the openid and a JSON object. The object's token
     * holds the whole token object as text and its session holds access_token. The text must match
     * the activity's exactly, key order included.
     */
    private static DragonballActivity loggedIn() throws Exception {
        DragonballActivity activity = start();
        activity.Login();
        idle();
        JSONObject token = activity.tokenObj;
        called("appLoginSucceed(" + token.getString("openid") + ", " + new JSONObject().put("token", token.toString()).put("session", token.getString("access_token")) + ")");
        return activity;
    }

    @Test
    public void gameScreenRunsTheEngine() throws Exception {
        ActivityController<DragonballActivity> controller = Robolectric.buildActivity(DragonballActivity.class).setup();
        DragonballActivity activity = controller.get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Stacking in the content frame: GL view at the bottom, then the web view, then the text
        // box on top.
        assertSame(activity.mView, content.getChildAt(0));
        assertSame(activity.webView, content.getChildAt(1));
        assertSame(activity.editText, content.getChildAt(2));
        // The web view and text box exist from the start but take no space until used.
        assertEquals(0, activity.webView.getLayoutParams().width);
        assertEquals(0, activity.editText.getLayoutParams().height);
        assertTrue(logged("StatService", "startNewSession"));
        controller.pause();
        // Pausing must reach both the engine and the stats service.
        called("onPause()");
        assertTrue(logged("StatService", "onPause"));
        controller.resume();
        assertTrue(logged("StatService", "onResume"));
    }

    @Test
    public void noNetworkAsksToSetItUp() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the activity must ask to set one up, and no stats session
        // starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络未连接,请先设置网络", shadowOf(dialog).getMessage());
        assertEquals("设置", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertFalse(logged("StatService", "startNewSession"));
    }

    @Test
    public void textBoxHandsEachChangeToTheEngine() throws Exception {
        DragonballActivity activity = start();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the text box holding 龙珠 with a cap of 8, where each CJK character counts two.
        activity.OpenInputIME("龙珠", 8);
        idle();
        assertEquals("龙珠", activity.editText.getText().toString());
        assertTrue(activity.editText.isFocused());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        activity.editText.append("ab");
        // The second argument is the width, not the char count: 2+2+1+1 = 6 for 4 characters.
        called("appInputSucceed(龙珠ab, 6)");
        activity.editText.append("cde");
        // 6 plus c and d makes 8; e would make 9, so only "cd" is kept.
        assertEquals("龙珠abcd", activity.editText.getText().toString());
        activity.CloseInputIME();
        idle();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void webPageIsLoadedPlacedAndHidden() {
        DragonballActivity activity = start();
        // Arguments are x, y, width, height and the page address.
        activity.CreateWebView(10, 20, 300, 200, "http://localhost/notice.html");
        idle();
        assertEquals("http://localhost/notice.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        // The margins are checked once loading reports 100.
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) activity.webView.getLayoutParams();
        assertEquals(10, param.leftMargin);
        assertEquals(20, param.topMargin);
        // The right and bottom margins fill the rest of the screen, e.g. on a 480-wide screen 480
        // - (10 + 300) = 170.
        assertEquals((int) activity.width - 310, param.rightMargin);
        assertEquals((int) activity.height - 220, param.bottomMargin);
        activity.CloseWebView();
        idle();
        assertEquals(View.GONE, activity.webView.getVisibility());
    }

    @Test
    public void deviceFacts() {
        DragonballActivity activity = start();
        assertEquals("1.6.2", activity.getAppVersionName());
        assertEquals(Build.MODEL, activity.DeviceDescribeName());
        // Mirrors the memory rule. The max frequency (0 when unreadable) divided by 1048576 must
        // be at least 1, and one of the two memory figures must be large enough, to get 300
        // instead of 100.
        boolean fast = Integer.parseInt(CpuManager.getMaxCpuFreq()) / 1024 / 1024 >= 1 && (activity.totalMem >= 1024 || activity.availMem >= 150);
        assertEquals(fast ? 300.0 : 100.0, activity.GetRealMemoryAvailable(), 0);
        assertEquals("00000060", activity.getAppChannel());
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        DragonballActivity activity = start();
        // Back asks for confirmation instead of finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出游戏吗?", shadowOf(dialog).getTitle());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // The negative button only closes the dialog and the game stays.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginHandsTheTokenToTheEngineAndBindsBilling() throws Exception {
        DragonballActivity activity = loggedIn();
        // After login, the billing service is bound, set to release and given the app id as offer
        // id.
        assertTrue(logged("UnipayPlugAPI", "bindUnipayService"));
        assertTrue(logged("UnipayPlugAPI", "setEnv release"));
        assertTrue(logged("UnipayPlugAPI", "setOfferId " + activity.mAppid));
    }

    @Test
    public void payIsAnsweredUnpaidOrAsksForLogin() throws Exception {
        DragonballActivity activity = loggedIn();
        // Pays with a non-empty pay_token. The engine gets result 1 for serial S-1, and billing
        // saves 60 for the openid and pay_token.
        activity.pay(0, "S-1", 6, "gold", 60, "p1", "hero", "1", "u1", "t1", "60");
        idle();
        called("appPaySucceed(1, S-1)");
        assertTrue(logged("UnipayPlugAPI", "SaveGoods " + activity.tokenObj.getString("openid") + " " + activity.tokenObj.getString("pay_token") + " 60"));

        // With an empty pay_token, the activity doesn't pay but restarts the engine with an empty
        // user and token, which the test takes as asking for a new login.
        activity.tokenObj.put("pay_token", "");
        activity.pay(0, "S-2", 6, "gold", 60, "p1", "hero", "1", "u1", "t1", "60");
        idle();
        called("onRestart(, )");
    }

    @Test
    public void playerInfoReachesTheStatistics() {
        // Arguments map as: 2nd is the account, 4th the level, 9th the world.
        start().SetPlayerInfo("u1", "p1", "hero", 12, 1, 0, 0, 3, "world3");
        assertTrue(logged("StatService", "reportGameUser world=world3 account=p1 level=12"));
    }

    @Test
    public void openCenterShowsTheStorePage() {
        DragonballActivity activity = start();
        activity.OpenCenter();
        idle();
        // Exactly one activity is started: the store page, as a VIEW intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://android.myapp.com/android/appdetail.jsp?appid=50801", intent.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
