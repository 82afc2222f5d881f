/*
 * Lists scenes as tappable rows and runs them through one Command built from the dev and ip
 * strings. A row named "全关" gets a fixed exit icon and, after the turnoff confirmation dialog,
 * sends that scene's start input. Other rows download their icon; a tap sends the scene's start
 * input and opens Scene_Operate at once when UdpService.SceneID matches that scene or is -1, and
 * otherwise changeScene asks for confirmation first and then does the same.
 */
package com.bravotix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldaria.Command;
import com.config.ParseConfig;
import com.dao.Config_Dot;
import com.dao.Config_Scene;
import com.example.smartcontrol.R;
import com.net.UdpService;
import com.util.ImageUtil;
import com.util.VibratorUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneItemAdapter extends BaseAdapter {

	public static List<Config_Dot> DotList = new ArrayList<>();
	private LayoutInflater listContainer;
	private List<Config_Scene> SceneList;
	private Context context;
	private String ip, port, dev;
	private ListView itemViewResource;
	private Command cmd;
	private Activity activity;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}
	};

	public SceneItemAdapter(Activity activity,Context context,
			List<Config_Scene> SceneList, ListView itemViewResource, String ip,
			String port, String dev) 
	{

		this.listContainer = LayoutInflater.from(context);
		this.SceneList = SceneList;
		this.context = context;
		this.ip = ip;
		this.port = port;
		this.dev = dev;
		this.activity = activity;
		// One Command per adapter, reused by every click and dialog below; it receives dev and ip
		// but not port.
		cmd = new Command(this.context, dev,ip);
	}

	@Override
	public int getCount() {
		return SceneList.size();
	}

	@Override
	public Object getItem(int position) {
		return SceneList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = new ListItemView();

		// A new row is inflated on every call; convertView is not reused.
		convertView = listContainer.inflate(R.layout.screen_item, null);
		listItemView.name = (TextView) convertView.findViewById(R.id.name);
		listItemView.icon = (ImageView) convertView.findViewById(R.id.icon);
		listItemView.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
		convertView.setTag(listItemView);
		listItemView.name.setText(SceneList.get(position).getName());
		
		// The name match is exact, so only a scene named exactly "全关" gets the turn-off behavior
		// and the fixed icon instead of a downloaded one.
		if(SceneList.get(position).getName().equals("全关"))
		{
			Resources res = this.context.getResources();
			Drawable draw = res.getDrawable(R.drawable.icon_exit);
			listItemView.icon.setImageDrawable(draw);
			listItemView.linearLayout.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (context.getSharedPreferences("set", Context.MODE_PRIVATE).getInt("zd", 1) == 1)
							VibratorUtil.Vibrate(activity, 100);
					turnoff(position);
				}
			});
		} 
		else 
		{
			// Icon URL = "server" preference (or its default) + fixed scene-icon path + the
			// scene's icon file, with "scene/" passed as the folder argument.
			String path = context.getSharedPreferences("set", 0).getString("server", "http://203.0.113.10:8867") + "/zhongkong/Data/icon/scene/"
					+ SceneList.get(position).getIcon();
			ImageUtil.downloadAsyncTask(listItemView.icon, "scene/", path);
			
			listItemView.linearLayout.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (context.getSharedPreferences("set", Context.MODE_PRIVATE).getInt("zd", 1) == 1)
						VibratorUtil.Vibrate(activity, 100);
					// A SceneID of -1 counts the same as a match: with SceneID 5 only the scene
					// with id 5 opens directly, while with -1 every scene does; all other taps go
					// through changeScene.
					if (UdpService.SceneID == SceneList.get(position).getId()
							|| UdpService.SceneID == -1) 
					{
						Intent intent = new Intent(context,Scene_Operate.class);
						intent.putExtra("Screen", SceneList.get(position).getName());
						// The position extra is the scene's index in a freshly parsed scene list,
						// found with indexOf, so it can differ from this adapter's position and is
						// -1 when the scene is not in that list.
						intent.putExtra("position", new ParseConfig().get_scenelist().indexOf(SceneList.get(position)));
						intent.putExtra("ip", ip);
						intent.putExtra("port", port);
						intent.putExtra("dev", dev);
						cmd.SendCmdAppin(SceneList.get(position).getStart());
						context.startActivity(intent);
					} else 
					{
						changeScene(SceneList.get(position).getName(), position);
					}
				}
			});
		}
		return convertView;
	}

	static class ListItemView 
	{ // 自定义控件集合
		public TextView name;
		public ImageView icon;
		public ImageView bg;
		public LinearLayout linearLayout;
	}
	
	
	/**
	 * Shows a 900-by-900 pixel confirm dialog; only the ok button sends the start input of the
	 * scene at position, and cancel just dismisses. Each button vibrates first when "zd" is 1, the
	 * default.
	 */
	public void turnoff(final int position)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown first so its window is set up; the size and custom layout applied
		// afterward then replace the default alert content.
		alertDialog.show();
		alertDialog.getWindow().setLayout(900, 900);
		alertDialog.getWindow().setContentView(R.layout.dialog);

		TextView text = (TextView) alertDialog.getWindow().findViewById(R.id.text);
		ImageView img = (ImageView) alertDialog.getWindow().findViewById(R.id.img);
		Button ok = (Button) alertDialog.getWindow().findViewById(R.id.ok);
		Button cancel = (Button) alertDialog.getWindow().findViewById(R.id.cancel);
		text.setText("确定要全部关闭吗？");
		img.setImageDrawable(this.context.getResources().getDrawable(R.drawable.turnoff));
		ok.setText("确定");
		cancel.setText("取消");
		
		ok.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				alertDialog.dismiss();
				SharedPreferences settings = context.getSharedPreferences("set", Context.MODE_PRIVATE);
				if(settings.getInt("zd", 1) == 1)
				{
					Log.i("震动","震动");
					VibratorUtil.Vibrate(activity, 100);
				}
				cmd.SendCmdAppin(SceneList.get(position).getStart());
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SharedPreferences settings = context.getSharedPreferences("set", Context.MODE_PRIVATE);
				if(settings.getInt("zd", 1) == 1)
				{
					Log.i("震动","震动");
					VibratorUtil.Vibrate(activity, 100);
				}
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * Confirms switching to a scene that is not the current one. On ok it vibrates per "zd", sends
	 * the scene's start input, then opens Scene_Operate with the same extras as a direct tap, the
	 * Screen parameter supplying the name extra. Cancel only dismisses and vibrates.
	 */
	public void changeScene(final String Screen, final int position)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		alertDialog.getWindow().setLayout(900, 900);
		alertDialog.getWindow().setContentView(R.layout.dialog);

		ImageView img = (ImageView) alertDialog.getWindow().findViewById(R.id.img);
		TextView text = (TextView) alertDialog.getWindow().findViewById(R.id.text);
		Button ok = (Button) alertDialog.getWindow().findViewById(R.id.ok);
		Button cancel = (Button) alertDialog.getWindow().findViewById(R.id.cancel);
		img.setImageDrawable(this.context.getResources().getDrawable(R.drawable.change));
		text.setText("是否确定切换场景？");
		ok.setText("确定");
		cancel.setText("取消");
		
		ok.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				alertDialog.dismiss();
					
				Intent intent = new Intent(context,Scene_Operate.class);
				intent.putExtra("Screen", Screen);
				// Same lookup as in getView: the index in a freshly parsed scene list, not the
				// adapter position.
				intent.putExtra("position", new ParseConfig().get_scenelist().indexOf(SceneList.get(position)));
				intent.putExtra("ip", ip);
				intent.putExtra("port", port);
				intent.putExtra("dev", dev);
				SharedPreferences settings = context.getSharedPreferences("set", Context.MODE_PRIVATE);
				if(settings.getInt("zd", 1) == 1)
				{
					Log.i("震动","震动");
					VibratorUtil.Vibrate(activity, 100);
				}
				cmd.SendCmdAppin(SceneList.get(position).getStart());
				context.startActivity(intent);
				return;
				}
		});

		cancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				alertDialog.dismiss();
				SharedPreferences settings = context.getSharedPreferences("set", Context.MODE_PRIVATE);
				if(settings.getInt("zd", 1) == 1)
				{
					Log.i("震动","震动");
					VibratorUtil.Vibrate(activity, 100);
				}
			}
		});

	}
}
