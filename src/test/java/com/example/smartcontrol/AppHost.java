package com.example.smartcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galnovio.Welcome;
import com.net.UdpService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part around the app under Robolectric: points the address settings at this
 * machine, gives Wi-Fi a loopback connection, launches Welcome, builds the services and activities
 * the app asks for and keeps the activity stack.
 */
public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	public final List<Intent> otherIntents = new ArrayList<>();

	public AppHost(String server, boolean wifi) {
		// Must run before anything in this test starts a new UDP listener.
		parkOldListeners();
		// commit() writes synchronously, so the values are in place before the app reads them.
		app.getSharedPreferences("set", 0).edit().putString("broadcast", "127.0.0.1")
				.putString("demo_ip", "127.0.0.1").putString("server", server).commit();
		if (wifi) connectWifi();
	}

	/** Gives Wi-Fi a loopback connection. */
	public void connectWifi() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		try {
			shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Quoted, as Android reports SSIDs.
		shadowOf(info).setSSID("\"home\"");
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(info);
	}

	/** Launches the launcher activity, as the system does when the icon is tapped. */
	public AppHost launch() {
		stack.add(Robolectric.buildActivity(Welcome.class).setup());
		return this;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper, services and activity changes until cond holds or timeout passes. */
	public boolean await(BooleanSupplier cond, long timeoutMs) {
		// step() always runs at least once, and cond is checked after each step.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			step();
			if (cond.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public void settle(long ms) {
		// Runs for the full ms, since the condition never holds.
		await(() -> false, ms);
	}

	public void step() {
		// Advances the main looper's clock by 20 ms, so delayed posts come due as in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Intent intent;
		// One controller per service class. A repeat start reuses it and only delivers the intent
		// again, like the system.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<?> cls = classOf(intent, true);
			ServiceController<? extends Service> sc = services.get(cls);
			if (sc == null) {
				sc = Robolectric.buildService(cls.asSubclass(Service.class), intent).create();
				services.put(cls, sc);
			}
			sc.withIntent(intent).startCommand(0, 1);
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> sc = services.remove(classOf(intent, true));
			if (sc != null) sc.destroy();
		}
		// Intents that name no app activity, such as an ACTION_VIEW link, are kept in otherIntents
		// instead of being built.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			Class<?> cls = classOf(intent, false);
			if (cls == null) {
				otherIntents.add(intent);
				continue;
			}
			ActivityController<? extends Activity> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			// The old top is paused before the new activity is set up and stopped after, in the
			// system's order. One already finishing is left for the removal loop below.
			if (prev != null && !prev.get().isFinishing()) prev.pause();
			stack.add(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup());
			if (prev != null && !prev.get().isFinishing()) prev.stop();
		}
		// Walks backwards so removing an entry does not shift the indices still to visit.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> ac = stack.get(i);
			if (ac.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				// Only the top activity was resumed, so only it needs pausing.
				if (wasTop) ac.pause();
				ac.stop().destroy();
				// The activity uncovered below is restarted and resumed, as when the user returns
				// to it.
				if (wasTop && !stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).restart().resume();
			}
		}
		// Runs tasks posted by the lifecycle calls above.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ends the test's screens and services, so none of their threads outlives it. */
	public void close() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				// A controller already stopped or destroyed throws, and that is ignored.
				stack.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already stopped
			}
		}
		for (ServiceController<? extends Service> sc : services.values()) sc.destroy();
		stack.clear();
		services.clear();
	}

	/** Taps the tools icon of the top screen and returns item id of the popup it shows. */
	public View toolsItem(int id) {
		top().findViewById(R.id.tools).performClick();
		step();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// Returns null if the popup has no such view, and throws if no popup was shown.
		return popup.getContentView().findViewById(id);
	}

	/** A finger down at xs[0], moved through the other xs, and lifted; y stays at 100. */
	public static void drag(View v, int... xs) {
		// Event times and meta state are 0, so only action and position matter.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], 100, 0));
		for (int i = 1; i < xs.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xs[i], 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xs[xs.length - 1], 100, 0));
	}

	/** The view of row i of a list as its adapter builds it. */
	public static View row(AdapterView<?> list, int i) {
		// Builds a fresh view, not the one currently on screen.
		return list.getAdapter().getView(i, null, (ViewGroup) list);
	}

	public static int resId(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private Class<?> classOf(Intent intent, boolean service) {
		try {
			if (intent.getComponent() != null) return Class.forName(intent.getComponent().getClassName());
			// Implicit service intents are resolved through the manifest. Failing that, the action
			// is taken as the class name.
			ResolveInfo ri = service ? app.getPackageManager().resolveService(intent, 0) : null;
			if (ri != null) return Class.forName(ri.serviceInfo.name);
			// Activities without a component give null, so they go to otherIntents.
			return service ? Class.forName(intent.getAction()) : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Each test has a new Application, but the app's UDP listener loop of an earlier test lives on in
	 * this JVM and reads UdpService's static socket. Parks such loops on a socket that never
	 * receives, so replies reach only this test's listener.
	 */
	static void parkOldListeners() {
		try {
			Field f = UdpService.class.getDeclaredField("datagramSocket");
			f.setAccessible(true);
			DatagramSocket old = (DatagramSocket) f.get(null);
			if (old == null) return;
			// The replacement is set before the old socket is closed, so a loop woken by the close
			// reads the parked socket, not null.
			f.set(null, new DatagramSocket(0, InetAddress.getLoopbackAddress()));
			old.close();
			// Gives old loops time to move onto the parked socket before the field is cleared.
			Thread.sleep(200);
			// Cleared so this test's UdpService starts from the same null state as a first test.
			f.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
