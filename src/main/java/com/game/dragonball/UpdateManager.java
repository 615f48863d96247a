/*
 * UpdateAPP shows a progress dialog that the user can't cancel, then a worker thread downloads the
 * URL into a file named after its last path segment. The worker reports through mHandler. Percent
 * messages move the bar, and one final message dismisses the dialog. That message either opens the
 * package installer on the file or shows a toast. mHandler binds to the looper of the thread that
 * builds the UpdateManager, so that thread must have one, normally the main thread.
 */
package com.game.dragonball;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.game.dragon.wuyou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads the new package with a progress dialog, then hands it to the package installer
public class UpdateManager {
    /**
     * Message codes for mHandler; DOWN_UPDATE carries the percent in arg1.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAILED = 3;
    private Context mContext;
    private AlertDialog mDialog;
    private ProgressBar mProgress;
    private File mFile;

    /**
     * Runs on the constructing thread's looper, so the dialog and progress bar are touched only
     * there, never on the download thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWN_UPDATE) {
                UpdateManager.this.mProgress.setProgress(msg.arg1);
            } else if (msg.what == DOWN_OVER) {
                UpdateManager.this.mDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(UpdateManager.this.mFile), "application/vnd.android.package-archive");
                // Lets the start work when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UpdateManager.this.mContext.startActivity(intent);
            } else if (msg.what == DOWN_FAILED) {
                UpdateManager.this.mDialog.dismiss();
                Toast.makeText(UpdateManager.this.mContext, "下载失败，请稍后再试", Toast.LENGTH_LONG).show();
            }
        }
    };

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public void UpdateAPP(final String url, String path) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.progress, null);
        this.mProgress = (ProgressBar) view.findViewById(R.id.progress);
        this.mDialog = new AlertDialog.Builder(this.mContext).setTitle("正在下载新版本").setView(view).setCancelable(false).create();
        this.mDialog.show();
        // E.g. url ending in /game.apk and path dir give dir/game.apk; this is set before the
        // thread starts because download writes to it.
        this.mFile = new File(path, Uri.parse(url).getLastPathSegment());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call ends with exactly one final message, DOWN_OVER or DOWN_FAILED, and
                // both dismiss the dialog.
                UpdateManager.this.mHandler.sendEmptyMessage(download(url) ? DOWN_OVER : DOWN_FAILED);
            }
        }).start();
    }

    private boolean download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any other status is a failure, and no file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            int length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(this.mFile);
            byte[] buf = new byte[4096];
            int count = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                count += n;
                // getContentLength is -1 when the server sends no length, and then no percent is
                // posted. The math uses long because count*100 overflows an int above about 21 MB;
                // e.g. 4096 of 100000 bytes gives 409600/100000 = 4.
                if (length > 0) {
                    this.mHandler.obtainMessage(DOWN_UPDATE, (int) (count * 100L / length), 0).sendToTarget();
                }
            }
            out.close();
            in.close();
            // Reaching end of stream counts as success; the size is not checked against the
            // content length.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
