/*
 * Polls a server for push messages and shows them as status-bar notifications. onCreate reads the
 * server address, session key and version from the first three lines of Message.txt in the app's
 * data directory. It then starts a thread that calls runTask and sleeps ten minutes, in a loop
 * that ends when the thread is interrupted. runTask posts a signed request and turns each returned
 * item into a notification through addNotificaction. onDestroy interrupts the thread and starts
 * the service again.
 */
package com.game.net;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.game.dragon.wuyou.R;
import com.game.dragonball.DragonballActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class DragonballService extends Service {
	
	protected static DragonballService mInstance;
	public static DragonballService GetInstance() 
	{
		return mInstance;
	}
	
	/**
	 * These three fields stay empty strings if Message.txt is absent or the read fails first. A
	 * field becomes null if the file has fewer lines than it needs.
	 */
	private String strServerIP = "";
	private String strSessionKey = "";
	private String strVersion = "";
	
	private Notification notification;
	private NotificationManager notificationManager;
	private Intent notificationIntent;
	private PendingIntent pendingIntent;
	private Thread pushMessageThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint("SdCardPath")
	public void onCreate() {
		super.onCreate();
		
		mInstance = this;
		
		notification = new Notification();
		// Builds the path from the package name, under the app's private data directory.
		File f=new File("/data/data/"+getPackageName()+"/Message.txt"); //取一个文件路径
		if(f.exists()){  //判断文件是否存在
			try {
				BufferedReader input = new BufferedReader(new FileReader(f));
				strServerIP = input.readLine();
				strSessionKey = input.readLine();
				strVersion = input.readLine();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}else{
			System.out.println("file not existed");
		}
		
        // The reference is kept so onDestroy can interrupt this thread.
        pushMessageThread = new Thread(null, mTask,"getPushMessage");
        pushMessageThread.start();       
	}
	
	public static void sleep(long mseconds) {
		try {
			Thread.sleep(mseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}		
	}
	
	/**
	 * Exceptions from runTask are caught so one failed poll does not end the thread. The first
	 * poll runs immediately, and each later one follows a 600000 ms (10 minute) sleep.
	 */
	Runnable mTask = new Runnable(){
	    public void run() {
	    	while(!Thread.currentThread().isInterrupted())
	    	{
	    		try
	    		{
	    			runTask();
	    		}
	    		catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    		//10分钟
				sleep(600000);
	    	}
	    }
	};
		
	public void runTask() throws Exception {

		long now=System.currentTimeMillis();
	
			String URL = "https://"+strServerIP+"/dragon/client/notification";
    		Map<String, String> paramMap = new HashMap<String, String>();
    		paramMap.put("version", strVersion);
    		paramMap.put("session_key", strSessionKey);
    		paramMap.put("time", String.valueOf(now));
    		paramMap.put("format", "json");
    		// The signature is computed over the four parameters before "sig" itself is added, so
    		// the signature does not cover its own value.
    		String sig = DragonballUtils.getSig(paramMap);
    		paramMap.put("sig", sig);
		
    		String result = DragonballUtils.httpPost(URL, paramMap);
    		if (result == null){
    			Log.i("runTask", "result=null");
    			}
    		else {
    			final NotificationResult notiResult = (NotificationResult)DragonballUtils.decodeJson(result,NotificationResult.class);
    				// Each returned item produces one notification keyed by its nId cast to int.
    				// Posting the same id again replaces the notification already shown.
    				for (DragonballNotification noti : notiResult.getResult()){
    					final String title = noti.getTitle();
    					final String text = noti.getText();
    					addNotificaction((int)noti.getnId(), title, text);
		        }

    			}
		
	}
	
	private void addNotificaction(int id, String title, String text){
        // The existing notification's fields hold the icon, ticker, time and defaults for the
        // builder. Since defaults only ORs in the same three bits, repeated calls leave it
        // unchanged.
        notification.icon = R.drawable.ic_launcher;//图标 
        notification.tickerText = this.getString(R.string.app_name);
        notification.when = System.currentTimeMillis();//现在时间 
        notification.defaults |= Notification.DEFAULT_SOUND; //声音 
        notification.defaults |= Notification.DEFAULT_LIGHTS; //灯光 
        notification.defaults |= Notification.DEFAULT_VIBRATE; //振动 
        //在通知栏上点击此通知后自动清除此通知 

        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);//申明notification管理者 

        notificationIntent = new Intent(this, DragonballActivity.class);//点击该通知后 执行的intent  
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Every notification opens DragonballActivity. The single-top flag reuses the activity
        // when it is already at the top instead of stacking another copy.
        pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        //设置事件信息  和 pendingintent 

        notification = new Notification.Builder(this).setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when)
                .setDefaults(notification.defaults).setAutoCancel(true).setContentTitle(this.getString(R.string.app_name)).setContentText(text).setContentIntent(pendingIntent).build();
        //送出  notification  到通知栏 

        notificationManager.notify(id, notification);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent,START_STICKY,startId);
	}
	
	public void onDestroy() {
		super.onDestroy();
		// The interrupt ends the polling loop through the flag restored in sleep. The service then
		// starts itself again, so a fresh instance rereads Message.txt and starts a new thread.
		pushMessageThread.interrupt();
		startService(new Intent(this, DragonballService.class));
	}
	
}
