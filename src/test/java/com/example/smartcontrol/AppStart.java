package com.example.smartcontrol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovio.Activity_login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.ControllerStub;
import stubs.WebServerStub;

/**
 * The start (README): runs the app from its launcher activity under Robolectric with the controller
 * and web-server stand-ins up, prints what the login screen shows and saves it as
 * target/login.png. Not a test: run it with mvn -B -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Both servers are closed when the method ends, including when the login screen never
		// opens.
		try (ControllerStub controller = Fixtures.controller(); WebServerStub web = Fixtures.web()) {
			AppHost host = new AppHost(web.url(), true).launch();
			// Nothing can be printed or saved without the login screen, so the run fails here
			// instead.
			if (!host.await(() -> host.top() instanceof Activity_login, 10000))
				throw new AssertionError("the login screen did not open");
			View root = host.top().getWindow().getDecorView();
			System.out.println("== " + host.top().getClass().getSimpleName() + " shows:");
			print(root);
			// The decor view must already have a size: with a zero width or height, createBitmap
			// throws.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, and target/ has to exist already, or
			// FileOutputStream throws.
			File png = new File("target/login.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== saved " + png.getAbsolutePath());
		}
	}

	/**
	 * Walks the tree depth first and prints only texts that are not empty. An INVISIBLE or GONE
	 * view skips its whole subtree.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		// Buttons and edit fields are TextViews too, so their labels are printed with their own
		// class name.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("[" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
