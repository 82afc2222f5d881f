// Stand-in for the vendor's web server (see the class comment); not the vendor's code.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the vendor's web server (icons and the newest app version): the JDK's HTTP server on
 * loopback, serving the files under a folder by their path; a missing file is a 404.
 */
public class WebServerStub implements AutoCloseable {
	private final HttpServer server;

	public WebServerStub(File root) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			File f = new File(root, exchange.getRequestURI().getPath());
			boolean ok = f.isFile() && f.getCanonicalPath().startsWith(root.getCanonicalPath());
			byte[] body = ok ? Files.readAllBytes(f.toPath()) : new byte[0];
			exchange.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
