/*
 * Tests the settings screen, the grid options menu, the main screen's keys and its sliding left
 * menu. Every test reaches the main screen through main, by play or by the login button. The
 * settings test checks that each of the first four toggles starts on, turns off when clicked and
 * saves 0 under its key in the set preferences. It then drives what the toggles control:
 * AppStatusService, a wake lock and vibration.
 */
package com.example.smartcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotix.Activity_Scene;
import com.dalsano.Moveview;
import com.galnovio.Activity_Set;
import com.galnovio.Activity_login;
import com.galnovio.MainActivity;
import com.service.AppStatusService;
import com.service.NetService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
	private AppHost host;

	@After
	public void close() {
		host.close();
	}

	/** Login screen, then the main screen: by the play button, or by login when login is set. */
	private Activity main(boolean login) {
		host = new AppHost("http://127.0.0.1:9", true).launch();
		assertTrue(host.await(() -> host.top() instanceof Activity_login, 10000));
		host.top().findViewById(login ? R.id.login : R.id.play).performClick();
		// The login path is given 15 seconds, against 5 for play, because it searches and logs in
		// before showing the main screen.
		assertTrue(host.await(() -> host.top() instanceof MainActivity, 15000));
		return host.top();
	}

	/** Opens the options menu, as the menu key does, and taps item i of the grid menu. */
	private void menu(int i) {
		Activity a = host.top();
		// openOptionsMenu does what the menu key does. The app shows the menu as an AlertDialog
		// holding a grid, so the items are found in the latest dialog.
		a.openOptionsMenu();
		host.step();
		GridView grid = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gridview);
		// Item i is clicked with position and id both i; item 0 opens settings and item 1 asks
		// before exiting.
		grid.performItemClick(AppHost.row(grid, i), i, i);
		host.step();
	}

	private boolean vibratedBy(View v) {
		// Idling the main looper for a second first lets a vibration started earlier end, so
		// isVibrating reflects only this click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.performClick();
		return shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void settingsTogglesAreKeptAndTakeEffect() {
		main(false);
		host.toolsItem(R.id.set).performClick();
		assertTrue(host.await(() -> host.top() instanceof Activity_Set, 5000));
		Activity set = host.top();
		SharedPreferences prefs = host.app.getSharedPreferences("set", 0);
		int[] ids = { R.id.toggleButton1, R.id.toggleButton2, R.id.toggleButton3, R.id.toggleButton4, R.id.toggleButton5 };
		String[] keys = { "connect", "dedicated", "turnoff", "refresh", "zd" };
		// The loop covers toggles 1 to 4. Toggle 5 is left untouched here because it controls the
		// vibration checked below.
		for (int i = 0; i < 4; i++) {
			ImageView toggle = (ImageView) set.findViewById(ids[i]);
			assertEquals(R.drawable.son, AppHost.resId(toggle));
			toggle.performClick();
			assertEquals(R.drawable.soff, AppHost.resId(toggle));
			assertEquals(0, prefs.getInt(keys[i], 1));
		}
		// Turning connect back on starts AppStatusService, which host.services holds after a step.
		set.findViewById(R.id.toggleButton1).performClick();
		host.step();
		assertTrue(host.services.containsKey(AppStatusService.class));
		set.findViewById(R.id.toggleButton2).performClick();
		// Each click on dedicated toggles whether the latest wake lock is held.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		set.findViewById(R.id.toggleButton2).performClick();
		assertFalse(lock.isHeld());

		View turnoff = set.findViewById(R.id.toggleButton3);
		// Clicking turnoff vibrates while zd is on. Once toggle 5 saves zd as 0, the same click no
		// longer vibrates.
		assertTrue(vibratedBy(turnoff));
		vibratedBy(set.findViewById(R.id.toggleButton5));
		assertEquals(0, prefs.getInt("zd", 1));
		assertEquals(R.drawable.soff, AppHost.resId((ImageView) set.findViewById(R.id.toggleButton5)));
		assertFalse(vibratedBy(turnoff));

		set.findViewById(R.id.toggleButton2).performClick();
		assertTrue(lock.isHeld());
		// Leaving settings with the lock held must release it, so back also drops the wake lock.
		set.onBackPressed();
		host.step();
		assertFalse(lock.isHeld());
	}

	@Test
	public void gridMenuOpensSettingsAndExitClosesEveryScreen() {
		main(false);
		menu(0);
		assertTrue(host.await(() -> host.top() instanceof Activity_Set, 5000));
		host.top().findViewById(R.id.back).performClick();
		assertTrue(host.await(() -> host.top() instanceof MainActivity, 5000));
		menu(1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗?", ((TextView) ask.getWindow().findViewById(R.id.text)).getText().toString());
		ask.getWindow().findViewById(R.id.cancel).performClick();
		assertFalse(ask.isShowing());
		assertFalse(host.top().isFinishing());

		Activity main = host.top();
		ListView list = (ListView) main.findViewById(R.id.listView);
		AppHost.row(list, 0).findViewById(R.id.linearLayout).performClick();
		assertTrue(host.await(() -> host.top() instanceof Activity_Scene, 5000));
		Activity scene = host.top();
		// Exit is also offered on the scene screen. Confirming it finishes both that screen and
		// the main screen beneath it, not only the top one.
		menu(1);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.ok).performClick();
		assertTrue(scene.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backAndHomeKeepTheMainScreen() {
		Activity main = main(false);
		// onKeyDown returns true for back and home, consuming both, and the main screen is not
		// finishing afterwards.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertFalse(main.isFinishing());
	}

	@Test
	public void leftMenuShowsUserAndVersionAndLogsOut() {
		// The username is saved before launch so that the left menu can show it.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("username", "张三").commit();
		Activity main = main(true);
		// The content view's first child is the Moveview. Its child 1 is the part that slides 600
		// pixels right when the menu opens.
		Moveview moveview = (Moveview) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		AppHost.drag(moveview, 10, 60, 160);
		assertEquals(Moveview.LEFT, moveview.getNowState());
		assertEquals(600, moveview.getChildAt(1).getLeft());
		AppHost.drag(moveview, 300, 250, 150);
		assertEquals(Moveview.MAIN, moveview.getNowState());
		// Opening the menu again after a close must land at the same 600 offset.
		AppHost.drag(moveview, 10, 60, 300);
		assertEquals(Moveview.LEFT, moveview.getNowState());
		assertEquals(600, moveview.getChildAt(1).getLeft());
		assertEquals("张三", ((TextView) main.findViewById(R.id.username)).getText().toString());
		assertEquals("ver.1.4.2", ((TextView) main.findViewById(R.id.version)).getText().toString());
		assertEquals("127.0.0.1", NetService.lastIp);
		// Logging out clears NetService.lastIp and the saved login flag, and returns to the login
		// screen.
		main.findViewById(R.id.logout).performClick();
		assertTrue(host.await(() -> host.top() instanceof Activity_login, 5000));
		assertEquals("", NetService.lastIp);
		assertEquals(0, host.app.getSharedPreferences("login", 0).getInt("islogin", 1));
	}
}
