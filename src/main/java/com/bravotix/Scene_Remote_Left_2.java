/*
 * Drives a numeric keypad page. onCreate picks the key table in the same way as the other remote
 * pages, initView registers each button, and onClick maps the button to a function number that
 * SendCmd turns into a configured id for Command. The keys get no labels from the table and none
 * of them repeat, so each tap sends at most one command.
 */
package com.bravotix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.zaldaria.Command;
import com.config.ParseConfig;
import com.dao.Config_In;
import com.example.smartcontrol.R;
import com.util.VibratorUtil;

import java.util.List;

public class Scene_Remote_Left_2 extends Activity implements OnClickListener {

	private String ip;
	private String dev = "";
	private ParseConfig config;
	private List<Config_In> inlist;
	private Command cmd;
	private int position = 0;
	private int flag = 0; // 0 空间 1设备

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_remote_left_2);
		// Without extras, flag and position stay 0, so entry 0 of the scene list is used.
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			ip = bundle.getString("ip");
			dev = bundle.getString("dev");
			position = bundle.getInt("position");
			flag = bundle.getInt("flag");
		}
		cmd = new Command(this, dev, ip);
		config = new ParseConfig();
		// flag 1 reads the shared static equipment list and anything else reads the scene list; a
		// null equipment list leaves inlist unset.
		if (flag == 1) {
			if (Scene_Equipment.EquipmentDotList != null)
				inlist = Scene_Equipment.EquipmentDotList
						.get(position).getInlist();
		} else
			inlist = config.get_scenelist().get(position)
					.getInlist();
		initView();
	}

	/**
	 * Only click listeners are attached; this page has no touch or long-press handling.
	 */
	void initView() {
		Button k0 = (Button) findViewById(R.id.k0);
		Button k1 = (Button) findViewById(R.id.k1);
		Button k2 = (Button) findViewById(R.id.k2);
		Button k3 = (Button) findViewById(R.id.k3);
		Button k4 = (Button) findViewById(R.id.k4);
		Button k5 = (Button) findViewById(R.id.k5);
		Button k6 = (Button) findViewById(R.id.k6);
		Button k7 = (Button) findViewById(R.id.k7);
		Button k8 = (Button) findViewById(R.id.k8);
		Button k9 = (Button) findViewById(R.id.k9);
		Button add = (Button) findViewById(R.id.add);
		Button e = (Button) findViewById(R.id.e);
		Button padd = (Button) findViewById(R.id.padd);
		Button pdiv = (Button) findViewById(R.id.pdiv);

		k0.setOnClickListener(this);
		k1.setOnClickListener(this);
		k2.setOnClickListener(this);
		k3.setOnClickListener(this);
		k4.setOnClickListener(this);
		k5.setOnClickListener(this);
		k6.setOnClickListener(this);
		k7.setOnClickListener(this);
		k8.setOnClickListener(this);
		k9.setOnClickListener(this);
		add.setOnClickListener(this);
		e.setOnClickListener(this);
		padd.setOnClickListener(this);
		pdiv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The vibration setting is read on every tap, and only zd equal to 1 vibrates.
		SharedPreferences share = getSharedPreferences("set", 0);
		int zd = share.getInt("zd", 1);
		if (zd == 1) {
			Log.i("震动", "震动");
			VibratorUtil.Vibrate(Scene_Remote_Left_2.this, 100);// 震动
		}
		switch (v.getId()) {
		// k0 sends 41 while k1 to k9 send 32 to 40, so digit n from 1 up sends 31 + n, for example
		// k5 sends 36; 0 comes after 9 in this numbering.
		case R.id.k0:
			SendCmd(41);
			break;
		case R.id.k1:
			SendCmd(32);
			break;
		case R.id.k2:
			SendCmd(33);
			break;
		case R.id.k3:
			SendCmd(34);
			break;
		case R.id.k4:
			SendCmd(35);
			break;
		case R.id.k5:
			SendCmd(36);
			break;
		case R.id.k6:
			SendCmd(37);
			break;
		case R.id.k7:
			SendCmd(38);
			break;
		case R.id.k8:
			SendCmd(39);
			break;
		case R.id.k9:
			SendCmd(40);
			break;
		case R.id.add:
			SendCmd(42);
			break;
		case R.id.e:
			SendCmd(43);
			break;
		// padd and pdiv send 7 and 8, outside the 32 to 43 range that the other keys use.
		case R.id.padd:
			SendCmd(7);
			break;
		case R.id.pdiv:
			SendCmd(8);
			break;

		default:
			break;
		}
	}

	void SendCmd(int func) {
		// An unmatched function number sends nothing; a match sends that entry's id.
		Config_In inapp = config.getInByFunc(func, inlist);
		if (inapp != null) {
			int id = inapp.getId();
			cmd.SendCmdAppin(id);
		}
	}

}
