/*
 * Covers login and search when the host has no Wi-Fi address. The login button must end in a toast
 * and leave the user on the login screen with the saved flag cleared. The search service must
 * decline to restart.
 */
package com.example.smartcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import com.galnovio.Activity_login;
import com.service.FindEquipmentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** In a class of its own: the app keeps polling for a Wi-Fi address for as long as its JVM lives. */
@RunWith(RobolectricTestRunner.class)
public class LoginNoWifiTest {
	private AppHost host;

	@After
	public void close() {
		host.close();
	}

	@Test
	public void loginWithoutWifiAddressToastsAndShowsLoginAgain() {
		// The false flag starts the host without a Wi-Fi address, so the login path has nothing to
		// search on.
		host = new AppHost("http://127.0.0.1:9", false).launch();
		assertTrue(host.await(() -> host.top() instanceof Activity_login, 10000));
		long start = System.currentTimeMillis();
		host.top().findViewById(R.id.login).performClick();
		assertTrue(host.await(() -> "网络问题请使用演示模式".equals(ShadowToast.getTextOfLatestToast()), 15000));
		// The toast must take at least 4.5 seconds to appear, so the app waits for an address
		// before giving up rather than failing on its first check.
		assertTrue(System.currentTimeMillis() - start >= 4500);
		assertTrue(host.top() instanceof Activity_login);
		assertTrue(host.top().findViewById(R.id.login).isShown());
		// The default of 1 means a missing islogin key also fails, so the check proves that 0 was
		// written.
		assertEquals(0, host.app.getSharedPreferences("login", 0).getInt("islogin", 1));
	}

	@Test
	public void searchServiceWithoutAddressStopsCleanly() {
		host = new AppHost("http://127.0.0.1:9", false);
		FindEquipmentService service = Robolectric.buildService(FindEquipmentService.class).create().get();
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
	}
}
