/*
 * Drives the scene visibility list. Each row shows a scene's icon and name plus a toggle whose
 * state is kept in the SharedPreferences file named by dev, under "SceneHide_" followed by the
 * scene id, with 1 as the default. Tapping the toggle flips the stored value, swaps the image,
 * commits the change and then asks Activity_Scene.instance to refresh.
 */
package com.bravotix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dao.Config_Scene;
import com.example.smartcontrol.R;
import com.util.ImageUtil;
import com.util.VibratorUtil;

import java.util.List;

public class SceneItemHideAdapter extends BaseAdapter 
{
	private LayoutInflater listContainer;
	private List<Config_Scene> SceneList;
	private Context context;
	private ListView itemViewResource;
	/**
	 * Reused for each row as scratch for the stored flag; the click handler reads its own copy
	 * from preferences instead.
	 */
	private int status = 0;
	private Activity activity;
	private boolean show;
	private String dev;

	public SceneItemHideAdapter(Activity activity,Context context, String dev,
			List<Config_Scene> SceneList, ListView itemViewResource) 
	{

		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.SceneList = SceneList;
		this.activity = activity;
		this.show = true;
		this.dev = dev;
	}

	@Override
	public int getCount() 
	{

		return SceneList.size();// 返回数组的长度
	}

	@Override
	public Object getItem(int position) 
	{
		return SceneList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ListItemView listItemView = new ListItemView();
		convertView = listContainer.inflate(R.layout.screen_hide_item, null);

		listItemView.name = (TextView) convertView.findViewById(R.id.name);
		listItemView.icon = (ImageView) convertView.findViewById(R.id.icon);
		listItemView.show = (ImageView) convertView.findViewById(R.id.show);
		convertView.setTag(listItemView);

		// Exact-name match: a scene named "全关" gets the built-in exit icon rather than a
		// downloaded one.
		if(SceneList.get(position).getName().equals("全关"))
		{
			Resources res = this.context.getResources();
			Drawable draw = res.getDrawable(R.drawable.icon_exit);
			listItemView.icon.setImageDrawable(draw);
		} 
		else 
		{
			String path = context.getSharedPreferences("set", 0).getString("server", "http://203.0.113.10:8867") + "/zhongkong/Data/icon/scene/" + SceneList.get(position).getIcon();
			ImageUtil.downloadAsyncTask(listItemView.icon, "scene/",path);
		}
		listItemView.name.setText(SceneList.get(position).getName());
		
		String FILES_NAME = this.dev;
	    // One preferences file per dev, so each device keeps its own settings; dev "A", for
	    // example, stores scene 7's flag as "SceneHide_7" in file "A".
	    final SharedPreferences settings = context.getSharedPreferences(FILES_NAME,Context.MODE_PRIVATE);
	    status = settings.getInt("SceneHide_"+SceneList.get(position).getId(), 1);
	    // Any stored value other than 1 shows the hide_1 image.
	    if(status == 1)
	    {
	        listItemView.show.setImageResource(R.drawable.show);
	    }
	    else
	    {
	        listItemView.show.setImageResource(R.drawable.hide_1);
	    }
	    
		listItemView.show.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(context.getSharedPreferences("set", Context.MODE_PRIVATE).getInt("zd", 1) == 1)
				{
					Log.i("震动","震动");
					VibratorUtil.Vibrate(activity, 100);
				}
				// Rereads the flag at click time instead of using the value from when the row was
				// drawn; 0 becomes 1 and any other value becomes 0, so repeated taps alternate.
				int status = settings.getInt("SceneHide_"+SceneList.get(position).getId(), 1);
				if(status == 0)
				{
					listItemView.show.setImageResource(R.drawable.show);
					status = 1;
				}
				else
				{
					listItemView.show.setImageResource(R.drawable.hide_1);
					status = 0;
				}
				
				int scene_id = SceneList.get(position).getId();
				SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("SceneHide_" + scene_id, status);
		        // commit() writes synchronously, so the new value is stored before refreshActivity
		        // runs.
		        editor.commit();	
		        Activity_Scene.instance.refreshActivity();
			}
		});
		return convertView;
	}

	static class ListItemView 
	{ // 自定义控件集合
		public TextView name;
		public ImageView icon;
		public ImageView show;
		
	}
}
