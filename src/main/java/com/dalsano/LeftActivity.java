/*
 * Builds the side menu from the leftmenu layout, shows the saved username when the login
 * preferences mark the user as logged in, and runs logout in three steps. The logout button sets
 * the static code to 0 and starts a CheckLogoutStatus thread. That thread posts a message to
 * mHandler. The handler, on the thread that built this object, clears the login state and swaps
 * the hosting activity for the login screen.
 */
package com.dalsano;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartcontrol.R;
import com.service.NetService;
import com.galnovio.Activity_login;

public class LeftActivity {

	private View mainView;
	private Context context;
	public static ImageView logout;
	private TextView name, version,id;
	private SharedPreferences settings = null;
	public static int code = -2;
	public static String message = "";
	LinearLayout main;
	public static String data="";
	
	public LeftActivity(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(R.layout.leftmenu, null);
		initView();
	}

	public View getView() {
		return mainView;
	}

	public void setWidth(int width) {

	}

	void initView() {
		logout = (ImageView) mainView.findViewById(R.id.logout);
		name = (TextView) mainView.findViewById(R.id.username);
		version = (TextView) mainView.findViewById(R.id.version);
		// The handler writes to this same "login" file, so once logout stores an islogin of 0, the
		// username stays hidden the next time the menu is built; settings must be set here before
		// any handler message arrives.
		settings = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		String username = settings.getString("username", "");
		int islogin = settings.getInt("islogin", 0);
		if (islogin == 1) {
			name.setText(username);
		}
		version.setText("ver.1.4.2");
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				code = 0;
				Thread thread = new Thread(new CheckLogoutStatus());
				thread.start();

			}
		});

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				NetService.lastIp="";
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("islogin", 0);
				editor.commit();
				((Activity)context).finish();
				Intent intent = new Intent(context,Activity_login.class);
				context.startActivity(intent);
				break;
			case 1:
				Toast.makeText(context, "退出登录失败", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	class CheckLogoutStatus implements Runnable {
		@Override
		public void run() {
			// Every exit sends what 0. With code at 0 the loop is skipped, -1 and positive codes
			// leave at once, and other negatives such as the initial -2 keep polling every 500 ms.
			while (code != 0) {
				if (code == -1) {
					Message msgdata = new Message();
					msgdata.what = 0;
					mHandler.sendMessage(msgdata);
					return;
				} else if (code > 0) {
					Message msgdata = new Message();
					msgdata.what = 0;
					mHandler.sendMessage(msgdata);
					return;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Message msgdata = new Message();
			msgdata.what = 0;
			mHandler.sendMessage(msgdata);
		}
	}

}
