/*
 * Tests the update offer on the main screen. Each test writes version.txt with a version number
 * and an APK path into a temporary folder and serves that folder through WebServerStub. It then
 * launches the app against that server, taps play on the login screen and waits for MainActivity.
 * With version 143 it expects an alert whose positive button leads to a view intent for the APK's
 * URL. With 142, which the tests take as the app's own version, no alert should appear within two
 * seconds.
 */
package com.example.smartcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.galnovio.Activity_login;
import com.galnovio.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.WebServerStub;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AppHost host;

	@After
	public void close() {
		host.close();
	}

	/** Opens the main screen (demo mode) against a server whose newest version is version. */
	private WebServerStub mainScreenWithServerVersion(int version) throws Exception {
		// The temporary folder is the web root, so this file is served at
		// /zhongkong/Data/app/version.txt.
		File app = new File(folder.getRoot(), "zhongkong/Data/app");
		app.mkdirs();
		// The first line is the version and the second is the APK path relative to the server
		// root. For 143 the content is "143\n/zhongkong/Data/app/smartcontrol.apk\n".
		Files.write(new File(app, "version.txt").toPath(), (version + "\n/zhongkong/Data/app/smartcontrol.apk\n").getBytes());
		WebServerStub web = new WebServerStub(folder.getRoot());
		host = new AppHost(web.url(), true).launch();
		assertTrue(host.await(() -> host.top() instanceof Activity_login, 10000));
		host.top().findViewById(R.id.play).performClick();
		assertTrue(host.await(() -> host.top() instanceof MainActivity, 5000));
		return web;
	}

	@Test
	public void newerVersionOnTheServerOffersTheDownload() throws Exception {
		// try-with-resources stops the web server when the test ends, while @After closes the app
		// host.
		try (WebServerStub web = mainScreenWithServerVersion(143)) {
			assertTrue(host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the click's pending work so the resulting intent is recorded before it is read.
			host.step();
			Intent open = host.otherIntents.get(0);
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals(web.url() + "/zhongkong/Data/app/smartcontrol.apk", open.getData().toString());
		}
	}

	@Test
	public void sameVersionOffersNothing() throws Exception {
		try (WebServerStub web = mainScreenWithServerVersion(142)) {
			// Waits long enough for a version check to finish and show its dialog, so the null
			// check that follows is meaningful.
			host.settle(2000);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}
}
