/*
 * Lists every device with a toggle that controls whether it is shown. The choice is stored in the
 * "EquipmentHide" preferences under the device's dev string, where 1 or a missing key means shown
 * and 0 means hidden. Tapping the toggle flips the stored value, swaps its image and sets
 * MainActivity.onchange to true.
 */
package com.galnovio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dao.Equipment;
import com.example.smartcontrol.R;
import com.util.ImageUtil;
import com.util.VibratorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EquipmentItemHideAdapter extends BaseAdapter{
		private Activity activity;
		private LayoutInflater listContainer;
		private List<Equipment> EquipmentList = new ArrayList<Equipment>();//Equipment数据源
		private Context context;//运行上下文
		/**
		 * One field shared by all rows and overwritten whenever a row is bound or tapped, so it
		 * holds only the value of the last row touched.
		 */
		private int status = 1;

		public EquipmentItemHideAdapter(Activity activity,Context context, List<Equipment> equipmentList,
				ListView itemViewResource,HashMap<Integer, String> iconCache) {
			this.listContainer = LayoutInflater.from(context);
			this.EquipmentList = equipmentList;
			this.context = context;
			this.activity = activity;
		}
		
		@Override
		public int getCount() {
			return EquipmentList.size();
		}

		@Override
		public Object getItem(int position) {
			return EquipmentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = new ListItemView();
			// A new row is inflated on every call and the passed convertView is ignored, so no row
			// view is reused between positions.
			convertView = listContainer.inflate(R.layout.equipment_hide_item, null);
			
			listItemView.name=(TextView)convertView.findViewById(R.id.name);
			listItemView.show=(ImageView)convertView.findViewById(R.id.show);
			listItemView.icon=(ImageView)convertView.findViewById(R.id.icon);
			convertView.setTag(listItemView);
			// Same icon url rule as the main device list: the "server" setting, then a fixed path,
			// then the icon name.
			String url = context.getSharedPreferences("set", 0).getString("server", "http://203.0.113.10:8867") + "/zhongkong/Data/icon/central/";
			ImageUtil.downloadAsyncTask(listItemView.icon, "central/",url+EquipmentList.get(position).getIcon());
			Log.i("HIDE:", ": "+EquipmentList.get(position).getIcon());

			listItemView.name.setText(EquipmentList.get(position).getName());
			final SharedPreferences settings = context.getSharedPreferences("EquipmentHide", 0);
			status = settings.getInt(EquipmentList.get(position).getDev()+"", 1);
			if(status==1)
			{
				listItemView.show.setImageResource(R.drawable.show);
			}else{
				listItemView.show.setImageResource(R.drawable.hide_1);
			}
			final SharedPreferences settings1 = context.getSharedPreferences("set", 0);
			listItemView.show.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(settings1.getInt("zd", 1)==1)
					{
						VibratorUtil.Vibrate(activity, 100);
					}
					// 读取当前行的显示状态
					status = settings.getInt(EquipmentList.get(position).getDev()+"", 1);
					if(status==0)
					{
						listItemView.show.setImageResource(R.drawable.show);
						status = 1;
					}else{
						listItemView.show.setImageResource(R.drawable.hide_1);
						status = 0;
					}
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt(EquipmentList.get(position).getDev()+"", status);
					editor.commit();
					MainActivity.onchange = true;
				}
			});
			return convertView;
		}

		static class ListItemView{
			public TextView name;
			public ImageView show;
			public ImageView icon;
		}
	}
