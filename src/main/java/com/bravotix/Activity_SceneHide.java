/*
 * Shows every scene from ParseConfig's scene list in a full-screen list whose rows let the user
 * toggle each scene's visibility, with those settings kept under the dev name passed in the
 * launching intent; the back button vibrates when the "zd" setting allows and then closes the
 * screen.
 */
package com.bravotix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.config.ParseConfig;
import com.dao.Config_Scene;
import com.example.smartcontrol.R;
import com.util.VibratorUtil;

import java.util.List;

public class Activity_SceneHide extends Activity {

	private ListView listView;
	private Button back;
	private String dev;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The launching intent must carry extras, since getExtras() returns null otherwise and
		// this call would throw.
		dev = getIntent().getExtras().getString("dev");

		// Must run before setContentView, because Android only accepts window features before the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_screen_hide);
		Init_view();
		// Init_data sets an adapter on the listView that Init_view looks up, so this order must
		// hold.
		Init_data();
	}

	public void Init_view() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable(0));
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("set",
						Context.MODE_PRIVATE);
				if (settings.getInt("zd", 1) == 1) {
					Log.i("震动","震动");
					VibratorUtil.Vibrate(Activity_SceneHide.this, 100);
				}
				Activity_SceneHide.this.finish();
			}
		});
	}

	public void Init_data() {
		ParseConfig parseConfig = new ParseConfig();

		List<Config_Scene> SceneList = parseConfig.get_scenelist();
		listView.setAdapter(new SceneItemHideAdapter(this, this, dev, SceneList,
				listView));
	}
}
