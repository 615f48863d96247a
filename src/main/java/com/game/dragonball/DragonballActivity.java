/*
 * Hosts the game's full-screen portrait view and connects it to Android UI, login, payment,
 * analytics and app-update features. Most public methods store their arguments in fields and post
 * a Message. The message's what code selects a branch of myHandler, so the UI work runs on the
 * thread that created the handler in onCreate. Results go back to the game through mView calls:
 * appLoginSucceed after login, appPaySucceed from the payment service callback and appInputSucceed
 * from the text watcher. Login must complete before payment, because sdkPay reads tokenObj and
 * unipayAPI, which only the login callback sets.
 */
package com.game.dragonball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.analyze.CpuManager;
import com.game.dragon.wuyou.R;
import com.game.net.DragonballService;
import com.tencent.stat.StatGameUser;
import com.tencent.stat.StatService;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DragonballActivity extends Activity {
    /**
     * Set to the live activity in onCreate and returned by GetInstance; it stays null until then.
     */
    protected static DragonballActivity mInstance = null;
    public static AssetManager mAssetManager = null;
    /**
     * Defaults that onCreate replaces with the display's pixel size; the web view margins are
     * computed from these values.
     */
    float width = 1024.0f;
    float height = 768.0f;
    Handler myHandler = null;
    /**
     * Both hold megabytes once onCreate has read them, and GetRealMemoryAvailable compares them
     * with fixed thresholds.
     */
    long availMem = 1024;
    long totalMem = 1024;
    /**
     * Web view rectangle in pixels, set by CreateWebView and read when the page reaches 100
     * percent progress.
     */
    int X = 0;
    int Y = 0;
    int W = 0;
    int H = 0;
    String update_url = "";
    String URL = null;
    private Tencent mTencent = null;
    DragonballView mView = null;
    WebView webView = null;
    EditText editText = null;
    TextWatcher editWatcher = null;
    /**
     * Preset text and size limit for the input box, set by OpenInputIME and applied in the what
     * 100 branch.
     */
    String edit_name = null;
    int edit_len = 0;
    Context context = null;
    /**
     * Filled by pay before what 3000 is posted; sdkPay reads strServerURL and the payment callback
     * reports strSerial.
     */
    double Time = 0.0d;
    String strSerial = null;
    double Price = 0.0d;
    String strProductID = null;
    int ProductNum = 0;
    String strPlayerId = null;
    String strPlayerName = null;
    String strServerId = null;
    String strUid = null;
    String strAccessToken = null;
    String strServerURL = null;
    int Level = 0;
    int VIP = 0;
    int ServerId = 0;
    String strServerName = null;
    String mAppid = "YOUR_TENCENT_APP_ID";
    UnipayPlugAPI unipayAPI = null;
    /**
     * Login response; sdkPay reads openid, pay_token, pf and pfkey from it, so it is null until a
     * login completes.
     */
    JSONObject tokenObj = null;
    /**
     * Payment service callback, registered in the login callback. Any payment result, whatever its
     * codes, is forwarded to the view as appPaySucceed with 1 and the serial stored by the latest
     * pay call.
     */
    IUnipayServiceCallBack.Stub unipayStubCallBack = new IUnipayServiceCallBack.Stub() {
        @Override
        public void UnipayNeedLogin() throws RemoteException {
            Log.i("UnipayPlugAPI", "UnipayNeedLogin");
            // When the payment service asks for a login, the game view is restarted with two empty
            // strings.
            DragonballActivity.this.mView.onRestart("", "");
        }

        @Override
        public void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState, int saveNum, String resultMsg, String extendInfo) throws RemoteException {
            DragonballActivity.this.mView.appPaySucceed(1, DragonballActivity.this.strSerial);
        }
    };

    public static DragonballActivity GetInstance() {
        return mInstance;
    }

    /**
     * Order matters here. Memory is measured first. mView becomes the content view, and then the
     * web view and input box are laid over it with zero-size params, so neither takes space until
     * a message resizes it. myHandler is created last, so the public methods that post to it must
     * not run before onCreate returns.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mInstance = this;
        getTotalRamMemory();
        getAvailRamMemory();
        this.context = getApplicationContext();
        this.webView = new WebView(this);
        this.mView = new DragonballView(getApplication());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(this.mView);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mAssetManager = getAssets();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.width = dm.widthPixels;
        this.height = dm.heightPixels;
        this.mView.setKeepScreenOn(true);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(0, 0, Gravity.CENTER_HORIZONTAL);
        param.setMargins(0, 0, 0, 0);
        this.webView.setLayoutParams(param);
        this.webView.getSettings().setJavaScriptEnabled(true);
        GetInstance().getWindow().addContentView(this.webView, param);
        this.editText = new EditText(mInstance);
        this.editText.setLayoutParams(param);
        GetInstance().getWindow().addContentView(this.editText, param);
        this.editText.bringToFront();
        // The background and the text get the same color value.
        this.editText.setBackgroundColor(16777215);
        this.editText.setTextColor(16777215);
        this.editText.setPadding(0, 0, 0, 0);
        // sdkInit may show the no-network dialog instead, and in that case mTencent stays null.
        sdkInit();
        this.myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Branch on what: 0 shows a low-storage toast, 2 shows and 1 hides the web view,
                // 100 and 101 open and close text input, 1000 to 7000 call the sdk methods, and
                // 9999 starts an app update.
                if (msg.what == 0) {
                    Toast toast = Toast.makeText(DragonballActivity.this, "存储空间不足，请先清理SD卡 或ROM存储空间", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    View toastView = toast.getView();
                    // The toast's own view is rewrapped in a layout, after the launcher icon.
                    ImageView image = new ImageView(DragonballActivity.this);
                    image.setImageResource(R.drawable.ic_launcher);
                    LinearLayout ll = new LinearLayout(DragonballActivity.this);
                    ll.addView(image);
                    ll.addView(toastView);
                    toast.setView(ll);
                    toast.show();
                } else if (msg.what == 2) {
                    DragonballActivity.this.webView.loadUrl(DragonballActivity.this.URL);
                    FrameLayout.LayoutParams loadingParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                    // While the page loads, the right and bottom margins equal the full screen
                    // size, which leaves the view no room; the progress listener replaces them at
                    // 100 percent.
                    loadingParam.setMargins(0, 0, (int) DragonballActivity.this.width, (int) DragonballActivity.this.height);
                    DragonballActivity.this.webView.setLayoutParams(loadingParam);
                    DragonballActivity.this.webView.setVisibility(View.VISIBLE);
                    DragonballActivity.this.webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int progress) {
                            if (progress == 100) {
                                // Once loaded, place the page in the requested x/y/w/h rectangle
                                FrameLayout.LayoutParams pageParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                                // The right and bottom margins are what remains of the screen
                                // around the rectangle. For example, a 720 by 1280 screen with X
                                // 60, Y 100, W 600 and H 800 gives margins 60, 100, 60
                                // (720-60-600) and 380 (1280-100-800).
                                pageParam.setMargins(DragonballActivity.this.X, DragonballActivity.this.Y, ((int) DragonballActivity.this.width) - DragonballActivity.this.X - DragonballActivity.this.W, ((int) DragonballActivity.this.height) - DragonballActivity.this.Y - DragonballActivity.this.H);
                                DragonballActivity.this.webView.setLayoutParams(pageParam);
                                DragonballActivity.this.webView.postInvalidate();
                                DragonballActivity.this.mView.postInvalidate();
                            }
                            super.onProgressChanged(view, progress);
                        }
                    });
                } else if (msg.what == 1) {
                    // Clears the cache, including disk files, and then uses GONE so the hidden
                    // view takes no layout space.
                    DragonballActivity.this.webView.clearCache(true);
                    DragonballActivity.this.webView.setVisibility(View.GONE);
                    DragonballActivity.this.webView.postInvalidate();
                    DragonballActivity.this.mView.postInvalidate();
                } else if (msg.what == 100) {
                    DragonballActivity.this.editText.setFocusable(true);
                    DragonballActivity.this.editText.setText(DragonballActivity.this.edit_name);
                    CharSequence text = DragonballActivity.this.editText.getText();
                    // Places the cursor after the preset text.
                    if (text instanceof Spannable) {
                        Selection.setSelection((Spannable) text, text.length());
                    }
                    DragonballActivity.this.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    DragonballActivity.this.editText.setFocusableInTouchMode(true);
                    DragonballActivity.this.editText.requestFocus();
                    // edit_len serves both as the text size and as the filter's maximum length.
                    DragonballActivity.this.editText.setTextSize(DragonballActivity.this.edit_len);
                    InputMethodManager inputManager = (InputMethodManager) DragonballActivity.this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(DragonballActivity.this.editText, 0);
                    AdnNameLengthFilter filter = new AdnNameLengthFilter();
                    filter.setMaxLen(DragonballActivity.this.edit_len);
                    DragonballActivity.this.editText.setFilters(new InputFilter[]{filter});
                    // The previous watcher is removed before the new one is added, so repeated
                    // opens leave a single listener reporting each edit.
                    DragonballActivity.this.editText.removeTextChangedListener(DragonballActivity.this.editWatcher);
                    DragonballActivity.this.editText.addTextChangedListener(DragonballActivity.this.editWatcher = new TextWatcher() {

                        // True for the CJK ideograph blocks and also for the general, CJK and
                        // half/full-width punctuation blocks.
                        private final boolean isChinese(char c) {
                            Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
                            return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        // Display length: CJK characters count as two, others as one
                        private int countChinese(String strName) {
                            // Example: "ab" followed by one CJK ideograph gives 1 + 1 + 2 = 4; an
                            // empty string gives 0.
                            int count = 0;
                            char[] ch = strName.toCharArray();
                            for (int i = 0; i < ch.length; i++) {
                                char c = ch[i];
                                if (isChinese(c)) {
                                    count++;
                                }
                                count++;
                            }
                            return count;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Every edit reports the whole current text and its weighted length to
                            // the view.
                            int len = countChinese(DragonballActivity.this.editText.getText().toString());
                            DragonballActivity.this.mView.appInputSucceed(DragonballActivity.this.editText.getText().toString(), len);
                        }
                    });
                } else if (msg.what == 101) {
                    InputMethodManager imm = (InputMethodManager) DragonballActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard through the game view's window token.
                    imm.hideSoftInputFromWindow(DragonballActivity.this.mView.getWindowToken(), 0);
                } else if (msg.what == 1000) {
                    DragonballActivity.this.sdkLogin();
                } else if (msg.what == 1100) {
                    DragonballActivity.this.sdkQuickLogin();
                } else if (msg.what == 2000) {
                    DragonballActivity.this.sdkLogout();
                } else if (msg.what == 3000) {
                    DragonballActivity.this.sdkPay();
                } else if (msg.what == 4000) {
                    DragonballActivity.this.sdkOpenCenter();
                } else if (msg.what == 5000) {
                    DragonballActivity.this.sdkBindAccount();
                } else if (msg.what == 6000) {
                    DragonballActivity.this.sdkShare();
                } else if (msg.what == 7000) {
                    DragonballActivity.this.sdkFriend();
                } else if (msg.what == 9999) {
                    // Passes the URL stored by OpenURL and DragonballLib's download path to
                    // UpdateManager.
                    new UpdateManager(DragonballActivity.mInstance).UpdateAPP(DragonballActivity.this.update_url, DragonballLib.getContentDownloadPath());
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Only posts what 0, so the toast itself is built and shown on the handler's thread.
     */
    public void needMoreMemory() {
        Message message = new Message();
        message.what = 0;
        this.myHandler.sendMessage(message);
    }

    public void getAvailRamMemory() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Converts bytes to megabytes by integer division; 314572800 bytes gives 300.
        this.availMem = (mi.availMem / 1024) / 1024;
        Log.d("GetFreeMem", String.valueOf(this.availMem));
    }

    public void getTotalRamMemory() {
        try {
            // Only the first line is read; on Linux that line is MemTotal in kB. For example,
            // "MemTotal: 2048000 kB" splits so that the second field is 2048000, which gives 2000.
            // If reading fails, totalMem keeps its earlier value, which is 1024 by default.
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String line = bufferedReader.readLine();
            String[] fields = line.split("\\s+");
            for (String field : fields) {
                Log.i(line, field + "/t");
            }
            this.totalMem = Integer.parseInt(fields[1]) / 1024;
            bufferedReader.close();
        } catch (IOException e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The switch has only a default branch, so every configuration change requests portrait
        // again.
        switch (getRequestedOrientation()) {
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
        }
    }

    @SuppressLint({"SdCardPath"})
    public void SetServerIPandUID(String strServerIP, String strSessionKey) {
        // Writes the server IP, the session key and the app version as three lines in the app's
        // data directory; FileWriter replaces any earlier content.
        File f = new File("/data/data/" + mInstance.getPackageName() + "/Message.txt");
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(f));
            bufferedWriter.write(strServerIP);
            bufferedWriter.newLine();
            bufferedWriter.write(strSessionKey);
            bufferedWriter.newLine();
            bufferedWriter.write(mInstance.getAppVersionName());
            bufferedWriter.newLine();
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The writer is closed before the service starts, and the service is started even when
        // writing threw.
        startService(new Intent(this, DragonballService.class));
    }

    /**
     * Stores the text and the limit first, because the what 100 branch reads them from fields.
     */
    public void OpenInputIME(String name, int len) {
        this.edit_name = name;
        this.edit_len = len;
        Message message = new Message();
        message.what = 100;
        this.myHandler.sendMessage(message);
    }

    public void CloseInputIME() {
        Message message = new Message();
        message.what = 101;
        this.myHandler.sendMessage(message);
    }

    /**
     * Stores the rectangle and the URL, then posts what 2. A second call before the page finishes
     * changes the values that the progress listener reads.
     */
    public void CreateWebView(int x, int y, int w, int h, String url) {
        this.X = x;
        this.Y = y;
        this.W = w;
        this.H = h;
        this.URL = url;
        Message message = new Message();
        message.what = 2;
        this.myHandler.sendMessage(message);
    }

    public void CloseWebView() {
        Message message = new Message();
        message.what = 1;
        this.myHandler.sendMessage(message);
    }

    /**
     * Returns an empty string when the package has no version name or when the lookup throws.
     */
    public String getAppVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
            return versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            return versionName;
        }
    }

    public String DeviceDescribeName() {
        String model = Build.MODEL;
        Log.e("DeviceDescribeName", model);
        return model;
    }

    /**
     * Returns 300 when the maximum CPU frequency, divided by 1024 twice, is at least 1 and either
     * total RAM is at least 1024 MB or free RAM is at least 150 MB; otherwise it returns 100. For
     * example, a string of 1500000 gives 1464 and then 1, so with totalMem 2000 the result is 300.
     */
    public double GetRealMemoryAvailable() {
        CpuManager.getCpuName();
        String cpuMaxFreq = CpuManager.getMaxCpuFreq();
        CpuManager.getMinCpuFreq();
        CpuManager.getCurCpuFreq();
        int cpuMax = Integer.parseInt(cpuMaxFreq);
        int cpuMaxGHz = (cpuMax / 1024) / 1024;
        if (cpuMaxGHz >= 1 && (this.totalMem >= 1024 || this.availMem >= 150)) {
            return 300.0d;
        }
        return 100.0d;
    }

    /**
     * Stores the URL for the what 9999 branch, which hands it to UpdateManager.
     */
    public void OpenURL(String url) {
        this.update_url = url;
        Message message = new Message();
        message.what = 9999;
        this.myHandler.sendMessage(message);
    }

    /**
     * This method and the five that follow only post a what code, so the matching sdk method runs
     * on the handler's thread.
     */
    public void Logout() {
        Message message = new Message();
        message.what = 2000;
        this.myHandler.sendMessage(message);
    }

    public void Login() {
        Message message = new Message();
        message.what = 1000;
        this.myHandler.sendMessage(message);
    }

    public void QuickLogin() {
        Message message = new Message();
        message.what = 1100;
        this.myHandler.sendMessage(message);
    }

    public void OpenCenter() {
        Message message = new Message();
        message.what = 4000;
        this.myHandler.sendMessage(message);
    }

    public void BindAccount() {
        Message message = new Message();
        message.what = 5000;
        this.myHandler.sendMessage(message);
    }

    public void Share() {
        Message message = new Message();
        message.what = 6000;
        this.myHandler.sendMessage(message);
    }

    public void Friend() {
        Message message = new Message();
        message.what = 7000;
        this.myHandler.sendMessage(message);
    }

    /**
     * Stores the player fields and reports the server name, player id and level to StatService; no
     * message is posted.
     */
    public void SetPlayerInfo(String uid, String id, String name, int level, int vip, double rmb, double createtime, int serverid, String servername) {
        this.strUid = uid;
        this.strPlayerId = id;
        this.strPlayerName = name;
        this.Level = level;
        this.VIP = vip;
        this.ServerId = serverid;
        this.strServerName = servername;
        StatGameUser gameUser = new StatGameUser();
        gameUser.setWorldName(this.strServerName);
        gameUser.setAccount(this.strPlayerId);
        gameUser.setLevel(String.valueOf(this.Level));
        StatService.reportGameUser(mInstance, gameUser);
    }

    /**
     * Every argument goes into a field before what 3000 is posted, so sdkPay and the payment
     * callback see the values of the latest call.
     */
    public void pay(double time, String serial, double money, String proID, int proNum, String playerId, String playerName, String serverId, String uid, String accessToken, String url) {
        this.Time = time;
        this.strSerial = serial;
        this.Price = money;
        this.strProductID = proID;
        this.ProductNum = proNum;
        this.strPlayerId = playerId;
        this.strPlayerName = playerName;
        this.strServerId = serverId;
        this.strUid = uid;
        this.strAccessToken = accessToken;
        this.strServerURL = url;
        Message message = new Message();
        message.what = 3000;
        this.myHandler.sendMessage(message);
    }

    /**
     * Returns false at once when no network is available. The dialog cannot be cancelled, and both
     * buttons finish SplashActivity and end the process; the first button opens system settings
     * before that.
     */
    public boolean checkNetwork() {
        if (!APNUtil.isNetworkAvailable(this)) {
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setMessage("网络未连接,请先设置网络");
            ab.setCancelable(false);
            ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    DragonballActivity.this.startActivity(intent);
                    SplashActivity.GetInstance().finish();
                    System.exit(0);
                }
            });
            ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SplashActivity.GetInstance().finish();
                    System.exit(0);
                }
            });
            ab.show();
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Forwards pauses and resumes to the game view and to StatService session tracking.
        super.onPause();
        this.mView.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mView.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the whole process once the activity has been destroyed.
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press with repeat count 0 opens the exit dialog. super isn't called, so the
        // back key never finishes the activity directly, and every case returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
            exitDialog.setTitle("您确定要退出游戏吗?");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            exitDialog.cancel();
                            return;
                        case DialogInterface.BUTTON_POSITIVE:
                            // Confirming finishes SplashActivity and ends the process.
                            SplashActivity.GetInstance().finish();
                            System.exit(0);
                            return;
                        default:
                            return;
                    }
                }
            };
            exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);
            exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", listener);
            exitDialog.show();
            return false;
        }
        return false;
    }

    public String getAppChannel() {
        return "00000060";
    }

    /**
     * The analytics session and mTencent start only when checkNetwork returns true.
     */
    public void sdkInit() {
        if (checkNetwork()) {
            StatService.startNewSession(this);
            this.mTencent = Tencent.createInstance(this.mAppid, this);
        }
    }

    /**
     * Requires the mTencent that sdkInit creates. On completion the response becomes tokenObj. The
     * view then gets the openid plus a JSON string that holds the full response as token and its
     * access_token as session. After that the payment API is created, given the callback, bound
     * and configured.
     */
    public void sdkLogin() {
        this.mTencent.login(this, "get_user_info", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                DragonballActivity.this.tokenObj = (JSONObject) response;
                String openId = "";
                JSONObject obj = new JSONObject();
                try {
                    openId = DragonballActivity.this.tokenObj.get("openid").toString();
                    obj.put("token", DragonballActivity.this.tokenObj.toString());
                    obj.put("session", DragonballActivity.this.tokenObj.get("access_token").toString());
                } catch (JSONException e) {
                    // A missing key stops the filling at that point, so openId may stay empty and
                    // obj may lack later fields, but the view is still notified.
                    e.printStackTrace();
                }
                DragonballActivity.this.mView.appLoginSucceed(openId, obj.toString());
                // The callback is registered before the payment service is bound.
                DragonballActivity.this.unipayAPI = new UnipayPlugAPI(DragonballActivity.mInstance);
                DragonballActivity.this.unipayAPI.setCallBack(DragonballActivity.this.unipayStubCallBack);
                DragonballActivity.this.unipayAPI.bindUnipayService();
                DragonballActivity.this.unipayAPI.setEnv("release");
                DragonballActivity.this.unipayAPI.setOfferId(DragonballActivity.this.mAppid);
                DragonballActivity.this.unipayAPI.setLogEnable(false);
            }

            @Override
            public void onError(UiError e) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void sdkQuickLogin() {
    }

    public void sdkLogout() {
    }

    /**
     * Requires a completed login for tokenObj and unipayAPI. The launcher icon is encoded as PNG
     * bytes and passed to SaveGoods along with the token values and the server URL stored by pay.
     */
    public void sdkPay() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();
        try {
            String userId = "";
            String userKey = "";
            String sessionId = "openid";
            String sessionType = "kp_actoken";
            String zoneId = "1";
            String pf = "";
            String pfKey = "";
            // Keys are read in order, so a missing key leaves the remaining values empty; without
            // pay_token, for example, userKey, pf and pfKey all stay empty.
            try {
                userId = this.tokenObj.get("openid").toString();
                userKey = this.tokenObj.get("pay_token").toString();
                pf = this.tokenObj.get("pf").toString();
                pfKey = this.tokenObj.get("pfkey").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.unipayAPI.SaveGoods(userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, this.strServerURL, appResData, "");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fixed app detail page in whichever activity handles ACTION_VIEW.
     */
    public void sdkOpenCenter() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://android.myapp.com/android/appdetail.jsp?appid=50801");
        intent.setData(content_url);
        startActivity(intent);
    }

    public void sdkBindAccount() {
    }

    public void sdkShare() {
    }

    public void sdkFriend() {
    }
}
