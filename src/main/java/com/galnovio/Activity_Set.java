/*
 * Settings screen with five on/off image toggles, each stored as 1 or 0 under its own key in the
 * "set" preferences, which default to 1 when missing. onCreate loads each key into a field and
 * sets its image, and onClick flips the field, swaps the image and commits. The first toggle also
 * starts AppStatusService when switched on, and the second holds a screen-bright wake lock while
 * on. The screen binds AppStatusService between onStart and onStop, and onDestroy releases the
 * wake lock.
 */
package com.galnovio;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.example.smartcontrol.R;
import com.service.AppStatusService;
import com.util.VibratorUtil;

//设置界面
public class Activity_Set extends Activity implements View.OnClickListener {
	
	private Button back;
	private ImageView toggleButton1;
	private ImageView toggleButton2;
	private ImageView toggleButton3;
	private ImageView toggleButton4;
	private ImageView toggleButton5;
	private PowerManager powerManager = null; 
	/**
	 * Created once in onCreate but only acquired by the second toggle; onDestroy releases it if
	 * still held.
	 */
	private PowerManager.WakeLock wakeLock = null; 
	private SharedPreferences settings;
	
	private SharedPreferences.Editor editor = null;
	/**
	 * Cached preference values, each 1 for on or 0 for off, which decide which way a click flips.
	 */
	private int connect = 0;
	private int dedicated = 0;
	private int turnoff = 0;
	private int refresh = 0;
	private int zd = 0;
	boolean mBound = false;

