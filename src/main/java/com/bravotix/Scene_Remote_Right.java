/*
 * Builds a shortcut page. It reads the same extras as the other remote pages and selects the key
 * table, then keeps only the entries whose function number is 47 or more. It passes them, with ip
 * and dev, to ShortCutItemAdapter to fill the grid, and any sending is left to that adapter.
 */
package com.bravotix;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.GridView;

import com.config.ParseConfig;
import com.dao.Config_In;
import com.example.smartcontrol.R;

import java.util.ArrayList;
import java.util.List;

public class Scene_Remote_Right extends Activity{

	private String ip;
	private String dev = "";
	private int position = 0;
	private int flag = 0; // 0 空间 1设备
	private GridView grid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_remote_right);
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			ip = bundle.getString("ip");
			dev = bundle.getString("dev");
			position = bundle.getInt("position");
			flag = bundle.getInt("flag");
		}
		initView();
		init_data();
	}

	void initView() {
		grid = (GridView) findViewById(R.id.gridView);
		// Color 0 is fully transparent, so a tapped grid cell shows no selection highlight.
		grid.setSelector(new ColorDrawable(0));
	}

	void init_data() {
		ParseConfig config = new ParseConfig();
		List<Config_In> dblist = new ArrayList<Config_In>();
		// Stays an empty list if flag is 1 and the equipment list is null, which leaves the grid
		// empty.
		List<Config_In> inlist = new ArrayList<Config_In>();
		if (flag == 1) {
			if (Scene_Equipment.EquipmentDotList != null)
				inlist = Scene_Equipment.EquipmentDotList
						.get(position).getInlist();
		} else
			inlist = config.get_scenelist().get(position)
					.getInlist();

		// Functions from 47 on are user-defined shortcut keys
		if (inlist != null)
			for (int i = 0; i < inlist.size(); i++) {
				// Example: entries with func 46, 47 and 60 give a grid of two items, 47 and 60, in
				// list order.
				if (inlist.get(i).getFunc() >= 47) {
					Log.i("快捷键", inlist.get(i).getName());
					dblist.add(inlist.get(i));
				}
			}
		grid.setAdapter(new ShortCutItemAdapter( this, this,dblist, grid,ip,dev));
	}
}
