/*
 * Android activity that hosts the MIDlet-based game. onCreate makes the window full-screen with no
 * title, takes a wake lock, reads the display density, inflates the layout and sets up gesture
 * detection. The first onResume launches StartAppThread, which waits for layout and then builds
 * and starts Main. Later resumes restart the stored MIDlet and onPause pauses it; both also switch
 * the wake lock and the music. The back key opens an exit dialog, and every touch goes through the
 * gesture detector.
 */
package com.app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.app.font.MainThreadRunner;
import com.app.font.MusicPlayer;
import com.app.log.Logger;
import com.zf.hj.main.uc.R;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class MainActivity extends Activity {
   

    private static MainActivity instance;
    /**
     * Inflated in onCreate; its width stays 0 until the first layout pass, and StartAppThread
     * polls for that.
     */
    View rootView;
    /**
     * Null until StartAppThread sets it; onResume checks it to choose between launching that
     * thread and restarting the MIDlet.
     */
    MIDlet midlet;
    private Displayable displayable;
    private AssetManager assets;
    private PowerManager.WakeLock wakeLock;
    /**
     * Stops a second StartAppThread from starting when onResume runs again before the first thread
     * has set midlet.
     */
    private boolean startThreadLaunched;

    // Screen density in DPI (dots per inch)
    public static int screenDensity = 160;
    
    private GestureDetector gestureDetector;
    

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Sets the record store's application name before loading Main, then loads and initializes the
     * class with the activity's class loader and calls its no-argument constructor. Any failure is
     * rethrown as a RuntimeException that names the class.
     */
    final MIDlet createMidlet() {
        MIDlet midlet = null;
        String clsName = "com.app.main.Main";
        RecordStore.setApplicationName(clsName);
        ClassLoader cl = getClassLoader();
        try {
            Class midletClass = Class.forName(clsName, true, cl);
            midlet = (MIDlet) midletClass.newInstance();
        } catch (Exception cce) {
            throw new RuntimeException("unable to load class "+clsName, cce);
        }
        return midlet;
    }

    public void setDisplayable(Displayable displayable) {
        this.displayable = displayable;
    }

    /**
     * Both sizes come from the root view, so they read 0 before its first layout.
     */
    public int getScreenHeight() {
        return rootView.getHeight();
    }

    public int getScreenWidth() {
        return rootView.getWidth();
    }
    
    //退出提示框
    public void showExitDialog() {
  	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
  	  builder.setTitle("退出");
  	  builder.setMessage("确认退出《"+getString(R.string.app_name)+"》?");
  	  builder.setPositiveButton("确定", new ExitClickListener(this));
  	  builder.setNegativeButton("返回", new CancelClickListener(this));
  	  builder.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret;
        // Only the first down event of the back key opens the dialog and is consumed; repeats, the
        // up event and all other keys go to default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            showExitDialog();
            ret=true;
        } else {
            ret=super.dispatchKeyEvent(event);
        }
        return(ret);
    }

    public Displayable getDisplayable() {
        return this.displayable;
    }

    public AssetManager getAssetManager() {
        return this.assets;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        Window win = getWindow();
        // The window flags and the no-title feature are set before super.onCreate and
        // setContentView, because Android requires requestWindowFeature to come before the content
        // is set.
        win.setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Held from here until onPause or onDestroy; onResume acquires a new one only when the field is null.
        this.wakeLock = pm.newWakeLock(10, "HJ");
        this.wakeLock.acquire();
        this.assets = getAssets();
        MainThreadRunner.getInstance().init();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Replaces the default of 160 with the device's value; reads made before onCreate see 160.
        screenDensity = displayMetrics.densityDpi;
        
        this.rootView = getLayoutInflater().inflate(R.layout.main, null, false);
        setContentView(this.rootView);
        gestureDetector = new GestureDetector(this, new GestureListener(this));
        
        //设置游戏音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }

    @Override
    @SuppressWarnings("deprecation")
	protected void onPause() {
        Logger.getInstance().error("onPause......");
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
        try {
            if (this.midlet != null) {
				this.midlet.doPauseApp();
			}
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in the MIDlet's pause handler leaves onPause as a RuntimeException.
            throw new RuntimeException("unable to freeze app",e);
        }
        super.onPause();
        MusicPlayer.getInstance().pause();
    }

    @Override
    protected void onResume() {
        Logger.getInstance().error("onResume......");
        super.onResume();
        if (this.wakeLock == null) {
            this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(10, "XYTEST");
            this.wakeLock.acquire();
        }
        // With no MIDlet yet, the resume only launches StartAppThread, which starts the MIDlet
        // itself once layout is done; later resumes call doStartApp directly.
        if (this.midlet == null) {
            if (!this.startThreadLaunched) {
                this.startThreadLaunched = true;
                new StartAppThread(this).start();
            }
        } else {
            try {
                this.midlet.doStartApp();
            } catch (Exception cultNt) {
                cultNt.printStackTrace();
                throw new RuntimeException("couldn't start MIDlet");
            }
        }
        MusicPlayer.getInstance().resume();
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Every touch goes to the gesture detector and is reported as consumed, so touch input
		// reaches the game only through the detector's callbacks.
		this.gestureDetector.onTouchEvent(e);
		return true;
	}
	
}
