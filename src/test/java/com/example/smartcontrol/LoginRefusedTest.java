/*
 * Checks that a saved login which is then refused sends the app to the login screen, shows the
 * message, and clears the saved login flag.
 */
package com.example.smartcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovio.Activity_login;
import com.zaldaria.GetDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** In a class of its own: without Wi-Fi the app polls for an address for as long as its JVM lives. */
@RunWith(RobolectricTestRunner.class)
public class LoginRefusedTest {
	private AppHost host;

	@After
	public void close() {
		host.close();
	}

	@Test
	public void refusedSavedLoginShowsTheLoginScreen() {
		host = new AppHost("http://127.0.0.1:9", false);
		// Saving islogin as 1 before launch makes the app try the saved login by itself instead of
		// waiting on the login button.
		host.app.getSharedPreferences("login", 0).edit().putInt("islogin", 1).commit();
		GetDevices.status = 0;
		host.launch();
		assertTrue(host.await(() -> host.top() instanceof Activity_login, 10000));
		// The test expects that once these static fields are set with code 1, the login screen
		// toasts message and resets islogin to 0.
		Activity_login.message = "用户名或密码错误";
		Activity_login.code = 1;
		assertTrue(host.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(host.top().findViewById(R.id.login).isShown());
		assertEquals(0, host.app.getSharedPreferences("login", 0).getInt("islogin", 1));
	}
}
