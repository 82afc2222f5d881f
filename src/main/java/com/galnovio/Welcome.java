/*
 * Splash activity whose background thread reads the Wi-Fi SSID through UdpService, starts the
 * NetService service by action within this package, then opens the login screen and finishes
 * itself.
 */
package com.galnovio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.smartcontrol.R;
import com.net.UdpService;

public class Welcome extends Activity{
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				Log.i("welcome", "welcome");
				Intent intent=new Intent(Welcome.this,Activity_login.class);
				startActivity(intent);
				Welcome.this.finish();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		new Thread(new Runnable(){
			public void run() {	
				UdpService.getWifiSsid(Welcome.this);
				Intent intent1 = new Intent();
				intent1.setAction("com.service.NetService");
				// The package keeps the action-only service intent within this app, which newer
				// platforms require for startService.
				intent1.setPackage(Welcome.this.getPackageName());
				Welcome.this.startService(intent1);
				// The login screen opens right after the start request, so the splash shows only
				// while the SSID lookup runs.
				Intent intent=new Intent(Welcome.this,Activity_login.class);
				startActivity(intent);
				Welcome.this.finish();
				
			}}).start();
	}
}
