/*
 * Tests the app's TCP networking under Robolectric. The first test launches the app through
 * AppHost with a web URL on loopback port 9 and waits for the login screen. It then writes one
 * state message to port 21000 over TCP and waits until TcpServer.RemoteState holds exactly that
 * text. The second test sends through TcpClient to loopback with nothing listening, and checks
 * that no thread ends with an uncaught exception within a second.
 */
package com.example.smartcontrol;

import static org.junit.Assert.assertTrue;

import com.galnovio.Activity_login;
import com.net.TcpClient;
import com.net.TcpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TcpServerTest {
	private AppHost host;

	@After
	public void close() {
		// host stays null when the test fails before launch finishes, so the guard keeps @After
		// from masking that failure.
		if (host != null) host.close();
	}

	@Test
	public void netServiceTcpServerKeepsTheRemoteState() throws Exception {
		host = new AppHost("http://127.0.0.1:9", true).launch();
		assertTrue(host.await(() -> host.top() instanceof Activity_login, 10000));
		String state = "APPGETSTATE;DEV:" + Fixtures.DEV + ";SCENE:2;";
		// The socket stays open until the await ends, so the server reads the message from a live
		// connection.
		try (Socket socket = new Socket("127.0.0.1", 21000)) {
			OutputStream out = socket.getOutputStream();
			out.write(state.getBytes("UTF-8"));
			out.flush();
			assertTrue(host.await(() -> state.equals(TcpServer.RemoteState), 5000));
		}
	}

	@Test
	public void tcpClientToAnAbsentListenerEndsWithoutCrashing() throws Exception {
		List<Throwable> uncaught = new ArrayList<>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler catches exceptions that escape any thread, including one TcpClient
		// might start, which a try/catch here would not see.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
		try {
			new TcpClient().SendCmd1("APPGETSTATE;", "127.0.0.1");
			// Gives work running off this thread time to fail before the check.
			Thread.sleep(1000);
		} finally {
			// Restoring in finally keeps later tests on the previous handler even if SendCmd1
			// throws.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertTrue(uncaught.isEmpty());
	}
}