	 private ServiceConnection mConnection = new ServiceConnection() {
	        public void onServiceConnected(ComponentName className, IBinder service) {
	            mBound = true;
	        }

	        public void onServiceDisconnected(ComponentName arg0) {
	            mBound = false;
	        }
	    };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.set);
		
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE); 
		// Keeps the screen on and bright while held, and ON_AFTER_RELEASE keeps the screen lit a
		// short while after release.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DPA");
		
		toggleButton1 = (ImageView)this.findViewById(R.id.toggleButton1);
		toggleButton2 = (ImageView)this.findViewById(R.id.toggleButton2);
		toggleButton3 = (ImageView)this.findViewById(R.id.toggleButton3);
		toggleButton4 = (ImageView)this.findViewById(R.id.toggleButton4);
		toggleButton5 = (ImageView)this.findViewById(R.id.toggleButton5);
		
		toggleButton1.setOnClickListener(this);
		toggleButton2.setOnClickListener(this);
		toggleButton3.setOnClickListener(this);
		toggleButton4.setOnClickListener(this);
		toggleButton5.setOnClickListener(this);
		
		back = (Button)this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				SharedPreferences settings_t = getSharedPreferences("set",0);
				if(settings_t.getInt("zd", 1) == 1){
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(Activity_Set.this, 100);				         
				}

				finish();
			}
		});
		
		settings = getSharedPreferences("set",0);
		editor = settings.edit();
		
		connect = settings.getInt("connect", 1);
	    if(connect == 1){
	    	toggleButton1.setImageResource(R.drawable.son);
	    }
	    else{
	    	toggleButton1.setImageResource(R.drawable.soff);
	    }
		
	    dedicated = settings.getInt("dedicated", 1);
	    if(dedicated == 1){
	    	toggleButton2.setImageResource(R.drawable.son);
	    }
	    else{
	    	toggleButton2.setImageResource(R.drawable.soff);
	    }
	    
	    turnoff = settings.getInt("turnoff", 1);
	    if(turnoff == 1){
	    	toggleButton3.setImageResource(R.drawable.son);
	    }
	    else{
	    	toggleButton3.setImageResource(R.drawable.soff);
	    }
		    
	    refresh = settings.getInt("refresh", 1);
	    if(refresh == 1){
	    	toggleButton4.setImageResource(R.drawable.son);
	    }
	    else{
	    	toggleButton4.setImageResource(R.drawable.soff);
	    }
	    
	    zd = settings.getInt("zd", 1);
	    if(zd == 1){
	    	toggleButton5.setImageResource(R.drawable.son);
	    }
	    else{
	    	toggleButton5.setImageResource(R.drawable.soff);
	    }	   
 
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    //服务绑定
	    Intent intent = new Intent(this, AppStatusService.class);
	    // The binding intent carries an extra "stop" of 1.
	    intent.putExtra("stop", 1);
	    bindService( intent, mConnection, Context.BIND_AUTO_CREATE);

	}
	
	protected void onStop() {
		super.onStop();
		   if(mBound)
	       {
		   	 unbindService(mConnection);
		   	 mBound=false;
	       }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lock belongs to this screen, so it goes with it, whichever way the screen is left.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Each case vibrates for 100 ms when zd is 1, flips its field, swaps the image and commits the
	 * new value at once with commit().
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toggleButton1:
			// Uses the cached zd, while the later cases read it again from preferences first.
			if(zd == 1){
				Log.i("震动", "震动");
				VibratorUtil.Vibrate(this, 100);				         
			}

			// Turning on starts AppStatusService; turning off only stores 0 and sends the service
			// nothing.
			if (connect == 0) {
				toggleButton1.setImageResource(R.drawable.son);
				connect = 1;
				Intent service = new Intent();
				ComponentName cn6 = new ComponentName("com.example.smartcontrol", "com.service.AppStatusService");
				service.setComponent(cn6);
				service = new Intent(this, AppStatusService.class);
				startService(service);
			} else {
				toggleButton1.setImageResource(R.drawable.soff);
				connect = 0;
			}
			editor.putInt("connect", connect);
			editor.commit();
			break;

		case R.id.toggleButton2:
		    zd = settings.getInt("zd", 1);
			if(zd == 1){
				Log.i("震动", "震动");
				VibratorUtil.Vibrate(this, 100);				         
			}

			if (dedicated == 0) {
				toggleButton2.setImageResource(R.drawable.son);
				// Each acquire is matched by the release below or in onDestroy.
				wakeLock.acquire();
				dedicated = 1;
			} else {
				// The isHeld guard keeps release from being called on a lock this screen never
				// acquired, for example when the stored value was already 1.
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
				toggleButton2.setImageResource(R.drawable.soff);
				dedicated = 0;
			}
			editor = settings.edit();
			editor.putInt("dedicated", dedicated);
			editor.commit();
			break;

		case R.id.toggleButton3:
		    zd = settings.getInt("zd", 1);
			if(zd == 1){
				Log.i("震动", "震动");
				VibratorUtil.Vibrate(this, 100);				         
			}

			if (turnoff == 0) {
				toggleButton3.setImageResource(R.drawable.son);
				turnoff = 1;
			} else {
				toggleButton3.setImageResource(R.drawable.soff);
				turnoff = 0;
			}
			editor = settings.edit();
			editor.putInt("turnoff", turnoff);
			editor.commit();
			break;

		case R.id.toggleButton4:
		    zd = settings.getInt("zd", 1);
			if(zd == 1){
				Log.i("震动", "震动");
				VibratorUtil.Vibrate(this, 100);				         
			}

			if (refresh == 0) {
				toggleButton4.setImageResource(R.drawable.son);
				refresh = 1;
			} else {
				toggleButton4.setImageResource(R.drawable.soff);
				refresh = 0;
			}
			editor = settings.edit();
			editor.putInt("refresh", refresh);
			editor.commit();
			break;

		case R.id.toggleButton5:
		    zd = settings.getInt("zd", 1);
			if(zd == 1){
				Log.i("震动", "震动");
				VibratorUtil.Vibrate(this, 100);				         
			}

			// The vibration above used the value from before the flip, so turning vibration off
			// still gives one last buzz and turning it on gives none.
			if (zd == 0) {
				toggleButton5.setImageResource(R.drawable.son);
				zd = 1;
			} else {
				toggleButton5.setImageResource(R.drawable.soff);
				zd = 0;
			}
			editor = settings.edit();
			editor.putInt("zd", zd);
			editor.commit();
			break;

		}

	}    


}
