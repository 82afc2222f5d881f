/*
 * Main screen activity that shows a list of devices, taken either from a JSON array passed in the
 * launching intent (demo mode, MODE 1) or from a local database filtered by a per-device hide
 * setting. onStart starts a polling thread and onStop ends it. Every 300 ms the thread checks the
 * static onchange flag and the load state of the current config download, and posts codes 0, 1 or
 * 2 to the UI handler. The handler rebuilds the list and closes the download's progress dialog.
 * getCfgFile starts that download, and a grid dialog with settings and exit entries is shown
 * whenever the options menu is opened.
 */
package com.galnovio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldaria.GetDevices;
import com.config.GetRemoteConfig;
import com.dao.Equipment;
import com.database.DataHelper;
import com.dialog.MyDialog;
import com.example.smartcontrol.R;
import com.exit.ExitApplication;
import com.solratro.ToolPopWindow;
import com.service.NotificationExtend;
import com.dalsano.MainView;
import com.dalsano.Moveview;
import com.util.MyThread;
import com.util.UpdateManager;
import com.util.VibratorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主布置界面
 */
public class MainActivity extends Activity {

	/**
	 * Set to the application context in onCreate and again in init_view; other methods and
	 * listeners read it, so it is null until onCreate runs.
	 */
	public static Context context;
	public static MainActivity instance;
	// 判断远程指令文件是否修改
	public static boolean onchange = false;
	private Activity_Search activitySearch;
	private View menuView;
	private GridView menuGrid;
	private AlertDialog menuDialog;
	private UpdateManager mUpdateManager;
	// 菜单图片
	private int[] menu_image_array = { R.drawable.set_2, R.drawable.exit_1 };
	// 菜单文字
	private String[] menu_name_array = { "设置", "退出" };

	/**
	 * Rebuilt in place by getEquipmentList; Init_data hands this same list object to each new
	 * adapter.
	 */
	private List<Equipment> EquipmentList = new ArrayList<Equipment>();
	/**
	 * JSON array text from the "Equipments" extra; it is parsed only in demo mode.
	 */
	private String Equipments = "";

