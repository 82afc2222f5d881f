/*
 * Shows an icon from a cache file under the app's files directory when that file has content.
 * Otherwise it downloads the URL on a new thread with 5 s timeouts, writes the bytes to that file,
 * and posts the display back to the view's thread. A non-200 reply returns without writing
 * anything.
 */
package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图标加载：先用本地副本（files/icon/<folder>），没有则在后台下载、保存并显示；下载失败时保留原图
 */
public class ImageUtil {

	public static void downloadAsyncTask(final ImageView view, String folder, final String url) {
		// The folder is joined to the file name without adding a separator, so a folder of
		// central/ and a URL ending in 0001.png give icon/central/0001.png.
		final File file = new File(view.getContext().getFilesDir(), "icon/" + folder
				+ url.substring(url.lastIndexOf('/') + 1));
		// length() is 0 for both a missing file and an empty one, so either case starts a
		// download.
		if (file.length() > 0) {
			show(view, file);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					if (conn.getResponseCode() != 200) {
						conn.disconnect();
						return;
					}
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					out.close();
					in.close();
					view.post(new Runnable() {
						public void run() {
							show(view, file);
						}
					});
				} catch (Exception e) {
					// Removes any partly written file, so a later call downloads again instead of
					// reading a broken copy.
					file.delete();
					Log.i("图标下载失败", url);
				}
			}
		}).start();
	}

	private static void show(ImageView view, File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		// A file that cannot be decoded leaves the view's current image in place.
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
