/*
 * Binds a list of Config_In entries to a grid: each cell is a button labelled with the entry's
 * name. A tap optionally vibrates and then passes that entry's id to one Command built in the
 * constructor. The vibration switch is read from the "set" preferences on every tap, so changing
 * it takes effect without rebuilding the adapter.
 */
package com.bravotix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.zaldaria.Command;
import com.dao.Config_In;
import com.example.smartcontrol.R;
import com.util.VibratorUtil;

import java.util.List;

/**
 * Grid adapter that turns each Config_In entry into one button; tapping it sends that entry's id
 * through Command.
 */
public class ShortCutItemAdapter extends BaseAdapter{

	private LayoutInflater listContainer;           //视图容器
	private ListView itemViewResource;				//自定义布局
	/**
	 * Shared with the caller, not copied; getCount and the click handlers read it live, so
	 * positions must still match if the caller changes the list.
	 */
	private List<Config_In> EquipmentInList; 
	private Activity activity;
	// 布局控件类，与布局文件项对应
	static class ListItemView { 
		public Button btn;
	}
	 /**
	  * One Command serves every button, so all taps go to the dev and IP given at construction.
	  */
	 private Command cmd;
    /**
     * The GridView argument is not kept; only the context, dev and IP reach the Command used
     * for every tap.
     */
    public ShortCutItemAdapter(Activity activity,Context context, List<Config_In> list, GridView listview,String ip,String dev){
         this.listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
         EquipmentInList = list;
         this.activity=activity;
         cmd=new Command(context,dev,ip);
    }
	@Override
	public int getCount() {
		return EquipmentInList.size();
	}
	@Override
	public Object getItem(int position) {
		return EquipmentInList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListItemView  listItemView = new ListItemView();    //创建一个ListItemView
		// A fresh row is inflated on every call, whatever convertView holds.
		convertView = listContainer.inflate(R.layout.shortcut_item, null);
        listItemView.btn = (Button)convertView.findViewById(R.id.btn);			
        convertView.setTag(listItemView);								//设置容器ListItemView	
        //设置文字
        listItemView.btn.setText(EquipmentInList.get(position).getName());
        listItemView.btn.setOnClickListener(new OnClickListener() {
          
    		@Override
    		public void onClick(View v) {
    			// Vibration is on unless "zd" is stored as something other than 1; a missing key
    			// defaults to 1.
    			SharedPreferences prefs=activity.getSharedPreferences("set", 0);
    			//判断是否开启震动
    			if(prefs.getInt("zd",1)==1){
    				Log.i("震动", "震动");
    				VibratorUtil.Vibrate(activity, 100);//100毫秒
    			}

    			Log.i("position", "position:"+position);
    			// position is fixed when the row is bound, but the id is read from the list as it
    			// stands when the tap happens.
    			cmd.SendCmdAppin(EquipmentInList.get(position).getId());	
    		}
        });
        return convertView;   
	}
	
}
