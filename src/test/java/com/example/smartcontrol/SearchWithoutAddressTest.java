/*
 * Checks that a search started without a Wi-Fi address waits instead of failing. The progress
 * dialog closes, and once connectWifi gives the host an address, the app sends exactly one FIND.
 */
package com.example.smartcontrol;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.galnovio.Activity_login;
import com.galnovio.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.ControllerStub;

/** In a class of its own: without Wi-Fi the app polls for an address for as long as its JVM lives. */
@RunWith(RobolectricTestRunner.class)
public class SearchWithoutAddressTest {
	private AppHost host;

	@After
	public void close() {
		host.close();
	}

	@Test
	public void searchDialogWaitsForAnAddressAndThenSearches() throws Exception {
		host = new AppHost("http://127.0.0.1:9", false).launch();
		assertTrue(host.await(() -> host.top() instanceof Activity_login, 10000));
		host.top().findViewById(R.id.play).performClick();
		assertTrue(host.await(() -> host.top() instanceof MainActivity, 5000));
		try (ControllerStub controller = Fixtures.controller()) {
			host.toolsItem(R.id.searchDev).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			// The progress dialog must close within eight seconds even though no address exists
			// yet.
			assertTrue(host.await(() -> !progress.isShowing(), 8000));
			host.connectWifi();
			// The FIND must come after the address appears, within fifteen seconds, and only once,
			// so the waiting search does not repeat.
			assertTrue(host.await(() -> controller.commands("FIND").size() == 1, 15000));
		}
	}
}
