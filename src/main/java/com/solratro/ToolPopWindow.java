/*
 * A drop-down popup with two variants, chosen by index: 1 is the scene screen's menu, and any
 * other value is the main screen's menu with about and device-search entries. Each entry vibrates
 * when the "zd" setting allows it, dismisses the popup and then acts. hide and set open different
 * screens for each variant, and only the scene variant passes dev and ip. showPopupWindow toggles
 * the popup below its anchor.
 */
package com.solratro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.smartcontrol.R;
import com.bravotix.Activity_SceneHide;
import com.bravotix.Scene_Equipment;
import com.galnovio.Activity_EquipmentsHide;
import com.galnovio.Activity_Set;
import com.galnovio.MainActivity;
import com.util.VibratorUtil;

public class ToolPopWindow extends PopupWindow {

	private View contentView;
	private TextView about;
	private TextView searchDev;

	public ToolPopWindow(final Activity context, String address, final int index, final String dev, final String ip) {

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popup_dialog_1, null);
		// The scene layout is inflated first and replaced for any other index, so only index 1
		// keeps popup_dialog_1.
		if (index != 1)
			contentView = inflater.inflate(R.layout.popup_dialog, null);
		// The popup is a third of the screen width plus 50 pixels: a screen 1080 px wide gives
		// 410.
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(width/3+50);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with the transparent background set below, this lets a touch outside the popup
		// dismiss it.
		this.setOutsideTouchable(true);
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);

		TextView hide = (TextView) contentView.findViewById(R.id.hide);

		TextView set = (TextView) contentView.findViewById(R.id.set);
		// Only the main-screen layout has about and searchDev, so the scene variant skips looking
		// them up.
		if(index!=1){
			about = (TextView) contentView.findViewById(R.id.about);
			about.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(context.getSharedPreferences("set", 0).getInt("zd", 1)==1){
						Log.i("震动", "震动");
						VibratorUtil.Vibrate(context, 100);
					}
					dismiss();
				}
			});
			searchDev = (TextView) contentView.findViewById(R.id.searchDev);
			searchDev.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(context.getSharedPreferences("set", 0).getInt("zd", 1)==1){
						Log.i("震动", "震动");
						VibratorUtil.Vibrate(context, 100);
					}
					dismiss();
					// Depends on MainActivity.instance being set, and runs after the popup is
					// dismissed.
					MainActivity.instance.searchDev(0);
				}
			});
		}
		hide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(context.getSharedPreferences("set", 0).getInt("zd", 1)==1){
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(context, 100);
				}
				dismiss();
				Intent intent;
				// The scene variant opens scene hiding for this dev; any other index opens
				// equipment hiding with no extras.
				if(index==1){
					intent = new Intent(context, Activity_SceneHide.class);
					intent.putExtra("dev", dev);
					context.startActivity(intent);
				}else{
					intent = new Intent(context, Activity_EquipmentsHide.class);
					context.startActivity(intent);
					}
				
			}
		});

		set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(context.getSharedPreferences("set", 0).getInt("zd", 1)==1){
					Log.i("震动", "震动");
					VibratorUtil.Vibrate(context, 100);
				}
				dismiss();
				Intent intent;
				// Settings for the main variant; the scene variant opens Scene_Equipment with ip
				// and dev.
				if(index!=1){
					intent = new Intent(context, Activity_Set.class);
					context.startActivity(intent);
				}else{
					intent = new Intent(context, Scene_Equipment.class);
					intent.putExtra("ip", ip);
					intent.putExtra("dev", dev);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 显示或关闭弹出窗口
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Shifts the popup right by a third of the anchor's layout width and down by 18 px.
			// For example, an anchor 90 px wide gives an x offset of 30. A call while the popup is
			// showing closes it instead.
			this.showAsDropDown(parent,parent.getLayoutParams().width/3,18);
		} else {
			this.dismiss();
		}
	}
}
