// Stand-in for a smart-home controller (see the class comment); not the vendor's code.
package stubs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for a smart-home controller (not the vendor's): listens on UDP 1030 on loopback and
 * answers the app's requests (FIND, BASICCFGREQ, CFGFILEREQ, STATUSREQ, APPIN) from the three
 * configuration files it is given (dot, in and scene files), split into blocks. It keeps its
 * current scene and lit lamps as APPIN inputs change them, and every command it received.
 */
public class ControllerStub implements AutoCloseable {
	public static final int PORT = 1030;
	public static final int APP_PORT = 21000;
	static final int BLOCK_CHARS = 400;

	public final String dev;
	public final String name;
	public final String icon;
	public String timestamp;
	public String users = "";
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	public volatile int currentScene = -1;
	public final Set<Integer> litLamps = Collections.synchronizedSet(new TreeSet<Integer>());

	private final String[] files = new String[8]; // by TYPE: 1 dot, 3 in, 7 scene
	private final Document in, dot, scene;
	private final DatagramSocket socket;

	/** Files folder/prefix + dot.xml, in.xml and scene.xml. */
	public ControllerStub(File folder, String prefix, String dev, String name, String icon, String timestamp)
			throws Exception {
		this.dev = dev;
		this.name = name;
		this.icon = icon;
		this.timestamp = timestamp;
		files[1] = read(new File(folder, prefix + "dot.xml"));
		files[3] = read(new File(folder, prefix + "in.xml"));
		files[7] = read(new File(folder, prefix + "scene.xml"));
		dot = parse(files[1]);
		in = parse(files[3]);
		scene = parse(files[7]);
		socket = new DatagramSocket(PORT, InetAddress.getLoopbackAddress());
		Thread loop = new Thread(this::serve, "controller-stub");
		loop.setDaemon(true);
		loop.start();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
	}

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	static int blocks(String file) {
		return (file.length() + BLOCK_CHARS - 1) / BLOCK_CHARS;
	}

	static String value(String msg, String key) {
		for (String part : msg.split(";")) {
			if (part.startsWith(key + ":")) return part.substring(key.length() + 1);
		}
		return "";
	}

	private void serve() {
		byte[] buf = new byte[2048];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
				received.add(msg);
				String reply = answer(msg);
				if (reply != null) {
					byte[] out = reply.getBytes(StandardCharsets.UTF_8);
					socket.send(new DatagramPacket(out, out.length, p.getAddress(), APP_PORT));
				}
			} catch (Exception e) {
				// closed or a malformed request: the next one is served
			}
		}
	}

	String answer(String msg) {
		String cmd = msg.split(";", 2)[0];
		if (cmd.equals("FIND")) {
			String user = value(msg, "USERNAME");
			if (!users.isEmpty() && !List.of(users.split(",")).contains(user)) return "ILLEGALUSER;";
			return "FINDREPLY;DEV:" + dev + ";DOUT:" + blocks(files[1]) + ";IN:" + blocks(files[3])
					+ ";SCENE:" + blocks(files[7]) + ";TIMESTAMP:" + timestamp + ";";
		}
		if (cmd.equals("BASICCFGREQ")) {
			return "BASICCFG;DATA:<dev><name>" + name + "</name><id>" + dev + "</id><icon>" + icon
					+ "</icon><timestamp>" + timestamp + "</timestamp><users>" + users + "</users></dev>;";
		}
		if (!value(msg, "DEV").equals(dev)) return null;
		if (cmd.equals("CFGFILEREQ")) {
			int type = Integer.parseInt(value(msg, "TYPE"));
			int block = Integer.parseInt(value(msg, "BLOCK"));
			String file = files[type];
			int from = (block - 1) * BLOCK_CHARS;
			if (file == null || block < 1 || from >= file.length()) return null;
			return "CFGFILE;TYPE:" + type + ";BLOCK:" + block + "/" + blocks(file) + ";DATA:"
					+ file.substring(from, Math.min(file.length(), from + BLOCK_CHARS)) + ";";
		}
		if (cmd.equals("APPIN")) {
			apply(Integer.parseInt(value(msg, "ID")));
			return status();
		}
		if (cmd.equals("STATUSREQ")) return status();
		return null;
	}

	private void apply(int input) {
		NodeList scenes = scene.getElementsByTagName("scene");
		for (int i = 0; i < scenes.getLength(); i++) {
			Element s = (Element) scenes.item(i);
			if (text(s, "start").equals("" + input)) currentScene = Integer.parseInt(text(s, "id"));
		}
		int func = -1;
		NodeList ins = in.getElementsByTagName("in");
		for (int i = 0; i < ins.getLength(); i++) {
			Element e = (Element) ins.item(i);
			if (text(e, "id").equals("" + input)) func = Integer.parseInt(text(e, "func"));
		}
		NodeList dots = dot.getElementsByTagName("dot");
		for (int i = 0; i < dots.getLength(); i++) {
			Element d = (Element) dots.item(i);
			NodeList refs = d.getElementsByTagName("in");
			for (int j = 0; j < refs.getLength(); j++) {
				if (!refs.item(j).getTextContent().equals("" + input)) continue;
				int id = Integer.parseInt(text(d, "id"));
				if (func == 1001) litLamps.add(id);
				if (func == 1002) litLamps.remove(id);
			}
		}
	}

	private static String text(Element e, String tag) {
		return e.getElementsByTagName(tag).item(0).getTextContent();
	}

	String status() {
		StringBuilder sb = new StringBuilder("STATUSREPLY;DEV:" + dev + ";SCENE:" + currentScene + ";");
		synchronized (litLamps) {
			for (int id : litLamps) sb.append(id).append(';');
		}
		return sb.toString();
	}

	/** The commands received so far whose type (text before the first ';') is cmd. */
	public List<String> commands(String cmd) {
		List<String> out = new ArrayList<>();
		synchronized (received) {
			for (String m : received) if (m.split(";", 2)[0].equals(cmd)) out.add(m);
		}
		return out;
	}

	@Override
	public void close() {
		socket.close();
	}
}
