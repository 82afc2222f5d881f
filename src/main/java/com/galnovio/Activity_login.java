/*
 * Chooses at startup between auto-login and a login screen, based on the "islogin" flag in the
 * "login" preferences. Logging in starts a CheckLoginStatus thread that polls the static code
 * field and GetDevices.status every 300 ms and posts a message number to handler. On the main
 * thread, handler then marks the user logged in and starts an Activity_Search sync, opens
 * MainActivity in normal mode, or clears the flag, shows a toast and rebuilds the screen. The demo
 * button skips all of this and opens MainActivity in demo mode with one fixed equipment entry.
 */
package com.galnovio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldaria.GetDevices;
import com.example.smartcontrol.R;
import com.util.VibratorUtil;

public class Activity_login extends Activity {
	public Context context;
	private EditText username,password;					//输入账号和密码控件
	private CheckBox rempwd;							//密码缓存控件
	private Button login,play;												//登陆和演示控件
	private Activity_Search activitySearch;
	
	/**
	 * Sent as the MODE extra for demo mode; the login path sends 0 instead.
	 */
	private int PLAY_MODE = 1;
	private String UserName = "";
	private String PassWord = "";
	private int islogin = 0;
	private int isrem = 0;
	private SharedPreferences settings = null;			//设置保存对象
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    context = this.getApplicationContext();
	    init_view();
	  }
	  
	  private void init_view(){
		  /******************* 初始化控件  ********************/
		    settings = getSharedPreferences("login", 0);
			islogin = settings.getInt("islogin", 0);
			isrem = settings.getInt("isrem", 0);
			// A stored 1 means the last login succeeded, so the welcome layout is shown and login
			// starts without user input. Each failure case in handler stores 0 before calling this
			// method again, so the rebuild shows the buttons instead.
			if(islogin==1)
			{
				setContentView(R.layout.welcome);//显示欢迎界面
				login(1);//自动登陆
				
			}else{
		    setContentView(R.layout.activity_login);
		    login = (Button) findViewById(R.id.login);											//使用手机登陆
		    play = (Button) findViewById(R.id.play);											//直接演示
		    login.setOnClickListener(new View.OnClickListener() {										//绑定使用手机登陆事件监听器
					@Override
					public void onClick(View arg0) {
						SharedPreferences settings = getSharedPreferences("set", 0);  //获取配置对象
						// A missing "zd" key counts as 1, so vibration is on by default.
						if(settings.getInt("zd", 1)==1){												//检测配置中是否开启震动
							Log.i("震动","震动");
							VibratorUtil.Vibrate(Activity_login.this, 100);   							//开启震动，为用户反馈
						}
						login(1);																//调用登陆方法
						
					}
				});
		    play.setOnClickListener(new View.OnClickListener() {											//直接演示事件监听
					
					@Override
					public void onClick(View v) {
						SharedPreferences settings = getSharedPreferences("set", 0);	//获取配置对象
						if(settings.getInt("zd", 1)==1){										//检测配置中是否开启震动										
							Log.i("震动","震动");
							VibratorUtil.Vibrate(Activity_login.this, 100); 							//开启震动，为用户反馈
						}
					 playMode();
						
					}
		    });

		  }
	}
	  /**
	   * Reached from handler message 3; MODE 0 marks normal, non-demo use.
	   */
	  void changeActivity(){
		  Intent intent = new Intent(this,MainActivity.class);				//创建Intent对象	
		  intent.putExtra("MODE", 0);	
		  this.startActivity(intent);											//跳转
		  this.finish();	
	  }
	  
	 private void playMode(){													//演示模式方法
		Intent intent = new Intent(this,MainActivity.class);				//创建Intent对象	
		// The one entry takes its ip from the "demo_ip" setting and falls back to a built-in
		// default; every other value in it is fixed.
		intent.putExtra("Equipments", "[{\"name\":\"演示大厅\",\"ip\":\"" + getSharedPreferences("set", 0).getString("demo_ip", "192.168.101.76") + "\",\"port\":\"1030\",\"dev\":\"WQBBAAtRNTMzODQw\",\"id\":\"1\",\"timestamp\":\"1\",\"icon\":\"0004.png\"}]");	//演示模式数据
		intent.putExtra("MODE", PLAY_MODE);									//创建MODE标识,设置为演示模式
		this.startActivity(intent);											//跳转
		this.finish();														//finish
		
	  }

	private void login(int login)
	{
		if(login==1)
		{
  		code = 0;	
  		Thread thread = new Thread(new CheckLoginStatus());
  		thread.start();
		}
	}
	
	/******************** 登陆线程方法 Start *********************/
	static int count = 0;
	/**
	 * Read by CheckLoginStatus: 0 means a host list arrived, a positive value means a login error
	 * whose text is in message, -1 means no network, and -2 means nothing to report.
	 */
	public static int code = -2;
	public static String message = "";
	class CheckLoginStatus implements Runnable{
		
		@Override
		public void run() {
			// Each pass checks code first, then GetDevices.status. The loop returns only after
			// sending message 1, 2, 3 or 4, so with code at -2 and status at 0 it keeps polling.
			while (true) {
				try {					
							
					if (code == 0) {//code = 0接收到服务器 主机列表 

						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
						// Stops message 0, and the sync it starts, from being sent again on the
						// next pass.
						code = -2;

					} else if(code > 0){//code > 0服务器返回 登陆错误信息
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						return;		
						
					}else if(code == -1){//code = -1服务返回 网络连接不可用
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						
						return;							
					} 
					
					// A status of 1 or more means connected and sends message 3, which opens
					// MainActivity. A negative status sends message 4, a failure. A status of 0
					// means keep waiting.
					if (GetDevices.status >= 1) { // 网路连接正常
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);

						return;
					} else if (GetDevices.status < 0) {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
						
						return;
					} 
					Thread.sleep(300);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	/******************** 登陆线程方法 End *********************/
	
	/******************** 监听异步线程执行的handler Start *********************/
	boolean mBound = false;

	/**
	 * Built on the main thread, so handleMessage runs there and may change views and start
	 * activities that the polling thread cannot.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:  //服务器返回成功的消息
				SharedPreferences.Editor editor0 = settings.edit(); //设置为已登录
				editor0.putInt("islogin", 1);
				editor0.commit();
				activitySearch = new Activity_Search(context,Activity_login.this);
				// Hands this activity to the sync code and calls its onCreate directly rather than
				// through the system.
				activitySearch.onCreate(1);   //同步数据
				break;
		    case 1:   //服务器返回登录错误的消息
		    	SharedPreferences.Editor editor1 = settings.edit();
				editor1.putInt("islogin", 0);
				editor1.commit();
		    	 Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				 init_view();
				break;
			case 2:  //服务器返回无法登陆的消息
				SharedPreferences.Editor editor2 = settings.edit();
				editor2.putInt("islogin", 0);
				editor2.commit();
				Toast.makeText(context, "登陆失败", Toast.LENGTH_LONG).show();
				 init_view();
				break;
			case 3:  //网路连接正常
				changeActivity();
		    	finish();
		    	break;
			case 4:
				SharedPreferences.Editor editor3 = settings.edit();
				editor3.putInt("islogin", 0);
				editor3.commit();
		    	 Toast.makeText(context, "网络问题请使用演示模式", Toast.LENGTH_LONG).show();
				 init_view();
				break;
		   }
		}
	};
	/******************** 监听异步线程执行的handler End *********************/
}
