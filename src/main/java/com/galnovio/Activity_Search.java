/*
 * Drives a device search on the local network through a plain object built with a host Context and
 * Activity, which every method uses for services, dialogs and preferences. onCreate(mode) polls
 * for a Wi-Fi address on a worker thread; once one exists, onsearch starts a status watcher,
 * reopens the shared DataHelper, binds NetService and starts FindEquipmentService once
 * isServerStart and issearch are both true. CheckEquipmentStatus and the polling thread report
 * back through handler messages, which close the progress dialog, stop the search service or show
 * a failure dialog. The static flags and sqlhelper are shared across every instance.
 */
package com.galnovio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldaria.GetDevices;
import com.database.DataHelper;
import com.dialog.MyDialog;
import com.example.smartcontrol.R;
import com.service.FindEquipmentService;
import com.service.NetService;
import com.util.VibratorUtil;

public class Activity_Search extends Activity {
	public static boolean onreceived = false;

	/**
	 * One helper shared by every instance; isSqlStart tells whether it is open, so onsearch and
	 * the handler can drop it exactly once.
	 */
	public static DataHelper sqlhelper;
	public static int ERROR;
	private int PLAY_MODE = 1;
	private int NORMAL_MODE = 0;
	String ip = "";
	private MyDialog progressDialog  = null;
	public Activity activity;
	public Context context;
	public boolean searchField = true;
	public boolean issearch = true;
	private SharedPreferences settings = null;
	boolean mBound = false;

	public static boolean isServerStart = false;
    public static boolean isSqlStart = false; 

	/**
	 * Only tracks whether the NetService binding is live, so onStop unbinds only while it is.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mBound = true;
        }

        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };
    
    /**
     * The constructor used for searching; the no-argument one leaves context and activity null,
     * and every search method dereferences context.
     */
    public Activity_Search(Context context,Activity activity){
    	this.context = context;
    	this.activity = activity;
    }
    
    public Activity_Search(){    	
    }
    
