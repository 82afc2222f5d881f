/*
 * Robolectric tests of the controller list, driven end to end through AppHost. Most tests launch
 * the app, log in and work against a ControllerStub, and one also uses a WebServerStub. Together
 * they cover searching, an unanswering controller, configuration download, retry timing, deletion,
 * hiding and icon caching. The host is kept in a field so that the @After method can end screens
 * and services even after a failed assertion.
 */
package com.example.smartcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotix.Activity_Scene;
import com.config.GetRemoteConfig;
import com.database.DataHelper;
import com.galnovio.Activity_EquipmentsHide;
import com.galnovio.Activity_login;
import com.galnovio.MainActivity;
import com.util.ImageUtil;
import com.zaldaria.CfgRetry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.ControllerStub;
import stubs.WebServerStub;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	private AppHost host;

	@After
	public void close() {
		if (host != null) host.close();
	}

	/** Launches, logs in and waits for the main screen to list count controllers. */
	private ListView loginToMain(String server, int count) {
		// Waits up to 10 s for the login screen, 15 s for the main screen, and then 15 s for
		// exactly count rows; any wait that times out fails the test.
		host = new AppHost(server, true).launch();
		assertTrue(host.await(() -> host.top() instanceof Activity_login, 10000));
		host.top().findViewById(R.id.login).performClick();
		assertTrue(host.await(() -> host.top() instanceof MainActivity, 15000));
		ListView list = (ListView) host.top().findViewById(R.id.listView);
		assertTrue(host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 15000));
		return list;
	}

	private static ImageView icon(ListView list) {
		// Reads the first attached child, so the list must already have laid out a row.
		return (ImageView) list.getChildAt(0).findViewById(R.id.icon);
	}

	private int sign(ListView list) {
		// Builds row 0 fresh through the adapter, so it reflects the current state without a
		// layout pass, and returns the resource id of its sign.
		return AppHost.resId((ImageView) AppHost.row(list, 0).findViewById(R.id.devSign));
	}

	@Test
	public void searchFromToolsPopupSavesTheControllerAndListsIt() throws Exception {
		// The controller starts only after login, so the list begins with 0 rows and the search
		// has to add it.
		ListView list = loginToMain("http://127.0.0.1:9", 0);
		try (ControllerStub controller = Fixtures.controller()) {
			host.toolsItem(R.id.searchDev).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress instanceof ProgressDialog && progress.isShowing());
			// The progress dialog must be closed once the row appears, and the first FIND command
			// the controller received is checked.
			assertTrue(host.await(() -> list.getAdapter().getCount() == 1, 15000));
			assertFalse(progress.isShowing());
			assertEquals("FIND;USERNAME:", controller.commands("FIND").get(0));
			assertEquals("客厅主机", ((TextView) AppHost.row(list, 0).findViewById(R.id.name)).getText().toString());
			DataHelper db = new DataHelper(host.app);
			// The search also saved the controller in the database with its icon file name.
			assertEquals("0001.png", db.findByDev(Fixtures.DEV).getIcon());
			db.drop();
		}
	}

	@Test
	public void controllerThatDidNotAnswerShowsWarnAndCannotBeOpened() throws Exception {
		ListView list;
		try (ControllerStub controller = Fixtures.controller()) {
			list = loginToMain("http://127.0.0.1:9", 1);
			assertEquals(R.drawable.up_1, sign(list));
		}
		host.toolsItem(R.id.searchDev).performClick();
		// The search after the controller closed turns the sign to warn. A tap then only shows a
		// toast, and the main screen stays on top.
		assertTrue(host.await(() -> sign(list) == R.drawable.warn, 15000));
		AppHost.row(list, 0).findViewById(R.id.linearLayout).performClick();
		assertEquals("无法连接到该主机", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void tappingAnOutdatedControllerDownloadsItsConfiguration() throws Exception {
		try (ControllerStub controller = Fixtures.controller()) {
			ListView list = loginToMain("http://127.0.0.1:9", 1);
			// The first tap on the listed controller starts a configuration download behind a
			// progress dialog.
			AppHost.row(list, 0).findViewById(R.id.linearLayout).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress instanceof ProgressDialog && progress.isShowing());
			SharedPreferences cfg = host.app.getSharedPreferences(Fixtures.DEV, 0);
			// The download is done when isConfiged is 1 in the preferences file named by the dev
			// and the dialog has closed. The stored dot, in and scene texts must then equal the
			// trimmed controller files.
			assertTrue(host.await(() -> cfg.getInt("isConfiged", 0) == 1 && !progress.isShowing(), 20000));
			assertEquals(read("dot.xml"), cfg.getString("dot", null));
			assertEquals(read("in.xml"), cfg.getString("in", null));
			assertEquals(read("scene.xml"), cfg.getString("scene", null));
			assertEquals("20261201", cfg.getString("timestamp", null));
			// After the download the sign is next, and a second tap opens the scene list with 3
			// rows.
			assertEquals(R.drawable.next, sign(list));
			AppHost.row(list, 0).findViewById(R.id.linearLayout).performClick();
			assertTrue(host.await(() -> host.top() instanceof Activity_Scene, 5000));
			ListView scenes = (ListView) host.top().findViewById(R.id.listView);
			assertEquals(3, scenes.getAdapter().getCount());
			assertEquals("影院", ((TextView) AppHost.row(scenes, 1).findViewById(R.id.name)).getText().toString());
		}
	}

	@Test
	public void requestRetryWaitsTheIntervalItIsGiven() {
		GetRemoteConfig dev = new GetRemoteConfig();
		dev.setIp("127.0.0.1");
		long start = System.currentTimeMillis();
		// No ControllerStub runs here. The assertions expect two waits of the 50 passed in: at
		// least 2 × 50 = 100 ms, less than 500 ms, and loaded ending at 2.
		new CfgRetry(1, dev, "BASICCFGREQ;", 50, 2, 0, 0, GetRemoteConfig.DevStatus.BASICCFG_FAIL).run();
		long took = System.currentTimeMillis() - start;
		assertTrue(took >= 100 && took < 500);
		assertEquals(2, dev.loaded);
	}

	private static String read(String name) throws Exception {
		// Trimmed, so trailing whitespace in the file does not affect the comparisons.
		return new String(Files.readAllBytes(new File("stubs/controller", name).toPath()), "UTF-8").trim();
	}

	@Test
	public void longPressAndConfirmDeletesTheController() throws Exception {
		try (ControllerStub controller = Fixtures.controller()) {
			ListView list = loginToMain("http://127.0.0.1:9", 1);
			// A long press opens a confirmation dialog. Tapping ok and stepping once must remove
			// the row, the database record and every key in the controller's preferences file.
			AppHost.row(list, 0).findViewById(R.id.linearLayout).performLongClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否确定删除该设备？", ((TextView) dialog.getWindow().findViewById(R.id.text)).getText().toString());
			dialog.getWindow().findViewById(R.id.ok).performClick();
			host.step();
			assertEquals(0, list.getAdapter().getCount());
			DataHelper db = new DataHelper(host.app);
			assertNull(db.findByDev(Fixtures.DEV));
			db.drop();
			assertTrue(host.app.getSharedPreferences(Fixtures.DEV, 0).getAll().isEmpty());
		}
	}

	@Test
	public void hiddenControllerLeavesTheMainList() throws Exception {
		try (ControllerStub controller = Fixtures.controller()) {
			ListView list = loginToMain("http://127.0.0.1:9", 1);
			// The hide item opens a separate screen whose toggle changes to hide_1 and writes 0
			// under the dev key of EquipmentHide. The read here treats a missing key as 1.
			host.toolsItem(R.id.hide).performClick();
			assertTrue(host.await(() -> host.top() instanceof Activity_EquipmentsHide, 5000));
			ListView hideList = (ListView) host.top().findViewById(R.id.listView);
			ImageView show = (ImageView) AppHost.row(hideList, 0).findViewById(R.id.show);
			assertEquals(R.drawable.show, AppHost.resId(show));
			show.performClick();
			assertEquals(R.drawable.hide_1, AppHost.resId(show));
			assertEquals(0, host.app.getSharedPreferences("EquipmentHide", 0).getInt(Fixtures.DEV, 1));
			host.top().findViewById(R.id.back).performClick();
			assertTrue(host.await(() -> host.top() instanceof MainActivity, 5000));
			ListView main = (ListView) host.top().findViewById(R.id.listView);
			// Back returns to the main list, which must drop the hidden controller and show 0
			// rows.
			assertTrue(host.await(() -> main.getAdapter().getCount() == 0, 5000));
		}
	}

	@Test
	public void rowIconComesFromTheServerAndIsKeptLocally() throws Exception {
		try (ControllerStub controller = Fixtures.controller(); WebServerStub web = Fixtures.web()) {
			// Here the server preference is the WebServerStub, so the row's icon can be fetched
			// and cached as icon/central/0001.png.
			ListView list = loginToMain(web.url(), 1);
			// The row on screen: a detached row never runs the download's post to its view.
			assertTrue(host.await(() -> list.getChildCount() > 0 && AppHost.resId(icon(list)) != R.drawable.phone, 10000));
			assertTrue(icon(list).getDrawable() instanceof BitmapDrawable);
			assertTrue(new File(host.app.getFilesDir(), "icon/central/0001.png").length() > 0);

			ImageView missing = new ImageView(host.top());
			missing.setImageResource(R.drawable.phone);
			ImageUtil.downloadAsyncTask(missing, "central/", web.url() + "/zhongkong/Data/icon/central/none.png");
			host.settle(1000);
			// After a second of settling, the placeholder is unchanged and no cache file exists,
			// because a non-200 reply writes nothing and an exception deletes what was written.
			assertEquals(R.drawable.phone, AppHost.resId(missing));
			assertFalse(new File(host.app.getFilesDir(), "icon/central/none.png").exists());
		}
	}
}
