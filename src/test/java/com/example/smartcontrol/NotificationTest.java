/*
 * Tests the background notification. AppStatusService posts a notification while the app's process
 * ranks below another app in the foreground and removes it when the app comes back, until it is
 * bound with a stop extra. BaseActivity starts that service when it stops in the background and
 * stops the service on restart. appAt sets the process ranking through the shadowed
 * ActivityManager, and both paths react to it. NotificationExtend is also driven directly,
 * including with SDK_INT set to 15.
 */
package com.example.smartcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.ImageView;

import com.galnovio.Activity_Set;
import com.galnovio.Activity_login;
import com.galnovio.MainActivity;
import com.service.AppStatusService;
import com.service.BaseActivity;
import com.service.NotificationExtend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private AppHost host;

	@After
	public void close() {
		if (host != null) host.close();
	}

	/** The app's process at importance, with another app in the foreground. */
	private void appAt(Context context, int importance) {
		// Only two processes are listed: the app at the given importance and another package at
		// IMPORTANCE_FOREGROUND. A lower importance for the app therefore reads as the app being
		// in the background.
		RunningAppProcessInfo app = new RunningAppProcessInfo(context.getPackageName(), 1, null);
		app.importance = importance;
		RunningAppProcessInfo other = new RunningAppProcessInfo("com.other", 2, null);
		other.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(app, other));
	}

	private NotificationManager notifications(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void appStatusServiceNotifiesInTheBackgroundUntilBoundWithStop() {
		host = new AppHost("http://127.0.0.1:9", true).launch();
		assertTrue(host.await(() -> host.top() instanceof Activity_login, 10000));
		// Play reaches the main screen without a controller, and settings is then opened directly
		// by an intent.
		host.top().findViewById(R.id.play).performClick();
		assertTrue(host.await(() -> host.top() instanceof MainActivity, 5000));
		host.top().startActivity(new Intent(host.top(), Activity_Set.class));
		assertTrue(host.await(() -> host.top() instanceof Activity_Set, 5000));
		ImageView connect = (ImageView) host.top().findViewById(R.id.toggleButton1);
		// The first click turns the connect toggle off and the second turns it back on. Turning it
		// on starts AppStatusService, which host.services then holds.
		connect.performClick();
		connect.performClick();
		host.step();
		AppStatusService service = (AppStatusService) host.services.get(AppStatusService.class).get();

		appAt(host.app, RunningAppProcessInfo.IMPORTANCE_CACHED);
		// The service checks the ranking on its own schedule, so the notification is awaited for
		// up to three seconds instead of being read at once.
		assertTrue(host.await(() -> shadowOf(notifications(host.app)).getNotification(0) != null, 3000));
		Notification shown = shadowOf(notifications(host.app)).getNotification(0);
		assertEquals("GalnoVio", shown.extras.getString(Notification.EXTRA_TITLE));
		appAt(host.app, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		assertTrue(host.await(() -> shadowOf(notifications(host.app)).getNotification(0) == null, 3000));

		// After binding with stop set to 1 and a settle, moving the app back to the background
		// must post nothing within the next 1.5 seconds.
		service.onBind(new Intent(host.app, AppStatusService.class).putExtra("stop", 1));
		host.settle(700);
		appAt(host.app, RunningAppProcessInfo.IMPORTANCE_CACHED);
		host.settle(1500);
		assertNull(shadowOf(notifications(host.app)).getNotification(0));
	}

	@Test
	public void baseActivityStartsTheServiceInTheBackgroundAndStopsItOnReturn() {
		ActivityController<BaseActivity> base = Robolectric.buildActivity(BaseActivity.class).setup();
		Context app = base.get().getApplication();
		appAt(app, RunningAppProcessInfo.IMPORTANCE_CACHED);
		base.pause().stop();
		// Robolectric records start and stop requests on the application shadow. These checks
		// therefore read what BaseActivity asked for, not whether a service is running.
		assertEquals(AppStatusService.class.getName(), shadowOf(base.get().getApplication()).getNextStartedService().getComponent().getClassName());
		appAt(app, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		base.restart();
		assertEquals(AppStatusService.class.getName(), shadowOf(base.get().getApplication()).getNextStoppedService().getComponent().getClassName());

		Activity activity = base.get();
		NotificationExtend extend = new NotificationExtend(activity);
		extend.showNotification();
		assertNotNull(shadowOf(notifications(app)).getNotification(0));
		extend.cancelNotification();
		assertNull(shadowOf(notifications(app)).getNotification(0));

		// SDK_INT is changed for one call so that showNotification runs as on API level 15. The
		// finally block restores it, so later code in the same JVM sees the real value.
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
		try {
			extend.showNotification();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertNotNull(shadowOf(notifications(app)).getNotification(0));
	}
}
