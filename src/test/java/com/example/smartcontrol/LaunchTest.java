/*
 * Launches the app and checks what start-up must leave in place: NetService running, UdpService
 * reporting a connection, NetService.lastIp recorded, and the login screen showing its two
 * buttons. The true flag gives the host a Wi-Fi address.
 */
package com.example.smartcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.galnovio.Activity_login;
import com.net.UdpService;
import com.service.NetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void welcomeStartsNetServiceAndOpensLoginWithItsTwoButtons() {
		AppHost host = new AppHost("http://127.0.0.1:9", true).launch();
		assertTrue(host.await(() -> host.top() instanceof Activity_login, 10000));
		assertTrue(host.services.containsKey(NetService.class));
		// isConnect is a static flag that changes outside the test's own calls, so it is polled
		// for up to five seconds rather than read once.
		assertTrue(host.await(() -> UdpService.isConnect, 5000));
		assertEquals("127.0.0.1", NetService.lastIp);
		assertEquals("使用手机登陆", ((Button) host.top().findViewById(R.id.login)).getText().toString());
		assertEquals("演示模式", ((Button) host.top().findViewById(R.id.play)).getText().toString());
	}
}
