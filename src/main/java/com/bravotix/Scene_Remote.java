/*
 * Drives a directional remote page. It loads the page's key table from either the equipment list
 * or the parsed scene list, labels the keys from it, and turns each key into a command through
 * SendCmd, which maps a function number to a configured id and passes that id to Command. Plain
 * buttons send once from onClick. The five direction keys send on ACTION_DOWN in onTouch, and
 * left, right, up and down also repeat from a background thread that onLongClick starts. Each
 * repeat thread runs until onTouch clears its volatile flag on release or cancel, and onTouch also
 * locks MyScrollViewPager scrolling while a direction key is held.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldaria.Command;
import com.config.ParseConfig;
import com.dao.Config_In;
import com.example.smartcontrol.R;
import com.util.MyScrollViewPager;
import com.util.VibratorUtil;

import java.util.List;

public class Scene_Remote extends Activity implements
		OnTouchListener, OnClickListener, OnLongClickListener {
	private String ip;
	private String dev;
	/**
	 * Config parser used both to pick the scene list and to look up entries in inlist by function
	 * number.
	 */
	private ParseConfig config;
	/**
	 * Key table for this page, set once in onCreate; every label and every command is looked up in
	 * it by function number.
	 */
	private List<Config_In> inlist;
	private Command cmd;
	/**
	 * Index into whichever list flag selects, taken from the intent extras.
	 */
	private int position = 0;
	private int flag = 0; // 0 空间 1设备
	/**
	 * These four flags stop the long-press repeat threads. onLongClick sets a flag true and
	 * ACTION_UP or ACTION_CANCEL on the same key sets it false. The repeat threads read them.
	 */
	private volatile boolean reverse = true;
	private volatile boolean speed = true;
	private volatile boolean up = true;
	private volatile boolean down = true;
	/**
	 * Single image of the direction pad; onTouch swaps it to the drawable for the pressed
	 * direction and back to keys on release or cancel.
	 */
	private ImageView keys;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without extras, ip and dev stay null, position stays 0 and flag stays 0, so entry 0 of
		// the scene list is used.
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			ip = bundle.getString("ip");
			dev = bundle.getString("dev");
			position = bundle.getInt("position");
			flag = bundle.getInt("flag");
		}
		cmd = new Command(this, dev, ip);
		config = new ParseConfig();

		// flag 1 takes the key table from the shared static equipment list and anything else takes
		// it from the scene list; if the equipment list is null, inlist is left unset.
		if (flag == 1) {
			if (Scene_Equipment.EquipmentDotList != null)
				inlist = Scene_Equipment.EquipmentDotList
						.get(position).getInlist();
		} else
			inlist = config.get_scenelist().get(position)
					.getInlist();
		// The layout must be set before initView, which looks up every view in it.
		setContentView(R.layout.screen_remote);
		initView();
	}

	private void initView() {
		keys = (ImageView) findViewById(R.id.round);
		TextView up = (TextView) findViewById(R.id.up);
		TextView down = (TextView) findViewById(R.id.down);
		TextView left = (TextView) findViewById(R.id.left);
		TextView right = (TextView) findViewById(R.id.right);
		TextView center = (TextView) findViewById(R.id.center);
		TextView ton = (TextView) findViewById(R.id.text_on);
		TextView toff = (TextView) findViewById(R.id.text_off);
		TextView tdefine = (TextView) findViewById(R.id.tdefine);
		TextView topen = (TextView) findViewById(R.id.text_open);
		TextView ttext = (TextView) findViewById(R.id.ttext);
		TextView tvoice = (TextView) findViewById(R.id.text_voice);
		TextView thome = (TextView) findViewById(R.id.text_home);
		TextView tback = (TextView) findViewById(R.id.text_back);
		// Each label is looked up by the same function number its button sends, for example
		// text_on shows the name of func 1, which on sends; mute (9) and sd (23) get no label
		// here.
		ton.setText(GetName(1));
		toff.setText(GetName(2));
		tdefine.setText(GetName(3));
		topen.setText(GetName(4));
		ttext.setText(GetName(26));
		tvoice.setText(GetName(27));
		thome.setText(GetName(44));
		tback.setText(GetName(10));

		Button back = (Button) findViewById(R.id.kback);
		Button voice = (Button) findViewById(R.id.voice);
		Button home = (Button) findViewById(R.id.home);
		Button text = (Button) findViewById(R.id.text);
		Button on = (Button) findViewById(R.id.on);
		Button off = (Button) findViewById(R.id.off);
		Button define = (Button) findViewById(R.id.define);
		Button cc = (Button) findViewById(R.id.cc);
		Button mute = (Button) findViewById(R.id.mute);
		Button sd = (Button) findViewById(R.id.sd);

		back.setOnClickListener(this);
		voice.setOnClickListener(this);
		home.setOnClickListener(this);
		text.setOnClickListener(this);
		on.setOnClickListener(this);
		off.setOnClickListener(this);
		define.setOnClickListener(this);
		cc.setOnClickListener(this);
		mute.setOnClickListener(this);
		sd.setOnClickListener(this);

		// Direction keys have no click listener: they send on press in onTouch, and their
		// long-click listeners add the repeat.
		left.setOnTouchListener(this);
		right.setOnTouchListener(this);
		up.setOnTouchListener(this);
		down.setOnTouchListener(this);
		center.setOnTouchListener(this);

		left.setOnLongClickListener(this);
		right.setOnLongClickListener(this);
		up.setOnLongClickListener(this);
		down.setOnLongClickListener(this);
		center.setOnLongClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The vibration setting is read on every touch event, so a change takes effect on the next
		// press; any zd other than 1 turns vibration off.
		SharedPreferences share = getSharedPreferences("set", 0);
		int zd = share.getInt("zd", 1);
		switch (v.getId()) {
		case R.id.left:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The pager stays locked from press until ACTION_UP or ACTION_CANCEL.
				MyScrollViewPager.isCanScroll = false;// 防止滑动冲突
				if (zd == 1) {
					VibratorUtil.Vibrate(Scene_Remote.this, 100);// 震动
				}
				SendCmd(13);
				keys.setImageResource(R.drawable.left_press);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Stops the left repeat thread, whose loop exits after its next send.
				reverse = false;
				keys.setImageResource(R.drawable.keys);
				MyScrollViewPager.isCanScroll = true;
			}
			break;
		case R.id.right:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				MyScrollViewPager.isCanScroll = false;
				if (zd == 1) {
					VibratorUtil.Vibrate(Scene_Remote.this, 100);// 震动
				}
				SendCmd(14);
				keys.setImageResource(R.drawable.right_press);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				speed = false;
				keys.setImageResource(R.drawable.keys);
				MyScrollViewPager.isCanScroll = true;
			}
			break;
		case R.id.up:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				MyScrollViewPager.isCanScroll = false;

				if (zd == 1) {
					VibratorUtil.Vibrate(Scene_Remote.this, 100);// 震动
				}
				SendCmd(11);
				keys.setImageResource(R.drawable.up_press);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				Log.i("up false", "up  false");
				up = false;
				keys.setImageResource(R.drawable.keys);
				MyScrollViewPager.isCanScroll = true;
			}
			break;
		case R.id.down:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				MyScrollViewPager.isCanScroll = false;
				if (zd == 1) {
					VibratorUtil.Vibrate(Scene_Remote.this, 100);// 震动
				}
				SendCmd(12);
				keys.setImageResource(R.drawable.down_press);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				down = false;
				keys.setImageResource(R.drawable.keys);
				MyScrollViewPager.isCanScroll = true;
			}
			break;
		// Center sends once on press and has no repeat thread, because onLongClick has no center
		// case.
		case R.id.center:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				MyScrollViewPager.isCanScroll = false;
				if (zd == 1) {
					VibratorUtil.Vibrate(Scene_Remote.this, 100);// 震动
				}
				SendCmd(15);
				keys.setImageResource(R.drawable.center_press);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				MyScrollViewPager.isCanScroll = true;
				Log.i("ok", "ACTION_UP");
				keys.setImageResource(R.drawable.keys);
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view can still detect the long press
		// that starts the repeat.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Vibration comes before the switch, so it happens on every click, even when the function
		// has no entry in inlist.
		SharedPreferences share = getSharedPreferences("set", 0);
		int zd = share.getInt("zd", 1);
		if (zd == 1) {
			VibratorUtil.Vibrate(Scene_Remote.this, 100);// 震动
		}
		switch (v.getId()) {
		case R.id.kback:
			SendCmd(10);
			break;
		case R.id.voice:
			SendCmd(27);
			break;
		case R.id.home:
			SendCmd(44);
			break;
		case R.id.text:// text
			SendCmd(26);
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
		case R.id.cc:
			SendCmd(4);
			break;
		case R.id.mute:
			SendCmd(9);
			break;
		case R.id.sd:
			SendCmd(23);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the configured name for the function, or an empty string so the label shows blank
	 * when the page has no such key.
	 */
	String GetName(int func) {
		Config_In inapp = config.getInByFunc(func, inlist);
		if (inapp != null) {
			return inapp.getName();
		}
		return "";
	}

	void SendCmd(int func) { // 1 on 2 off 13 左 14 右 11 上 12 下 15 中
		// Nothing is sent when no entry has this function number; otherwise the entry's id, not
		// the function number, goes to Command.
		Config_In inapp = config.getInByFunc(func, inlist);
		if (inapp != null) {
			int id = inapp.getId();
			cmd.SendCmdAppin(id);
		}
	}

	/**
	 * Starts a repeat thread for the held direction key; each flag is set true before its thread
	 * starts so the loop does not see the false left by the previous release.
	 */
	@Override
	public boolean onLongClick(View v) {
		Log.i("onLongClick", "onLongClick");

		switch (v.getId()) {
		case R.id.left:
			reverse = true;
			new Thread(new Runnable() {

				@Override
				public void run() {

					// The first repeat comes 200 ms after the long press, and the flag is checked
					// after each send; if the key is released 500 ms later, sends go out at about
					// 200, 400 and 600 ms and then the loop ends.
					do {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						SendCmd(13);

					} while (reverse);

				}
			}).start();
			break;
		case R.id.right:
			speed = true;

			new Thread(new Runnable() {

				@Override
				public void run() {
					// Same cadence as the other keys, with the flag tested before each sleep and
					// again after each send.
					while (speed) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						SendCmd(14);
						if (!speed) {
							break;
						}
					}
				}
			}).start();
			break;
		case R.id.up:
			Log.i("up", "up");
			up = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					do {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						SendCmd(11);

					} while (up);

				}
			}).start();
			break;
		case R.id.down:
			down = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					do {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						SendCmd(12);

					} while (down);

				}
			}).start();

			break;
		default:
			break;
		}
		return false;
	}
}
