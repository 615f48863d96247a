/*
 * Shows a timed two-image splash sequence, then opens DragonballActivity and closes itself.
 * onCreate also starts Tencent statistics, then schedules a Timer that runs every second on its
 * own thread. Each run increments tick and posts it as a Message to the handler, which runs on the
 * main thread. The handler uses the tick value to pick a step: first image, then second image plus
 * the main activity launch, then cancelling the timer and finishing. The Back key cancels the
 * timer early.
 */
package com.game.dragonball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.game.dragon.wuyou.R;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class SplashActivity extends Activity {
	
	/**
	 * Assigned in onCreate, so GetInstance returns null before any splash is created and the most
	 * recently created instance afterwards.
	 */
	protected static SplashActivity mInstance;
	public static SplashActivity GetInstance() 
	{
		return mInstance;
	}
	
	/**
	 * This is the timer period in ms. The first run has no delay, so tick n arrives about (n-1)
	 * seconds after onCreate: image 1 at about 0 s, the main activity at about 2 s, and finish at
	 * about 7 s.
	 */
	private int SPLASH_DISPLAY_LENGHT = 1000; //每1秒推进一步
	private ImageView splash_imageview;
	Timer timer = null;
	private int tick = 0;
	/**
	 * Set on the first launch so case 3 starts DragonballActivity at most once.
	 */
	boolean is_next = false;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInstance = this;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
               
        //初始化腾讯统计,设置调试模式
        StatConfig.setDebugEnable(false);
        StatConfig.setAutoExceptionCaught(false);
        StatService.startStatService(this,null,"1.6.2");
        
       
        StatService.trackCustomEvent(this,"onCreate","");

        splash_imageview=findViewById(R.id.show1);
 
        timer = new Timer();
        // The TimerTask runs on the timer thread, so it only sends the tick; all view changes wait
        // for handleMessage on the main thread.
        timer.scheduleAtFixedRate(new TimerTask() { 
        	@Override
            public void run() {
        		tick++;
        		Message mesasge = new Message();  
        		mesasge.what = tick;
        		handler.sendMessage(mesasge);
            }
		}, 0, SPLASH_DISPLAY_LENGHT);  
    }
    
    /**
     * The handler is created while the activity is constructed on the main thread, so it is bound
     * to the main looper. Ticks other than 1, 3 and 8 take the default branch and do nothing.
     */
    private Handler handler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
                switch(msg.what){  
                        case 1:  
                                splash_imageview.setBackgroundColor(0xffffffff);
                                splash_imageview.setImageResource(R.drawable.wordpress_home1);
                                splash_imageview.setScaleType(ScaleType.CENTER);
                                splash_imageview.invalidate();
                                break;  
                        case 3:  
                                splash_imageview.setBackgroundResource(R.drawable.wordpress_background);
                                splash_imageview.setImageResource(R.drawable.wordpress_home2);
                                splash_imageview.setScaleType(ScaleType.CENTER);
                                splash_imageview.invalidate();
                                if(!is_next)
                                {
                                	is_next = true;
                                    Intent mainIntent = new Intent(SplashActivity.this,DragonballActivity.class);  
                                    SplashActivity.this.startActivity(mainIntent);
                                }
                                break;
                        case 8:  
                                // Cancelling before finish stops tick from growing and posting
                                // further messages once the splash is gone.
                                timer.cancel();
                                SplashActivity.this.finish();  
                                break;
                        default:  
                                break;  
                }  
                super.handleMessage(msg);  
        }        
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first press counts (repeat count 0). Pressing Back before tick 3 cancels the
    	// timer, so the main activity is never started.
    	if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            timer.cancel();
            finish();
        }

        // Returns false for every key, including Back, so the event is reported as not handled.
        return false;
    }
}