	/**
	 * Runs on the thread that built the object. Code 0 and 1 end a search, 1 also refreshes
	 * MainActivity, 3 reports a server start failure and 4 means no Wi-Fi address appeared in
	 * time.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Every message first drops the open database helper, whatever its code.
			if(isSqlStart){
				sqlhelper.drop();
				isSqlStart = false;
			}

			switch (msg.what) {
				case 0:
					context.stopService(new Intent(context, FindEquipmentService.class));
					issearch = false;
					if (progressDialog!=null){
						progressDialog.dismissDialog();						
					}
					break;
				case 1:
					context.stopService(new Intent(context, FindEquipmentService.class));
					issearch = false;
					if (progressDialog!=null){
						progressDialog.dismissDialog();
					}
	            	if(MainActivity.instance != null){
	            		MainActivity.instance.refreshActivity();
	            	}
					break;
				case 3:
					issearch = false;
					if (progressDialog!=null){
						progressDialog.dismissDialog();
					}
					onServerStartfailed();
					break;
				case 4:
					if (progressDialog!=null){
						progressDialog.dismissDialog();
					}
					// Resets the shared device status to -1 after the address wait times out.
					GetDevices.status = -1;
					break;
			}



		}
	};
	
	/**
	 * Mode 0 is a visible search with a progress dialog, and mode 1 runs silently with no dialog.
	 * Any other value leaves searchType unchanged.
	 */
	public void onCreate(int mode) {
		checkIp();
		switch (mode){
			case 0:
				FindEquipmentService.searchType = 0;
				progressDialog = new MyDialog(activity, "提示", "正在搜索设备...");
				progressDialog.showDialog();
				break;
			case 1:
				FindEquipmentService.searchType = 1;
				break;
			default:
				break;
		}
		// Polls every 100 ms; after 50 failures (about 5 s) it posts code 4, resets the count and
		// keeps polling, so it only ends once an address is found.
		Thread thread2 = new Thread(new Runnable() {
			public void run() {
				int searchiptimes = 0;
				while (true) {
					ip = getlocalip();
					if (!(ip == "") && !(ip==null)) {
						onsearch();//开启服务器
						break;
					} else {
						try {
							Thread.sleep(100);			
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						searchiptimes++;
						if (searchiptimes >= 50) {
							Message message = new Message();
							message.what = 4;
							handler.sendMessage(message);
							searchiptimes = 0;
						}
					}
				}
			}
		});
		thread2.start();
	}

	@Override
	protected void onStop() {
	   if(mBound)
       {
       	 context.unbindService(mConnection);
	   	 mBound=false;
       }
	}
	
	/**
	 * Order matters: GetDevices is reset before the watcher thread starts reading its status, and
	 * the database is reopened before the dialog and services start.
	 */
	public void onsearch() {
		GetDevices.init();
	    Thread CheckEquipmentStatus = new Thread(new CheckEquipmentStatus());
	    CheckEquipmentStatus.start();		
		
	    // A helper left open by an earlier search is dropped before a new one is made, so only one
	    // stays open.
	    if(isSqlStart == false){
	    	sqlhelper = new DataHelper(context);
	    }
	    else{
	    	sqlhelper.drop();
	    	sqlhelper = new DataHelper(context);
	    }   
	    
	    isSqlStart = true;
	    searchField = true;
		// onsearch may run on the address-polling thread, so the dialog is shown on the handler's.
		handler.post(new Runnable() {
			public void run() {
				if (progressDialog!=null&&!progressDialog.isShow()){
				   progressDialog.showDialog();
				}
			}
		});
        //开启服务端
		Intent intent = new Intent(context, NetService.class);       
        context.bindService( intent, mConnection, Context.BIND_AUTO_CREATE);
        
        //开启搜索服务  * 等待服务器开启 *
        Thread seaservicer = new Thread(new Runnable() {
			public void run() {	
				// Rechecks once a second until both flags are true, then clears issearch so the
				// search service is started just once per call.
				while (!isServerStart || !issearch) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.i("SEARCH:", "Start");
				issearch = false;
			    Intent service = new Intent(context, FindEquipmentService.class); 
                // The explicit component names the search service class within this application
                // package.
                service.setComponent(new ComponentName("com.example.smartcontrol", "com.service.FindEquipmentService"));  
       	        context.startService(service);  
			}			
		});
        seaservicer.start();  
	} 
	
     /**
      * Only switches Wi-Fi on when there is no address; the address itself is awaited by the
      * polling thread in onCreate.
      */
     public void checkIp() {
    	   String localIp = getlocalip();
    	   if (localIp == null || localIp.equals("")) {
			   WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
               wm.setWifiEnabled(true);                      
           }
       }
	
   	   /**
   	    * Offers two ways out of a failed search. The first relaunches the host activity's own
   	    * intent in play mode with one fixed demo device in the "Equipments" extra. The second sets
   	    * issearch back to true and runs onsearch again.
   	    */
   	   public void onsearchfailed() {
   		 
   		   final AlertDialog dialog2 = new AlertDialog.Builder(context).create();
   		   dialog2.show();
   		   // The window is sized to 900 by 900 pixels, not dp, after show() so that the window
   		   // already exists.
   		   dialog2.getWindow().setLayout(900, 900);
   		   dialog2.getWindow().setContentView(R.layout.dialog);
   		   ImageView img_dialog = (ImageView) dialog2.getWindow().findViewById(R.id.img);
   		   TextView text = (TextView) dialog2.getWindow().findViewById(R.id.text);  		  
   		   Button ok = (Button) dialog2.getWindow().findViewById(R.id.ok);
  		   Button cancel = (Button) dialog2.getWindow().findViewById(R.id.cancel); 		  		   
  		   img_dialog.setImageDrawable(context.getResources().getDrawable(R.drawable.warn));
  		   text.setText("查找设备失败");
  		   ok.setText("演示模式");
  		   cancel.setText("继续搜索");
		   ok.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
				dialog2.dismiss(); 
				settings = context.getSharedPreferences("set", 0);
				if(settings.getInt("zd",1) == 1){
						Log.i("震动", "震动");
						VibratorUtil.Vibrate(activity, 100);				         
				}
				Intent intent = activity.getIntent();
				activity.finish();
				intent.putExtra("Equipments", "[{\"name\":\"演示大厅\",\"ip\":\"123\",\"port\":\"1030\",\"dev\":\"WQBBAAtRNTMzODQw\",\"id\":\"1\",\"timestamp\":\"1\",\"icon\":\"0004.png\"}]");				
				intent.putExtra("MODE", PLAY_MODE);
				activity.startActivity(intent);
				}
			});
		   cancel.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
				dialog2.dismiss(); 
				settings = context.getSharedPreferences("set", 0);
				if(settings.getInt("zd",1) == 1){
						Log.i("震动", "震动");
						VibratorUtil.Vibrate(activity, 100);				         
				}

				issearch = true;
				onsearch();							
				}
			});
		   // Not cancelable, so the dialog closes only through one of its two buttons.
		   dialog2.setCancelable(false);
  	  }
   	   
  	 /**
  	  * Shown for handler code 3; both buttons only dismiss the dialog.
  	  */
  	 public void onServerStartfailed() {
 		 
  		   final AlertDialog dialog2 = new AlertDialog.Builder(activity).create();
  		   dialog2.show();
  		   dialog2.getWindow().setLayout(900, 900);
  		   dialog2.getWindow().setContentView(R.layout.dialog);
  		   ImageView img_dialog = (ImageView) dialog2.getWindow().findViewById(R.id.img);
  		   TextView text = (TextView) dialog2.getWindow().findViewById(R.id.text);  		  
  		   Button ok = (Button) dialog2.getWindow().findViewById(R.id.ok);
 		   Button cancel = (Button) dialog2.getWindow().findViewById(R.id.cancel); 		  		   
 		   img_dialog.setImageDrawable(context.getResources().getDrawable(R.drawable.warn));
 		   text.setText("网络连接失败，请检查网络");
 		   ok.setText("查看网络");
 		   cancel.setText("取消");
		   ok.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
				dialog2.dismiss(); 				
				}
			});
		   cancel.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
				dialog2.dismiss(); 											
				}
			});
   	  }
   	   
	private String getlocalip() {
		// ---get the WIFI service---

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// ---get WiFi status information---

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();

		// Zero means no address has been assigned, and callers treat null as "not connected yet".
		if (ipAddress == 0)
			return null;
		return ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "."
				+ ((ipAddress >> 16) & 0xff) + "."
				+ (ipAddress >> 24 & 0xff));

	}
	
	/**
	 * Checks GetDevices.status every 200 ms and acts only on 2. Search type 0 always posts code 1.
	 * Type 1 posts code 1 only when FIND is above zero, and stops either way. Under any other
	 * status or search type it keeps polling.
	 */
	class CheckEquipmentStatus implements Runnable {
		public void run() {
			
			while (true) {			
				try {
					if(GetDevices.status == 2){						
						if(FindEquipmentService.searchType == 0){
							Log.i("FINDOK:", "FINDOK == " + GetDevices.FINDOK);
							Log.i("FIND:", "FIND == " + GetDevices.FIND);
							Message message = new Message();  
		    			    message.what = 1;  
		    			    handler.sendMessage(message);
		    			    break;
						}
						else if(FindEquipmentService.searchType == 1){
							if(GetDevices.FIND > 0){
								Log.i("FINDOK:", "FINDOK == " + GetDevices.FINDOK);
								Log.i("FIND:", "FIND == " + GetDevices.FIND);
								Message message = new Message();  
			    			    message.what = 1;  
			    			    handler.sendMessage(message);
							}
			    			break;
						}
					}
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
