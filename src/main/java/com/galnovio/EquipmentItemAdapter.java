/*
 * Binds a list of Equipment to rows and decides for each row which sign to show and what a tap
 * does. In MODE 1 every row is ready. Otherwise a device with getAlive() 0 is unreachable. A
 * device whose timestamp differs from the copy in its own preferences file, which is named by its
 * dev string, needs its configuration fetched, and that file's isConfiged is reset to 0. The
 * status chosen in getView goes to a ClickListener. A long press opens a dialog that deletes the
 * device from the database and its preferences, then asks MainActivity to refresh.
 */
package com.galnovio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dao.Equipment;
import com.database.DataHelper;
import com.example.smartcontrol.R;
import com.bravotix.Activity_Scene;
import com.util.ImageUtil;
import com.util.VibratorUtil;

import java.util.List;

/******************** 设备类Adapter 起点   ********************/
public class EquipmentItemAdapter extends BaseAdapter{

	private List<Equipment> EquipmentList;//Equipment数据源
	private Context context;//运行上下文
	private LayoutInflater listContainer;//视图容器
	private ListView itemViewResource;
	private Activity activity;
	/**
	 * 1 is the demo value sent by Activity_login. It forces every row to status 2 and is passed on
	 * to Activity_Scene.
	 */
	private int MODE;
	public EquipmentItemAdapter(Activity activity,Context context, List<Equipment> equipmentList,
			ListView itemViewResource,int MODE) {
		this.listContainer = LayoutInflater.from(context);
		this.EquipmentList = equipmentList;
		this.context = context;
		this.activity = activity;

		this.MODE = MODE;
		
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
		final Equipment equipment = EquipmentList.get(position);
		ListItemView helper;
	 
        // A recycled row keeps its ListItemView in the view tag, so the findViewById lookups run
        // only when a row is first inflated. Everything below, listeners included, is set again on
        // every call, because the recycled row may have shown another device.
        if (convertView == null) {    
        	convertView = listContainer.inflate(R.layout.equipment_item, null);//实现填充视图    
          
            helper = new ListItemView();//初始化每个组件  
            helper.icon =(ImageView)convertView.findViewById(R.id.icon);  
            helper.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout);
            helper.name =(TextView)convertView.findViewById(R.id.name);  
            helper.linearLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout);
            helper.devSign = (ImageView)convertView.findViewById(R.id.devSign);
            convertView.setTag(helper);//将控件存储在Tag中 
            
       } else {        
               helper = (ListItemView) convertView.getTag();   //获取tag   
        }  
        // The icon url is the "server" setting, then a fixed path, then the equipment's icon name;
        // the image loads asynchronously into the row.
        String url = context.getSharedPreferences("set", 0).getString("server", "http://203.0.113.10:8867") + "/zhongkong/Data/icon/central/";
        ImageUtil.downloadAsyncTask(helper.icon, "central/" ,url+equipment.getIcon());

        final String ip = equipment.getIp();
        final String dev = equipment.getDev();
        final String id =  equipment.getId()+"";
        final String name = equipment.getName()+"";
		helper.name.setText(name);

        // Status codes are 0 for unreachable, 1 for configuration out of date and 2 for ready. For
        // example, a live device whose stored timestamp is "1" while the equipment reports "2"
        // gets status 1 and the up_1 sign.
        final int status;
		SharedPreferences settings = context.getSharedPreferences(dev, 0); 
		String timestamp = settings.getString("timestamp", null);
		Log.i("旧时间戳 ", timestamp+"" );
		Log.i("新时间戳 ", dev+"-"+equipment.getTimestamp());
		if(MODE==1)
		{
			helper.devSign.setImageResource(R.drawable.next);
			status = 2;
		}else{
		if(equipment.getAlive()==0)
		{
			helper.devSign.setImageResource(R.drawable.warn);
			status = 0;
		}else{
			// A missing stored timestamp also counts as out of date, so a live device with no
			// saved configuration starts at status 1.
			if(timestamp==null||!timestamp.equals(equipment.getTimestamp()))
			{
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("isConfiged", 0);
				editor.commit();
				helper.devSign.setImageResource(R.drawable.up_1);
				status = 1;
			}else{
				helper.devSign.setImageResource(R.drawable.next);
				status = 2;
			}
		}
		}
		helper.linearLayout.setOnClickListener(new ClickListener(status, ip, dev,id,name,MODE));
		helper.linearLayout.setOnLongClickListener(new LongClickListener(dev));

		return convertView ;
	}
	
	/******************** 点击事件响应方法 *********************/
	class ClickListener implements View.OnClickListener{
		/**
		 * These values are captured when the row is bound, so a tap acts on the status that was
		 * shown when the row was last drawn.
		 */
		int status;
		String ip;
		String dev;
		String id;
		String name;
		int mode;
		public ClickListener(int status,String ip,String dev,String id,String name,int mode){
			this.status = status;
			this.ip = ip;
			this.dev = dev;
			this.id = id;
			this.name = name;
			this.mode = mode;
		}
		@Override
		public void onClick(View v) {
			SharedPreferences settings = context.getSharedPreferences("set", 0);
			if(settings.getInt("zd", 1)==1)
			{
				Log.i("震动","震动");
				VibratorUtil.Vibrate(activity, 100);
			}
			switch(status){
			case 0:
				Toast.makeText(context, "无法连接到该主机", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// Status 1 asks MainActivity, through its static instance, to fetch this device's
				// configuration.
				MainActivity.instance.getCfgFile(dev);
				break;
			case 2:
				
				// Status 2 opens the scene screen with the device's ip, dev, id, name and mode.
				Intent intent = new Intent(context,Activity_Scene.class);
				intent.putExtra("ip", ip);
				intent.putExtra("dev", dev);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				intent.putExtra("MODE", mode);
				context.startActivity(intent);
				break;
			}
		}
	}
	class LongClickListener implements View.OnLongClickListener{
		String dev;
		public LongClickListener(String dev){
			this.dev = dev;
		}

		@Override
		public boolean onLongClick(View view) {
			final AlertDialog dialog = new AlertDialog.Builder(context).create();   
			dialog.show();   
			dialog.getWindow().setLayout(900,900);    //设置提示框的大小  
			dialog.getWindow().setContentView(R.layout.dialog);   //加载 R.layout.dialog 设置提示框的布局
			
			ImageView img = (ImageView)dialog.getWindow().findViewById(R.id.img);
			TextView text = (TextView)dialog.getWindow().findViewById(R.id.text);
			Button ok = (Button)dialog.getWindow().findViewById(R.id.ok);
			Button cancel = (Button)dialog.getWindow().findViewById(R.id.cancel);
			img.setImageDrawable(context.getResources().getDrawable(R.drawable.change));
			text.setText("是否确定删除该设备？");
			ok.setText("确定");
			cancel.setText("取消");
			
			ok.setOnClickListener(new View.OnClickListener() {//确定
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					SharedPreferences settings = context.getSharedPreferences("set", 0);
					if(settings.getInt("zd", 1)==1)
						{
							Log.i("震动","震动");
							VibratorUtil.Vibrate(activity, 100);
						}
					// Removes the device's database rows, then clears its whole per-device
					// preferences file, timestamp and isConfiged included, so a live device that
					// comes back starts at status 1.
					DataHelper dataHelper = new DataHelper(context);
					dataHelper.DelByDev(dev);
					dataHelper.drop();
					SharedPreferences settings2 = context.getSharedPreferences(dev, 0);
					SharedPreferences.Editor editor = settings2.edit();
					editor.clear(); //清空该设备信息
					editor.commit();
					MainActivity.instance.refreshActivity();
					
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {//取消
				public void onClick(View v) {
					dialog.dismiss();  
					SharedPreferences settings = context.getSharedPreferences("set", 0);
					if(settings.getInt("zd", 1)==1)
					{
						Log.i("震动","震动");
					VibratorUtil.Vibrate(activity, 100);
					}
					
				}   
			});
			// Returning true consumes the long press, so the row's click listener does not also
			// fire.
			return true;
		}
		
	}
	/**************************************************************/
	
	
	static class ListItemView{
		public ImageView icon;
		public RelativeLayout relativeLayout;
		public TextView name;
		public LinearLayout linearLayout;
	  	public ImageView devSign;
	}
}
/******************** EquipmentItemAdapter End *********************/
