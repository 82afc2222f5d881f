/*
 * Turns a list of Config_Dot devices into tappable rows, each with a downloaded icon and its name;
 * tapping a row opens Scene_Operate for that device. The ip, port and dev strings given to the
 * constructor are only forwarded as intent extras. The vibration on tap follows the "zd" value in
 * the "set" preferences, which defaults to 1 (on).
 */
package com.bravotix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dao.Config_Dot;
import com.example.smartcontrol.R;
import com.util.ImageUtil;
import com.util.VibratorUtil;

import java.util.List;

public class SceneEquipmentItemAdapter extends BaseAdapter
{
	private LayoutInflater listContainer;
	private List<Config_Dot> EquipmentDotList;
	private String ip,port,dev;
	private Context context;
	private Activity activity;

	public SceneEquipmentItemAdapter(Activity activity,Context context,
			List<Config_Dot> EquipmentDotList,ListView itemViewResource,String ip,String port,String dev)
	{
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.EquipmentDotList = EquipmentDotList;
		this.ip = ip;
		this.port = port;
		this.dev = dev;
		this.activity = activity;
	}

	public int getCount()
	{
		return this.EquipmentDotList.size();
	}

	public Object getItem(int position)
	{
		return this.EquipmentDotList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView,ViewGroup parent)
	{
		ListItemView listItemView = new ListItemView();
		// A fresh row is inflated on every call rather than reusing convertView.
		convertView = this.listContainer.inflate(R.layout.screen_item, null);
		listItemView.name = ((TextView) convertView.findViewById(R.id.name));
		listItemView.icon = ((ImageView) convertView.findViewById(R.id.icon));
		listItemView.linearLayout = ((LinearLayout) convertView.findViewById(R.id.linearLayout));
		convertView.setTag(listItemView);
		
		// The icon is forced to 100 by 100 pixels and the name to 18sp, overriding whatever
		// screen_item sets.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listItemView.icon.getLayoutParams();
		layoutParams.height = 100;
		layoutParams.width = 100;
		listItemView.icon.setLayoutParams(layoutParams);
		listItemView.name.setTextSize(18);

		String name = this.EquipmentDotList.get(position).getName();
        // The icon URL is the "server" preference (or its built-in default) plus a fixed
        // device-icon path and the item's icon file name; an icon "tv.png", for example, makes the
        // URL end in "/device/tv.png".
        String path = this.context.getSharedPreferences("set", 0).getString("server", "http://203.0.113.10:8867") + "/zhongkong/Data/icon/device/" + this.EquipmentDotList.get(position).getIcon();
        ImageUtil.downloadAsyncTask(listItemView.icon,"device/",path);
        listItemView.name.setText(name);
        
        listItemView.linearLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SharedPreferences settings = activity.getSharedPreferences("set", Context.MODE_PRIVATE);
				if(settings.getInt("zd", 1) == 1)
				{
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(activity, 100);
				}
				// Extras carry the device name under the "Screen" key, the position within
				// EquipmentDotList and a flag of 1, plus the connection strings unchanged.
				Intent intent   = new Intent(context,Scene_Operate.class);
				intent.putExtra("Screen",EquipmentDotList.get(position).getName());
				intent.putExtra("ip",ip);
				intent.putExtra("port",port);
				intent.putExtra("dev",dev);
				intent.putExtra("flag",1);
				intent.putExtra("position", position);
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}

	static class ListItemView
	{
		public TextView name;
		public ImageView icon;
		public LinearLayout linearLayout;
	}
}
