/*
 * Loads the device list from a new ParseConfig and keeps it in a static field. When the list is
 * not null, it is shown through a SceneEquipmentItemAdapter that gets this screen's ip, port and
 * dev extras. The back button vibrates for 100 ms when the set preference zd is 1, which is its
 * default, and then closes the screen.
 */
package com.bravotix;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.config.ParseConfig;
import com.dao.Config_Dot;
import com.example.smartcontrol.R;
import com.util.VibratorUtil;

import java.util.List;

/**
 * Lists the devices (dots) of the loaded configuration; tapping one opens its remote.
 */
public class Scene_Equipment extends Activity {
	/**
	 * This field is static, so it is shared by every instance and replaced on each onCreate. A
	 * null result leaves the list view without an adapter.
	 */
	public static List<Config_Dot> EquipmentDotList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_screen_hide);
		EquipmentDotList = new ParseConfig().get_dotlist();
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		if (EquipmentDotList != null) {
			listView.setAdapter(new SceneEquipmentItemAdapter(this, this, EquipmentDotList,
					listView, getIntent().getStringExtra("ip"), getIntent().getStringExtra("port"),
					getIntent().getStringExtra("dev")));
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getSharedPreferences("set", 0).getInt("zd", 1) == 1) {
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(Scene_Equipment.this, 100);
				}
				finish();
			}
		});
	}
}
