/*
 * Grid adapter for lights: each cell shows a light's name and an on/off image chosen by whether
 * its id appears in UdpService.LightStatusReply, and records that state on the Config_Dot. Tapping
 * a cell sends the input that turns it off when the recorded state is on, otherwise the one that
 * turns it on, through a Command built on each tap from dev and ip.
 */
package com.bravotix;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaria.Command;
import com.dao.Config_Dot;
import com.dao.Config_In;
import com.example.smartcontrol.R;
import com.net.UdpService;
import com.util.VibratorUtil;

import java.util.List;

public class SceneLightItemAdapter extends BaseAdapter
{
	private LayoutInflater listContainer;
	private List<Config_Dot> EquipmentDotList;
	private Context context;
	private String dev;
	private String ip;
	private Command cmd;
	private Activity activity;

	public SceneLightItemAdapter(Activity activity,Context context,
			List<Config_Dot> EquipmentDotList,GridView itemViewResource,String ip,String dev)
	{
		this.listContainer = LayoutInflater.from(context);
		this.EquipmentDotList = EquipmentDotList;
		this.activity = activity;
		this.context = context;
		this.dev = dev;
		this.ip = ip;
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
		convertView = this.listContainer.inflate(R.layout.light_item, null);
		listItemView.name = ((TextView) convertView.findViewById(R.id.button));
		listItemView.power = ((ImageView) convertView.findViewById(R.id.power));
		listItemView.LinearLayout_Item = ((LinearLayout) convertView.findViewById(R.id.LinearLayout_Item));
		convertView.setTag(listItemView);            
		listItemView.name.setText(this.EquipmentDotList.get(position).getName());

		// The reply lists each lit id between ';' (";3001;3002;"), so the id is matched whole.
		if(UdpService.LightStatusReply.indexOf(";"+this.EquipmentDotList.get(position).getId()+";") < 0)
		{
			listItemView.power.setImageResource(R.drawable.soff);
			// The recorded status is what the click handler below reads, so it is only as current
			// as the last time this cell was drawn.
			this.EquipmentDotList.get(position).setStatus(false);
		}
		else if(UdpService.LightStatusReply.indexOf(";"+this.EquipmentDotList.get(position).getId()+";") >= 0)
		{
			listItemView.power.setImageResource(R.drawable.son);
			this.EquipmentDotList.get(position).setStatus(true);
		}
		
		listItemView.LinearLayout_Item.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				
				if(context.getSharedPreferences("set", Context.MODE_PRIVATE).getInt("zd", 1) == 1)
					VibratorUtil.Vibrate(activity, 100);
				
				// Command is created per tap, so cmd stays null until the first click.
				cmd = new Command(context,dev,ip);
				
				// An input with func 1001 gives the id stored in turnon and one with 1002 the id
				// in turnoff; the last match wins, and if none matches the id stays 0 and 0 is
				// sent.
				int turnon = 0, turnoff = 0;
				for(Config_In in:EquipmentDotList.get(position).getInlist())
				{
					if(in.getFunc() == 1001)
						turnon = in.getId();
					else if(in.getFunc() == 1002)
						turnoff = in.getId();
				}

				// A light drawn as on sends turnoff; tapping again before a redraw sends turnoff
				// again, because status is not changed here.
				if(EquipmentDotList.get(position).getStatus())
					cmd.SendCmdAppin(turnoff);
				else
					cmd.SendCmdAppin(turnon);
			}
		});
		return convertView;
	}

	static class ListItemView
	{
		public TextView name;     
		public ImageView power;   
		public LinearLayout LinearLayout_Item;
	}

}