	private Moveview moveView;
	private NotificationExtend notification;
	private int MODE = 0;// 是否是 演示模式
	private MyDialog progressDialog = null;
	/**
	 * Non-null only from getCfgFile until the handler receives code 1 or 2, which clears it
	 * together with GetDevices.opCfgFile.
	 */
	private GetRemoteConfig opCfgFile = null;
	private MyThread checkStatus = null;
	/**
	 * Created while the activity's fields are initialised on the main thread, so messages from the
	 * polling thread run here on the UI thread: 0 means the list changed, 1 means the config
	 * loaded, 2 means the load failed.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				refreshActivity();
				break;
			case 1:
				refreshActivity();
				if (progressDialog != null && progressDialog.isShow())
					progressDialog.dismissDialog();
				// Clearing the field stops the poller, which would otherwise send code 1 again
				// every 300 ms while loaded stays 1.
				opCfgFile = null;
				GetDevices.opCfgFile = null;
				break;
			case 2:
				Toast.makeText(MainActivity.context, "下载失败", Toast.LENGTH_LONG)
						.show();
				if (progressDialog != null && progressDialog.isShow())
					progressDialog.dismissDialog();
				opCfgFile = null;
				GetDevices.opCfgFile = null;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;

		// Without extras, Equipments stays "" and MODE stays 0.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			Equipments = bundle.getString("Equipments");
			MODE = bundle.getInt("MODE");
		}
		moveView = new Moveview(this);
		ExitApplication.getInstance().addActivity(this);
		SharedPreferences setting = getSharedPreferences("set",
				Context.MODE_PRIVATE);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Moveview gets the full display size before it becomes the content view.
		moveView.initScreenSize(width, height);
		setContentView(moveView);

		// Both run after setContentView; they reach the list and title bar through static fields
		// of MainView.
		Init_data();
		init_view();
		// "refresh" defaults to 1, so the update manager is created unless that setting holds
		// another value.
		if (setting.getInt("refresh", 1) == 1) {
			mUpdateManager = new UpdateManager(this);
		}
	}

	/**
	 * Ends any previous poller first, so at most one runs; the loop continues while getStatus()
	 * returns true and sleeps 300 ms per pass.
	 */
	public void startNewCheckStatus() {
		if (checkStatus != null)
			checkStatus.endThread();
		checkStatus = new MyThread() {
			public void run() {
				while (getStatus()) {
					try {
						if (onchange) {
							// Reset before posting, so a change set after this point is seen on the
							// next pass.
							onchange = false;
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
						// Read once: the handler may clear the field between the check and the read.
						GetRemoteConfig cfgFile = opCfgFile;
						if (cfgFile != null) {
							// A loaded value of 1 sends code 1 and 2 sends code 2; any other value
							// sends nothing, so the check repeats on the next pass.
							if (cfgFile.loaded == 1) {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (cfgFile.loaded == 2) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							} 
						}
						Thread.sleep(300);
					} catch (InterruptedException e) {
						Log.i("cfginstance...", e.getMessage());
					}
				}
			}
		};
		// The runnable runs on a plain thread; endThread on the same object is what stops the
		// loop.
		new Thread(checkStatus).start();
	}

	/**
	 * A scanmode of 0 always searches in mode 0; any other scanmode uses mode 1 only when devices
	 * are listed. For example, scanmode 1 with 3 devices gives onCreate(1), and with none gives
	 * onCreate(0).
	 */
	public void searchDev(int scanmode) {
		activitySearch = new Activity_Search(MainActivity.context, this);

		if (scanmode == 0) {
			activitySearch.onCreate(0);
		} else {
			if (EquipmentList.size() == 0)
				activitySearch.onCreate(0);
			else
				activitySearch.onCreate(1);
		}
	}

	/**
	 * When no stored config matches the IP, nothing starts and the helper is still dropped. The
	 * progress dialog's size is the sum of three block sizes (for example 4 + 2 + 3 = 9). The
	 * result is reported only through the loaded field, which the poller reads.
	 */
	public void getCfgFile(String deviceip) {
		DataHelper dh = new DataHelper(MainActivity.context);
		opCfgFile = dh.findByDev(deviceip);

		if (opCfgFile != null) {
			progressDialog = new MyDialog(MainActivity.this,
					(opCfgFile.getDoutBlockSize() + opCfgFile.getInBlockSize() + opCfgFile
							.getSceneBlockSize()));
			progressDialog.showDialog();
			Log.i("create.opCfgFile.", opCfgFile.toString());
			opCfgFile.setContext(MainActivity.context);
			// Shared with GetDevices; the handler clears both references together.
			GetDevices.opCfgFile = opCfgFile;
			opCfgFile.setProgressDialog(progressDialog);
			opCfgFile.requestConfig(1, 1);
		}
		dh.drop();
	}

	public void init_view() {
		if (MODE == 1) {
			MainView.title.setText("演示模式");
		}
		MainView.back.setVisibility(View.GONE);
		MainView.tools.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// "zd" defaults to 1, so taps vibrate for 100 ms unless that setting holds another
				// value; the other listeners below repeat this check.
				SharedPreferences setting = MainActivity.context
						.getSharedPreferences("set", Context.MODE_PRIVATE);
				if (setting.getInt("zd", 1) == 1) {
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(MainActivity.this, 100);
				}
				ToolPopWindow modelpw = new ToolPopWindow(MainActivity.this,
						"", 0, "", "");
				modelpw.showPopupWindow(MainView.tools);
			}
		});
		MainView.listView.setDivider(null);
		MainView.listView.setSelector(new ColorDrawable(0));

		context = getApplicationContext();
		menuView = View.inflate(this, R.layout.gridview_menu, null);
		menuDialog = new AlertDialog.Builder(this).create();
		menuDialog.setView(menuView);
		// Fires for every key event, so one press can vibrate twice (down and up); returning false
		// leaves normal key handling to the dialog.
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				SharedPreferences setting = MainActivity.context
						.getSharedPreferences("set", Context.MODE_PRIVATE);
				if (setting.getInt("zd", 1) == 1) {
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(MainActivity.this, 100);
				}
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					dialog.dismiss();
				}
				return false;
			}
		});
		menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		menuGrid.setSelector(new ColorDrawable(0));
		SimpleAdapter menuAdapter = getMenuAdapter(menu_name_array,
				menu_image_array);
		menuGrid.setAdapter(menuAdapter);
		// 监听menu选项
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferences setting = MainActivity.context
						.getSharedPreferences("set", Context.MODE_PRIVATE);
				if (setting.getInt("zd", 1) == 1) {
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(MainActivity.this, 100);
				}

				// Positions follow menu_name_array: 0 opens settings and 1 asks to exit.
				switch (position) {

				case 0:
					Intent intent = new Intent(MainActivity.this,
							Activity_Set.class);
					startActivity(intent);
					menuDialog.dismiss();
					break;
				case 1:
					exitApp();
					menuDialog.dismiss();
					break;
				}
			}
		});
	}

	public void getEquipmentList() {
		if (MODE == 1) {
			try {
				// On a parse failure here, clear() is never reached, so the previous list is kept;
				// for example, an empty Equipments string leaves the list unchanged. A bad element
				// later on stops the loop and keeps the items added so far.
				JSONArray jsonArray = new JSONArray(Equipments);
				int len = jsonArray.length();
				EquipmentList.clear();
				for (int i = 0; i < len; i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					Equipment e = new Equipment(object.getString("name"),
							object.getString("icon"), object.getString("ip"),
							object.getString("dev"), object.getInt("id"),
							object.getString("timestamp"));
					// Demo devices are all marked alive.
					e.setAlive(1);
					EquipmentList.add(e);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			EquipmentList.clear();
			DataHelper dh = new DataHelper(this);
			List<Equipment> list = dh.GetDevListBySSID();
			dh.drop();
			SharedPreferences setting = context.getSharedPreferences(
					"EquipmentHide", Context.MODE_PRIVATE);
			for (Equipment equ : list) {
				// The "EquipmentHide" value is keyed by the device's dev and defaults to 1
				// (shown), so a device is hidden only when another value is stored for it.
				if (setting.getInt("" + equ.getDev(), 1) == 1) {
					EquipmentList.add(equ);
				}
			}
		}
	}

	public void Init_data() {
		getEquipmentList();
		MainView.listView.setAdapter(new EquipmentItemAdapter(this,
				MainActivity.this, EquipmentList, MainView.listView, MODE));
	}

	@Override
	protected void onStart() {
		super.onStart();
		startNewCheckStatus();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
		// onStart always runs before onStop, so checkStatus is set here.
		checkStatus.endThread();
	}

	void refreshActivity() {
		Init_data();
	}

	/**
	 * Updated only by the connection callbacks; onStop unbinds only while it is true.
	 */
	boolean mBound = false;
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBound = true;
		}

		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");// 必须创建一项
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Pairs names and images by index, so the image array must be at least as long as the name
	 * array.
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		return new SimpleAdapter(this, data,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
	}

	/**
	 * Returning false keeps the system menu from opening, so only the grid dialog appears.
	 */
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menuDialog == null) {
			menuDialog = new AlertDialog.Builder(this).setView(menuView)
					.create();
			menuDialog.getWindow().setGravity(Gravity.BOTTOM);
			menuDialog.show();
		} else {
			menuDialog.getWindow().setGravity(Gravity.BOTTOM);
			menuDialog.show();
		}
		return false;
	}

	/**
	 * 监听home键和返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			moveTaskToBack(true);
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * show() comes before setContentView because AlertDialog builds its own content on first show,
	 * which would replace the custom layout. The window is fixed at 900 by 900 pixels.
	 */
	public void exitApp() {
		AlertDialog exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.show();
		exitDialog.getWindow().setLayout(900, 900);
		exitDialog.getWindow().setContentView(R.layout.dialog);

		Button ok = (Button) exitDialog.getWindow().findViewById(R.id.ok);

		TextView text = (TextView) exitDialog.getWindow()
				.findViewById(R.id.text);

		Button cancel = (Button) exitDialog.getWindow().findViewById(R.id.cancel);

		ImageView image = (ImageView) exitDialog.getWindow().findViewById(
				R.id.img);
		image.setImageDrawable(context.getResources().getDrawable(
				R.drawable.warn));

		text.setText("确定退出吗?");

		ok.setText("确定");
		cancel.setText("取消");

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences setting = MainActivity.context
						.getSharedPreferences("set", Context.MODE_PRIVATE);
				if (setting.getInt("zd", 1) == 1) {
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(MainActivity.this, 100);
				}
				// Confirming exits through ExitApplication; cancel only closes the dialog.
				ExitApplication.getInstance().exit();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences setting = MainActivity.context
						.getSharedPreferences("set", Context.MODE_PRIVATE);
				if (setting.getInt("zd", 1) == 1) {
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(MainActivity.this, 100);
				}
				exitDialog.dismiss();
			}

		});
	}
}
