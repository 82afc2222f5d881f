/*
 * Drives a media-style remote page with the same key-table lookup as the directional page: labels
 * come from GetName, and every button sends once through onClick and SendCmd. kpre and knext also
 * repeat while held. onLongClick starts a thread that sends every 200 ms, and onTouch ends it on
 * release or cancel by clearing the reverse or speed flag. Before each click is handled, the phone
 * vibrates if the zd setting is 1.
 */
package com.bravotix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaldaria.Command;
import com.config.ParseConfig;
import com.dao.Config_In;
import com.example.smartcontrol.R;
import com.util.VibratorUtil;

import java.util.List;

public class Scene_Remote_Left_1 extends Activity implements OnTouchListener,
		OnClickListener, OnLongClickListener {

	private String Screen = "";
	private String ip;
	private String dev = "";
	private ParseConfig config;
	private List<Config_In> inlist;
	private Command cmd;
	private int position = 0;
	private int flag = 0; // 0 空间 1设备
	/**
	 * Set true by onLongClick and false by ACTION_UP or ACTION_CANCEL in onTouch. The repeat
	 * threads read them.
	 */
	private volatile boolean reverse = false;
	private volatile boolean speed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Here the layout is set before the extras are read; initView still runs last, after
		// inlist is chosen.
		setContentView(R.layout.activity_remote_left);

		// Without extras, Screen, ip and dev keep their initial values, and position 0 of the
		// scene list is used.
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			Screen = bundle.getString("Screen");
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

	void initView() {
		Button pre = (Button) findViewById(R.id.pre);
		Button next = (Button) findViewById(R.id.next);
		Button kpre = (Button) findViewById(R.id.kpre);
		Button knext = (Button) findViewById(R.id.knext);
		Button kback = (Button) findViewById(R.id.kback);
		Button on = (Button) findViewById(R.id.on);
		Button off = (Button) findViewById(R.id.off);
		Button define = (Button) findViewById(R.id.define);
		Button open = (Button) findViewById(R.id.open);
		Button pause = (Button) findViewById(R.id.pause);
		Button play = (Button) findViewById(R.id.play);
		Button set = (Button) findViewById(R.id.set);
		Button stop = (Button) findViewById(R.id.stop);

		TextView ton = (TextView) findViewById(R.id.text_on);
		TextView toff = (TextView) findViewById(R.id.text_off);
		TextView tdefine = (TextView) findViewById(R.id.tdefine);
		TextView topen = (TextView) findViewById(R.id.text_open);
		TextView tpre = (TextView) findViewById(R.id.text_pre);
		TextView tkpre = (TextView) findViewById(R.id.text_kpre);
		TextView tnext = (TextView) findViewById(R.id.text_next);
		TextView tknext = (TextView) findViewById(R.id.text_knext);
		TextView tpause = (TextView) findViewById(R.id.text_pause);
		TextView tplay = (TextView) findViewById(R.id.text_play);
		TextView tstop = (TextView) findViewById(R.id.text_stop);

		// Each label is looked up by the function its key sends: text_pre shows 16 and text_next
		// 19, while text_kpre shows 17 and text_knext 18, matching kpre and knext.
		ton.setText(GetName(1));
		toff.setText(GetName(2));
		tdefine.setText(GetName(3));
		topen.setText(GetName(4));
		tpre.setText(GetName(16));
		tkpre.setText(GetName(17));
		tnext.setText(GetName(19));
		tknext.setText(GetName(18));
		tpause.setText(GetName(20));
		tplay.setText(GetName(21));
		tstop.setText(GetName(22));

		kback.setOnClickListener(this);
		pre.setOnClickListener(this);
		next.setOnClickListener(this);
		kpre.setOnClickListener(this);
		knext.setOnClickListener(this);
		on.setOnClickListener(this);
		off.setOnClickListener(this);
		define.setOnClickListener(this);
		open.setOnClickListener(this);
		pause.setOnClickListener(this);
		play.setOnClickListener(this);
		stop.setOnClickListener(this);
		set.setOnClickListener(this);

		// Only kpre and knext need touch events, and only to catch the release or cancel that
		// stops the repeat. Their single press goes through onClick.
		knext.setOnTouchListener(this);
		kpre.setOnTouchListener(this);
		knext.setOnLongClickListener(this);
		kpre.setOnLongClickListener(this);

	}

	/**
	 * Only clears the repeat flags; returning false lets the view go on to handle the click and
	 * the long press.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {

		case R.id.knext:
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				speed = false;
			}
			break;
		case R.id.kpre:
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				reverse = false;
			}
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		// Read on every click, so a change in settings applies to the next tap; a zd other than 1
		// skips vibration.
		SharedPreferences share = getSharedPreferences("set", 0);
		int zd = share.getInt("zd", 1);
		if (zd == 1) {
			Log.i("震动","震动");
			VibratorUtil.Vibrate(Scene_Remote_Left_1.this, 100);// 震动
		}
		switch (v.getId()) {
		// kback sends 25 on this page, while the directional page's back key sends 10.
		case R.id.kback:
			SendCmd(25);
			break;
		case R.id.pre:
			SendCmd(16);
			break;
		case R.id.next:
			SendCmd(19);
			break;
		case R.id.kpre:
			SendCmd(17);
			break;
		case R.id.knext:
			SendCmd(18);
			break;
		case R.id.on:
			SendCmd(1);
			break;
		case R.id.off:
			SendCmd(2);
			break;
		case R.id.define:
			SendCmd(3);
			break;
		case R.id.open:
			SendCmd(4);
			break;
		case R.id.pause:
			SendCmd(20);
			break;
		case R.id.play:
			SendCmd(21);
			break;
		// set sends 24, a function that no label on this page shows.
		case R.id.set:
			SendCmd(24);
			break;
		case R.id.stop:
			SendCmd(22);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the configured name, or an empty string when no entry has this function number.
	 */
	String GetName(int func) {
		Config_In inapp = config.getInByFunc(func, inlist);
		if (inapp != null) {
			return inapp.getName();
		}
		return "";
	}

	void SendCmd(int func) {
		// Sends the matching entry's id through Command; an unmatched function number sends
		// nothing.
		Config_In inapp = config.getInByFunc(func, inlist);
		if (inapp != null) {
			int id = inapp.getId();
			cmd.SendCmdAppin(id);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.kpre:
			// Set before the thread starts, so the loop sees true on its first check.
			reverse = true;
			new Thread(new Runnable() {

				@Override
				public void run() {

					// Sends first, then sleeps, so the repeat starts at once; if the key is
					// released 500 ms after the long press, sends go out at about 0, 200 and 400
					// ms, and the loop ends at the check after the sleep that ends at 600 ms.
					do {
						SendCmd(17);
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					} while (reverse);

				}
			}).start();
			break;
		case R.id.knext:
			// Same pattern for knext with func 18, stopped by the speed flag.
			speed = true;

			new Thread(new Runnable() {

				@Override
				public void run() {
					do {
						SendCmd(18);
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while (speed);
				}
			}).start();
			break;
		default:
			break;
		}

		return false;
	}

}
