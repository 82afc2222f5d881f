/*
 * Walks demo mode from the login screen to the demo hall's scene list, then exercises what hangs
 * off it: starting and confirming scenes, hiding a scene, the per-scene device list, the lights
 * grid and the four-page remote. Tests that need replies first create the demo ControllerStub,
 * which answers under the demo device id. Each key press is checked by waiting for an APPIN
 * command with that input id and value 1 in the controller's log. UdpService.SceneID,
 * UdpService.LightStatusReply and MyScrollViewPager.isCanScroll are static state that the tests
 * read or set directly.
 */
package com.example.smartcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotix.Activity_Lights;
import com.bravotix.Activity_Scene;
import com.bravotix.Activity_SceneHide;
import com.bravotix.Scene_Equipment;
import com.bravotix.Scene_Operate;
import com.galnovio.Activity_login;
import com.galnovio.MainActivity;
import com.net.UdpService;
import com.util.MyScrollViewPager;
import com.util.MyThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import stubs.ControllerStub;

/** Demo mode and the scene side, against the demo hall's controller at the demo_ip setting. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	private AppHost host;
	/**
	 * Only tests that talk to the controller set this field, so close checks it for null.
	 */
	private ControllerStub controller;

	@After
	public void close() {
		host.close();
		if (controller != null) controller.close();
	}

	/** Login screen, play, main screen, tap the demo hall: its scene list. */
	private ListView openDemoScenes() {
		// A test may build the host itself to seed preferences before launch, as the hidden-scene
		// test does. Otherwise the host is built here.
		if (host == null) host = new AppHost("http://127.0.0.1:9", true);
		host.launch();
		assertTrue(host.await(() -> host.top() instanceof Activity_login, 10000));
		host.top().findViewById(R.id.play).performClick();
		assertTrue(host.await(() -> host.top() instanceof MainActivity, 5000));
		assertEquals("演示模式", ((TextView) host.top().findViewById(R.id.title)).getText().toString());
		ListView main = (ListView) host.top().findViewById(R.id.listView);
		assertEquals("演示大厅", name(main, 0));
		AppHost.row(main, 0).findViewById(R.id.linearLayout).performClick();
		assertTrue(host.await(() -> host.top() instanceof Activity_Scene, 5000));
		return (ListView) host.top().findViewById(R.id.listView);
	}

	private ListView demoScenesWithController() throws Exception {
		controller = Fixtures.demoController();
		ListView scenes = openDemoScenes();
		// Before any tap, the scene screen must have sent exactly one STATUSREQ and hold SceneID
		// -1, so any later scene id comes from a tap.
		assertTrue(host.await(() -> UdpService.SceneID == -1 && controller.commands("STATUSREQ").size() == 1, 5000));
		return scenes;
	}

	private static String name(ListView list, int i) {
		return ((TextView) AppHost.row(list, i).findViewById(R.id.name)).getText().toString();
	}

	private void tap(ListView list, int i) {
		AppHost.row(list, i).findViewById(R.id.linearLayout).performClick();
		host.step();
	}

	private void confirm(String question) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, ((TextView) dialog.getWindow().findViewById(R.id.text)).getText().toString());
		dialog.getWindow().findViewById(R.id.ok).performClick();
		host.step();
	}

	private boolean sent(int input, int times) {
		// Counts exact APPIN lines for the demo device, waiting up to three seconds. For example,
		// sent(111, 3) holds only once input 111 has gone out at least three times with value 1,
		// as a repeating held key does.
		return host.await(() -> controller.commands("APPIN").stream()
				.filter(c -> c.equals("APPIN;DEV:" + Fixtures.DEMO_DEV + ";ID:" + input + ";VALUE:1;")).count() >= times, 3000);
	}

	private Activity page(String name) {
		// Scene_Operate is an ActivityGroup whose pages are embedded activities found by name, so
		// page views must be looked up through the page, not through the top activity.
		return ((ActivityGroup) host.top()).getLocalActivityManager().getActivity(name);
	}

	private static void touch(View v, int action) {
		// Sends one event of the given action at point (1, 1). Tests that need a release send UP
		// or CANCEL themselves.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	@Test
	public void demoModeListsTheDemoHallAndItsBundledScenes() {
		ListView scenes = openDemoScenes();
		assertEquals("演示大厅", ((TextView) host.top().findViewById(R.id.title)).getText().toString());
		// Four bundled scenes; checking the first and last names pins the order the demo files
		// give.
		assertEquals(4, scenes.getAdapter().getCount());
		assertEquals("会议", name(scenes, 0));
		assertEquals("全关", name(scenes, 3));
	}

	@Test
	public void sceneListStartsScenesAndAsksBeforeSwitchingOrTurningAllOff() throws Exception {
		ListView scenes = demoScenesWithController();
		// Scene row i sends input i + 1. The first start asks nothing, while switching away from a
		// running scene and choosing the all-off scene each ask first, sending inputs 1, 2 and 4.
		tap(scenes, 0);
		assertTrue(sent(1, 1));
		assertTrue(host.await(() -> host.top() instanceof Scene_Operate, 5000));
		host.top().finish();
		// Waiting for SceneID 1 makes sure the app knows a scene is running before the next tap,
		// which is why that tap asks to switch.
		assertTrue(host.await(() -> host.top() instanceof Activity_Scene && UdpService.SceneID == 1, 5000));
		tap(scenes, 1);
		confirm("是否确定切换场景？");
		assertTrue(sent(2, 1));
		assertTrue(host.await(() -> host.top() instanceof Scene_Operate, 5000));
		host.top().finish();
		assertTrue(host.await(() -> host.top() instanceof Activity_Scene, 5000));
		tap(scenes, 3);
		confirm("确定要全部关闭吗？");
		assertTrue(sent(4, 1));
		// The controller's currentScene reaching 4 shows that the all-off command was acted on,
		// not only sent.
		assertTrue(host.await(() -> controller.currentScene == 4, 3000));
	}

	@Test
	public void hiddenSceneLeavesTheSceneList() {
		openDemoScenes();
		host.toolsItem(R.id.hide).performClick();
		assertTrue(host.await(() -> host.top() instanceof Activity_SceneHide, 5000));
		ListView hide = (ListView) host.top().findViewById(R.id.listView);
		ImageView show = (ImageView) AppHost.row(hide, 0).findViewById(R.id.show);
		show.performClick();
		// Tapping show changes the row's icon to hide_1 at once. It also saves SceneHide_1 as 0 in
		// a preference file named by the device id, so the choice is kept per controller.
		assertEquals(R.drawable.hide_1, AppHost.resId(show));
		assertEquals(0, host.app.getSharedPreferences(Fixtures.DEMO_DEV, 0).getInt("SceneHide_1", 1));
		host.top().findViewById(R.id.back).performClick();
		assertTrue(host.await(() -> host.top() instanceof Activity_Scene, 5000));
		ListView scenes = (ListView) host.top().findViewById(R.id.listView);
		// The hidden first scene is gone: three rows remain, and the former second scene is now
		// first.
		assertEquals(3, scenes.getAdapter().getCount());
		assertEquals("演示", name(scenes, 0));
	}

	@Test
	public void sceneDevicesOpenTheirOwnRemote() throws Exception {
		demoScenesWithController();
		host.toolsItem(R.id.set).performClick();
		assertTrue(host.await(() -> host.top() instanceof Scene_Equipment, 5000));
		ListView devices = (ListView) host.top().findViewById(R.id.listView);
		// The set screen lists four devices. Tapping the second opens Scene_Operate with flag 1
		// and that device's name as its title.
		assertEquals(4, devices.getAdapter().getCount());
		assertEquals("电视", name(devices, 1));
		tap(devices, 1);
		assertTrue(host.await(() -> host.top() instanceof Scene_Operate, 5000));
		assertEquals(1, host.top().getIntent().getIntExtra("flag", 0));
		assertEquals("电视", ((TextView) host.top().findViewById(R.id.title)).getText().toString());
		Activity remote = page("Scene_Remote");
		assertEquals("开", ((TextView) remote.findViewById(R.id.text_on)).getText().toString());
		assertEquals("", ((TextView) remote.findViewById(R.id.text_home)).getText().toString());
		remote.findViewById(R.id.off).performClick();
		// This device's off key sends input 102, while the first scene's on key sends 101.
		assertTrue(sent(102, 1));
	}

	@Test
	public void lightsFollowTheControllerAndToggleOnTap() throws Exception {
		demoScenesWithController();
		host.top().findViewById(R.id.light).performClick();
		assertTrue(host.await(() -> host.top() instanceof Activity_Lights, 5000));
		GridView grid = (GridView) host.top().findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		View lamp = AppHost.row(grid, 0);
		assertEquals("吊灯", ((TextView) lamp.findViewById(R.id.button)).getText().toString());
		assertEquals(R.drawable.soff, AppHost.resId((ImageView) lamp.findViewById(R.id.power)));
		lamp.findViewById(R.id.LinearLayout_Item).performClick();
		// Tapping an off lamp sends 201 and tapping a lit one sends 202. The icon is awaited
		// rather than read at once because it follows the controller's reported state.
		assertTrue(sent(201, 1));
		assertTrue(host.await(() -> AppHost.resId((ImageView) AppHost.row(grid, 0).findViewById(R.id.power)) == R.drawable.son, 3000));
		AppHost.row(grid, 0).findViewById(R.id.LinearLayout_Item).performClick();
		assertTrue(sent(202, 1));
		assertTrue(host.await(() -> controller.litLamps.isEmpty(), 3000));
		assertTrue(host.await(() -> AppHost.resId((ImageView) AppHost.row(grid, 0).findViewById(R.id.power)) == R.drawable.soff, 3000));
		UdpService.LightStatusReply = ";13001;";
		assertEquals(R.drawable.soff, AppHost.resId((ImageView) AppHost.row(grid, 0).findViewById(R.id.power)));
		// The private poller is captured before leaving, because going back must stop it, which
		// getStatus false confirms.
		MyThread poller = poller(host.top());
		host.top().onBackPressed();
		assertTrue(host.await(() -> host.top() instanceof Activity_Scene, 3000));
		assertFalse(poller.getStatus());

		host.top().findViewById(R.id.light).performClick();
		assertTrue(host.await(() -> host.top() instanceof Activity_Lights, 5000));
		// A DOWN touch on the light button inside the lights screen also returns to the scene
		// list.
		touch(host.top().findViewById(R.id.light), MotionEvent.ACTION_DOWN);
		assertTrue(host.await(() -> host.top() instanceof Activity_Scene, 3000));
	}

	private static MyThread poller(Activity lights) throws Exception {
		// statusCheck is private, so reflection reads the MyThread whose getStatus the test
		// checks.
		Field f = Activity_Lights.class.getDeclaredField("statusCheck");
		f.setAccessible(true);
		return (MyThread) f.get(lights);
	}

	@Test
	public void remoteHostsFourPagesWhoseKeysSendTheirInputs() throws Exception {
		ListView scenes = demoScenesWithController();
		tap(scenes, 0);
		assertTrue(host.await(() -> host.top() instanceof Scene_Operate, 5000));
		assertEquals("会议", ((TextView) host.top().findViewById(R.id.title)).getText().toString());
		// The pager opens on item 2, Scene_Remote, with two pages to its left and one to its
		// right. Every page receives the demo device id as its dev extra.
		assertEquals(2, ((ViewPager) host.top().findViewById(R.id.pager)).getCurrentItem());
		for (String p : new String[] { "Scene_Remote_Left_2", "Scene_Remote_Left_1", "Scene_Remote", "Scene_Remote_Right" })
			assertEquals(Fixtures.DEMO_DEV, page(p).getIntent().getStringExtra("dev"));

		Activity remote = page("Scene_Remote");
		assertEquals("开", ((TextView) remote.findViewById(R.id.text_on)).getText().toString());
		remote.findViewById(R.id.on).performClick();
		assertTrue(sent(101, 1));
		View left = remote.findViewById(R.id.left);
		touch(left, MotionEvent.ACTION_DOWN);
		// Holding the left key shows left_press on the round pad, and release restores keys. Input
		// 111 must have gone out by then.
		assertEquals(R.drawable.left_press, AppHost.resId((ImageView) remote.findViewById(R.id.round)));
		touch(left, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.keys, AppHost.resId((ImageView) remote.findViewById(R.id.round)));
		assertTrue(sent(111, 1));

		page("Scene_Remote_Left_1").findViewById(R.id.play).performClick();
		assertTrue(sent(119, 1));
		page("Scene_Remote_Left_2").findViewById(R.id.k0).performClick();
		assertTrue(sent(135, 1));
		GridView shortcuts = (GridView) page("Scene_Remote_Right").findViewById(R.id.gridView);
		assertEquals(2, shortcuts.getAdapter().getCount());
		TextView first = (TextView) AppHost.row(shortcuts, 0).findViewById(R.id.btn);
		assertEquals("幕布升", first.getText().toString());
		first.performClick();
		// The first of the two shortcuts on the right page sends input 139, as play on the
		// near-left page sends 119 and k0 on the far-left page sends 135.
		assertTrue(sent(139, 1));
	}

	@Test
	public void heldKpreRepeatsUntilReleased() throws Exception {
		ListView scenes = demoScenesWithController();
		tap(scenes, 0);
		assertTrue(host.await(() -> host.top() instanceof Scene_Operate, 5000));
		View kpre = page("Scene_Remote_Left_1").findViewById(R.id.kpre);
		// A long click makes kpre repeat input 115 until release. Three sends show the repeat, and
		// assertStopsSending shows the UP ended it.
		kpre.performLongClick();
		assertTrue(sent(115, 3));
		touch(kpre, MotionEvent.ACTION_UP);
		assertStopsSending();

		View left = page("Scene_Remote").findViewById(R.id.left);
		touch(left, MotionEvent.ACTION_DOWN);
		// Pressing a remote key turns off pager swiping through the static isCanScroll. A CANCEL
		// must turn it back on as well as stop the repeat.
		assertFalse(MyScrollViewPager.isCanScroll);
		left.performLongClick();
		assertTrue(sent(111, 3));
		touch(left, MotionEvent.ACTION_CANCEL);
		assertTrue(MyScrollViewPager.isCanScroll);
		assertStopsSending();
	}

	private void assertStopsSending() {
		// The first wait lets any send already under way arrive. After that, the APPIN count must
		// not grow over the next 600 ms.
		host.settle(400);
		long count = controller.commands("APPIN").size();
		host.settle(600);
		assertEquals(count, controller.commands("APPIN").size());
	}

	@Test
	public void sceneAfterAHiddenOneOpensItsOwnRemote() throws Exception {
		controller = Fixtures.demoController();
		host = new AppHost("http://127.0.0.1:9", true);
		// Hiding the first scene before launch shifts the list, so row 0 is now the second scene.
		// Its remote must be built from that scene's own data: an empty home label and no
		// shortcuts.
		host.app.getSharedPreferences(Fixtures.DEMO_DEV, 0).edit().putInt("SceneHide_1", 0).commit();
		ListView scenes = openDemoScenes();
		assertEquals("演示", name(scenes, 0));
		assertTrue(host.await(() -> UdpService.SceneID == -1 && controller.commands("STATUSREQ").size() == 1, 5000));
		tap(scenes, 0);
		assertTrue(host.await(() -> host.top() instanceof Scene_Operate, 5000));
		assertEquals("", ((TextView) page("Scene_Remote").findViewById(R.id.text_home)).getText().toString());
		assertEquals(0, ((GridView) page("Scene_Remote_Right").findViewById(R.id.gridView)).getAdapter().getCount());
	}
}
