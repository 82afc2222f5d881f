/*
 * Wraps one ProgressDialog in three set-ups: plain, a horizontal download bar with a maximum, or a
 * titled spinner with a message. type records which kind was built, and only the download kind
 * (type 1) accepts progress increments; the other methods just show, dismiss and query visibility.
 */
package com.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.smartcontrol.R;

public class MyDialog
{
	ProgressDialog progressD;
	int type = 0;	
	public MyDialog(Context context)
	{
		type = 0;
		progressD = new ProgressDialog(context);
	}
	
	public MyDialog(Context context, int MaxProgress)
	{
		type = 1;
		progressD = new ProgressDialog(context);
		progressD.setTitle("下载中请等待");
		// 设置进度条的形式为水平进度条
		progressD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressD.setCanceledOnTouchOutside(false);
		// Progress is shown as current/max in the kb format below, so MaxProgress and the
		// increments must use the same unit.
		progressD.setMax(MaxProgress);
		progressD.setProgressNumberFormat("%1d kb/%2d kb");
	}

	
	
	public MyDialog(Context context, String Title, String Msg)
	{
		// type is not set here, so it keeps its field value of 0 and incrementProgressBy ignores
		// calls.
		progressD = new ProgressDialog(context);
		// 设置风格为圆形转动的进度条
		progressD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 是否可以按退回键取消
		progressD.setCancelable(true);
		progressD.setCanceledOnTouchOutside(false);
		// 设置ProgressDialog 标题图标
		progressD.setIcon(R.drawable.ic_launcher);
		// 设置ProgressDialog 标题
		progressD.setTitle(Title);
		progressD.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
			}
		});
		// 设置ProgressDialog 显示的信息
		progressD.setMessage(Msg);
	}


	public void incrementProgressBy(int value){
		if(type == 1)
			progressD.incrementProgressBy(value);
	}
	
	public void showDialog()
	{
 		progressD.show();
	}

	public void dismissDialog()
	{
		progressD.dismiss();
	}

	public boolean isShow()
	{
		return progressD.isShowing();
	}
}
