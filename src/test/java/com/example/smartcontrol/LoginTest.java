/*
 * Logs in with a ControllerStub answering on the network, both by the login button and by a saved
 * login flag. Either path must end on the main screen listing the one controller. The shared check
 * also counts the FIND and BASICCFGREQ commands, so a repeated search or configuration request
 * fails the test.
 */
package com.example.smartcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.Activity_login;
import com.galnovio.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ControllerStub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private AppHost host;

	@After
	public void close() {
		host.close();
	}

	/**
	 * Waits for the main list to hold exactly one row named after the controller. One FIND and one
	 * BASICCFGREQ show that the app searched once and asked that controller for its configuration
	 * once.
	 */
	private void assertMainListShowsController(ControllerStub controller) {
		assertTrue(host.await(() -> host.top() instanceof MainActivity, 10000));
		ListView list = (ListView) host.top().findViewById(R.id.listView);
		assertTrue(host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
		assertEquals("客厅主机", ((TextView) AppHost.row(list, 0).findViewById(R.id.name)).getText().toString());
		assertEquals(1, controller.commands("FIND").size());
		assertEquals(1, controller.commands("BASICCFGREQ").size());
	}

	@Test
	public void loginButtonSearchesSilentlyAndOpensTheMainScreen() throws Exception {
		// try-with-resources closes the controller even when an assertion throws.
		try (ControllerStub controller = Fixtures.controller()) {
			host = new AppHost("http://127.0.0.1:9", true).launch();
			assertTrue(host.await(() -> host.top() instanceof Activity_login, 10000));
			host.top().findViewById(R.id.login).performClick();
			assertMainListShowsController(controller);
			// A successful login through the button must also save islogin as 1, so the next start
			// takes the saved-login path.
			assertEquals(1, host.app.getSharedPreferences("login", 0).getInt("islogin", 0));
		}
	}

	@Test
	public void savedLoginLogsInByItself() throws Exception {
		try (ControllerStub controller = Fixtures.controller()) {
			host = new AppHost("http://127.0.0.1:9", true);
			host.app.getSharedPreferences("login", 0).edit().putInt("islogin", 1).commit();
			host.launch();
			assertMainListShowsController(controller);
		}
	}
}
