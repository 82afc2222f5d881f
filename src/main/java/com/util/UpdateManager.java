/*
 * Checks for a newer build as soon as it is constructed. A background thread reads the version
 * file under the server preference and compares its first line with the installed versionCode.
 * When the file's number is higher, it posts a dialog whose download button opens the server plus
 * the second line through ACTION_VIEW.
 */
package com.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：读服务器（设置 server）上的版本文件，第一行为最新 versionCode，第二行为安装包在服务器上的路径；
 * 比本程序新时弹出对话框，确定后打开下载
 */
public class UpdateManager {
	private Context mContext;
	/**
	 * Created on the thread that constructs this object, so that thread must have a Looper and is
	 * the thread that shows the dialog.
	 */
	private Handler mHandler = new Handler();

	public UpdateManager(Context context) {
		mContext = context;
		final String server = context.getSharedPreferences("set", 0).getString("server",
				"http://203.0.113.10:8867");
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(server
							+ "/zhongkong/Data/app/version.txt").openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							conn.getInputStream(), "UTF-8"));
					// A missing line, a non-number or a network error falls into the catch and is
					// only logged. For example, 7 against an installed 6 shows the dialog, while 6
					// or less does nothing.
					int newest = Integer.parseInt(reader.readLine().trim());
					final String apk = server + reader.readLine().trim();
					reader.close();
					int current = mContext.getPackageManager().getPackageInfo(
							mContext.getPackageName(), 0).versionCode;
					if (newest > current) {
						mHandler.post(new Runnable() {
							public void run() {
								showNoticeDialog(apk);
							}
						});
					}
				} catch (Exception e) {
					Log.i("检查更新失败", server);
				}
			}
		}).start();
	}

	private void showNoticeDialog(final String apk) {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage("有最新的软件包，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apk)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
