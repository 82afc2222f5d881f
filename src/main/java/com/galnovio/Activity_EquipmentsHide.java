/*
 * Shows the equipment list for hiding in the shared main layout, with the tools icon hidden and a
 * text view shown. The list is read once from the database in Init_data and handed to
 * EquipmentItemHideAdapter with the EquipmentHide map. The back button vibrates for 100 ms when
 * the "zd" preference is 1 and then closes the screen.
 */
package com.galnovio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dao.Equipment;
import com.database.DataHelper;
import com.example.smartcontrol.R;
import com.util.VibratorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_EquipmentsHide extends Activity {
	
	ListView listView;
	TextView text;
	TextView title;
	Button back;
	ImageView tools;
	List<Equipment> EquipmentList = new ArrayList<Equipment>();
	/**
	 * Empty map keyed by integer, passed by reference to the adapter, so entries the adapter puts
	 * in stay visible to this activity.
	 */
	HashMap<Integer, String> EquipmentHide = new HashMap<Integer, String>();
	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
        
        this.getIntent().getExtras();

        listView = (ListView)this.findViewById(R.id.listView);	
        listView.setDivider(null);
        // A transparent selector drawable means tapped rows show no highlight.
        listView.setSelector(new ColorDrawable(0));
	
        tools = (ImageView)this.findViewById(R.id.tools);
		text = (TextView)this.findViewById(R.id.text1);
		back = (Button)this.findViewById(R.id.back);
		title = (TextView)this.findViewById(R.id.title); 
      
		title.setText("隐藏主机");
				
		tools.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		
        back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				SharedPreferences settings_t = getSharedPreferences("set",0);
				// A missing "zd" key reads as 1, so vibration is on until a setting of 0 has been
				// saved.
				if(settings_t.getInt("zd", 1) == 1){
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(Activity_EquipmentsHide.this, 100);				         
				}
				
				finish();				
			}
		});
		
        // Runs last, because the adapter needs listView to have been found above.
        Init_data();
	}
	
	
	public void Init_data(){		
		DataHelper sqlhelper = new DataHelper(this);
		EquipmentList = sqlhelper.GetDevListBySSID();	
		// The helper is dropped right after the one query, so the list stands alone and no helper
		// is held open.
		sqlhelper.drop();
        
        /*在Lsit加上适配器*/
        listView.setAdapter(new EquipmentItemHideAdapter(this, this, EquipmentList, listView, EquipmentHide));	
	}
	
}
