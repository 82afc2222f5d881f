/*
 * Scene screen for one device: reads connection and device details from the intent, sends a status
 * query and lists the device's scenes, leaving out the ones marked hidden. Several fields are
 * static, so other code can reach the current ip, dev, context and instance. Init_view wires the
 * title bar buttons and the bottom menu dialog. Init_data reloads the scene configuration and
 * rebuilds the list adapter, and the handler reruns it on messages 0 and 1. While the screen is
 * started it binds to AppStatusService, and it unbinds in onStop.
 */
package com.bravotix;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldaria.Command;
import com.config.ParseConfig;
import com.dao.Config_Scene;
import com.dialog.MyDialog;
import com.example.smartcontrol.R;
import com.exit.ExitApplication;
import com.solratro.ToolPopWindow;
import com.service.AppStatusService;
import com.galnovio.Activity_Set;
import com.util.VibratorUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_Scene extends Activity {

	public static String ip;
	private String port;
	private String id = "";
	private String name = "";
	private List<Config_Scene> list = new ArrayList<Config_Scene>();
	private View menuView;
	private AlertDialog menuDialog;
	private GridView menuGrid;
	private ImageView light;
	private int MODE;
	private MyDialog progressDialog=null;
	/**
	 * Compared with MODE from the intent; if the extras are missing, MODE stays 0, which is not
	 * play mode.
	 */
	private int PLAY_MODE=1;

	/**
	 * Parallel to menu_name_array by index. The menu grid's click positions follow this order: 0
	 * opens settings and 1 asks to exit.
	 */
	private int[] menu_image_array = { R.drawable.set_2, R.drawable.exit_1};
	private String[] menu_name_array = { "设置", "退出"};
	public static String dev;
	public static Activity_Scene instance;
	public static Context context;
	public static boolean getstatus=false;
	public static boolean onchange=false;
	public static boolean loaded=false;

	private ImageView tools;

	private Button back;

	boolean mBound = false;

    private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Published through the static field before any other setup.
		instance=this;
		super.onCreate(savedInstanceState);
		// 去除TitleBar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_screen);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			ip = bundle.getString("ip");
			port = bundle.getString("port");
			dev= bundle.getString("dev");
			id= bundle.getString("id");
			name= bundle.getString("name");
			MODE= bundle.getInt("MODE");
		}
		Command command=new Command(this,dev,ip);
		ExitApplication.getInstance().addActivity(this);
		context=getApplicationContext();
		// A per-device preferences file named by dev; isConfiged reads as 0 when it was never
		// stored.
		int isConfiged=context.getSharedPreferences(dev,MODE_PRIVATE).getInt("isConfiged",0);
		command.SendCmdState();//发送设备状态查询命令
		Init_view();
		// The scene list loads at once only in play mode or once the device is marked as
		// configured. Otherwise it stays empty until the handler gets message 0 or 1.
		if(MODE==PLAY_MODE||isConfiged==1){
			Init_data();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, AppStatusService.class);
		intent.putExtra("Activity", "Activity_Screen");
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// mBound becomes true only when the connection callback arrives, so unbinding is skipped
		// if the service never connected.
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound = false;
		}
	};

	@SuppressWarnings("deprecation")
	public static int getHeight(View v) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		int height = v.getMeasuredHeight();
		return height;
	}

	public static void setLayout(View view, int left, int top) {
		// Copies the current size into margin params, then sets left and top, with right = left +
		// width and bottom = top + height. For example, left 10, top 20, width 100 and height 50
		// give margins 10, 20, 110, 70. The result is RelativeLayout params, so the parent must be
		// a RelativeLayout.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				view.getLayoutParams());
		margin.setMargins(left, top, left + margin.width, top + margin.height);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				margin);
		view.setLayoutParams(layoutParams);
	}

    public void Init_view() {
		listView = (ListView)findViewById(R.id.listView);
        listView.setSelector(new ColorDrawable(0));
		tools = (ImageView)findViewById(R.id.tools);
		back = (Button)findViewById(R.id.back);
		TextView title=(TextView)findViewById(R.id.title);
		light= (ImageView)findViewById(R.id.light);
		listView.setDivider(null);
		title.setText(name);
		tools.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Vibrates for 100 ms unless "zd" in the "set" preferences is stored as something
				// other than 1; every click handler below makes the same check.
				if(context.getSharedPreferences("set", 0).getInt("zd", 1)==1){
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(Activity_Scene.this, 100);
				}
				// Index 1 selects the scene variant of the popup, whose entries act on this dev
				// and ip.
				ToolPopWindow view = new ToolPopWindow(Activity_Scene.this,
						"", 1, dev, ip);
				view.showPopupWindow(tools);
			}
		});

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(context.getSharedPreferences("set", 0).getInt("zd", 1)==1){
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(Activity_Scene.this, 100);
				}
				finish();
			}
		});
		
		light.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(context.getSharedPreferences("set", 0).getInt("zd", 1)==1){
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(Activity_Scene.this, 100);
				}
				// Passes the connection details on; the lights screen reads ip and dev from them.
				Intent intent=new Intent(Activity_Scene.this, Activity_Lights.class);
				intent.putExtra("ip", ip);
				intent.putExtra("port", port);
				intent.putExtra("dev", dev);
				startActivity(intent);
			}
		});

		context=this.getApplicationContext();

		// 加载GridView布局
		menuView = View.inflate(this, R.layout.gridview_menu, null);
		// 创建AlertDialog
		menuDialog = new AlertDialog.Builder(this).create();
		// 加载布局文件放到menuDialog中
		menuDialog.setView(menuView);
		// Sees every key event, presses and releases alike, so one key can vibrate twice.
		// Returning false leaves other keys, such as back, to their default handling.
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
								 KeyEvent event) {
				if(context.getSharedPreferences("set", 0).getInt("zd", 1)==1){
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(Activity_Scene.this, 100);
				}
				// Dialog中的menu按下时，一律消隐
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					dialogInterface.dismiss();
				}
				return false;
			}
		});
		// 菜单中的GridView
		menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		menuGrid.setSelector(new ColorDrawable(0));
		menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
		menuGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				if(context.getSharedPreferences("set", 0).getInt("zd", 1)==1){
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(Activity_Scene.this, 100);
				}
				switch (position) {
				case 0:
					Intent intent = new Intent(Activity_Scene.this,
							Activity_Set.class);
					startActivity(intent);
					menuDialog.dismiss();
					break;
				case 1:
					exitApp();
					menuDialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single placeholder item, so the options menu has something to open; onMenuOpened then
		// shows the custom grid dialog in its place.
		menu.add("menu");// 添加一项
		return super.onCreateOptionsMenu(menu);
	}

	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
			int[] imageResourceArray) {
		// Builds one map per entry. imageResourceArray must be at least as long as menuNameArray,
		// or the loop throws. The two keys bind to item_image and item_text in item_menu.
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

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Init_view creates menuDialog first, so this branch only runs if the menu opens before
		// that. Both branches pin the dialog to the bottom of the screen before showing it.
		if (menuDialog == null) {
			menuDialog = new AlertDialog.Builder(this).setView(menuView)
					.create();// 创建AlertDialog
			menuDialog.getWindow().setGravity(Gravity.BOTTOM);// 设置对话框显示在底部
			menuDialog.show();
		} else {
			menuDialog.getWindow().setGravity(Gravity.BOTTOM);
			menuDialog.show();
		}
		return false;// 不显示系统menu
	}

	public void exitApp() {
		// The dialog is shown before its content is set, so the custom layout replaces the content
		// AlertDialog installs when shown. The views looked up below come from that layout, and
		// the window is sized 900 by 900 pixels.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setLayout(900, 900);
		dialog.getWindow().setContentView(R.layout.dialog);
		Button ok = (Button) dialog.getWindow().findViewById(R.id.ok);
		TextView text=(TextView) dialog.getWindow().findViewById(R.id.text);
		Button cancel=(Button) dialog.getWindow().findViewById(R.id.cancel);
		ImageView img=(ImageView) dialog.getWindow().findViewById(R.id.img);
		img.setImageDrawable(context.getResources().getDrawable(R.drawable.warn));
		text.setText("确定退出吗?");
		ok.setText("确定");
		cancel.setText("取消");
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(context.getSharedPreferences("set", 0).getInt("zd", 1)==1){
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(Activity_Scene.this, 100);
				}
				// Hands the exit to ExitApplication, where this screen registered itself in
				// onCreate.
				ExitApplication.getInstance().exit();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(context.getSharedPreferences("set", 0).getInt("zd", 1)==1){
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(Activity_Scene.this, 100);
				}
				dialog.dismiss();
			}
		});
	}


	/**
	 * Runs on the main thread. Messages 0 and 1 both reload the list, and message 1 also dismisses
	 * the loading dialog if one is showing.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case  0://刷新
					refreshActivity();
					break;
				case 1:
					Init_data();//获取设备场景UI.
					if(progressDialog!=null&&progressDialog.isShow())
						progressDialog.dismissDialog();
					break;
			}
		}
	};
	void refreshActivity() {
		Init_data();
	}
	public void Init_data(){
		// Static flag that records that scene data has been requested.
		getstatus=true;
		ParseConfig rs=new ParseConfig();
		// Loads the configuration for this MODE, dev and id. An IOException is ignored and the
		// scene list is still read, so the list shows whatever get_scenelist then returns.
		try {
			ParseConfig.Init_Config(this,MODE,dev,id);
		}catch(IOException e){

		}
		
		SharedPreferences preferences=context.getSharedPreferences(dev,MODE_PRIVATE);
		List<Config_Scene> list1 = rs.get_scenelist();
		// Cleared on every call, so repeated refreshes do not duplicate rows.
		list.clear();
		if(list1!=null){
			for (int i = 0; i <list1.size(); i++) {//过滤已隐藏场景
				// A scene stays visible unless SceneHide_<id> is stored as something other than 1.
				// For example, scene 5 with SceneHide_5 = 0 is left out, and a scene with no
				// stored key is shown.
				if(preferences.getInt("SceneHide_"+list1.get(i).getId(), 1)==1){
					list.add(list1.get(i));
				}
			}
		}
		
		// Each reload sets a new adapter instead of updating the old one.
		listView.setAdapter(new SceneItemAdapter(this,this, list, listView, ip, port, dev));//ListView加载适配器
	}
}
