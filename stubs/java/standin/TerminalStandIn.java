package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Stand-in for the car terminal (a device, not rebuilt here): plain Java, no Android, loopback only.
 *
 * <p>It listens on the command port 40090 and on the service ports it announces in command 109
 * (application 40091, devicestatus 40094, location 40095, music 40096, telephone 40097, as the
 * terminal's CommandSocketMgr announces them). Frames have the layout of
 * com.welvelia.libraries.message.format: a 24-byte little-endian header (int messageType ordinal,
 * long messageId, int command, int commandType ordinal, int body length) and the UTF-8 body.
 * <ul>
 * <li>Command port: on accept it sends 109 with the port table, then 103 every 60 s; it reads and
 * prints every frame the phone sends there (107 heartbeats, 5000 registrations, ...).</li>
 * <li>Service ports: one frame per connection. A Stream frame's raw bytes are read to the end and
 * their size printed. A two-way (BiWay) request gets one reply frame: command 105 with the request's
 * id, as the terminal's SocketDataSender sends it, the body computed by the answer registered for the
 * request's command; with no answer registered the connection is closed without a reply.</li>
 * <li>Standard input (main): each line "&lt;command&gt; &lt;json&gt;" is sent to the connected
 * phone(s) on the command socket.</li>
 * </ul>
 *
 * <p>API for the areas and tests:
 * <pre>
 *   // in stubs/java/standin/Terminal&lt;Area&gt;.java, in a static block (loaded on first use of this class):
 *   TerminalStandIn.answer(5401, body -&gt; "{...}");                 // reply body of a two-way request
 *   TerminalStandIn.onStream(5400, frame -&gt; ... frame.stream ...);  // after a stream was read to its end
 *
 *   // in a test:
 *   TerminalStandIn t = TerminalStandIn.start("127.0.0.1");  // binds 40090 and the service ports
 *   Frame f = t.await(5000, 20000);   // next not yet awaited frame with that command (null on timeout)
 *   t.sendToPhone(1001, "{}");        // terminal-to-phone command on every command connection
 *   t.received();                     // everything received so far, in order
 *   t.stop();                         // closes every socket
 * </pre>
 * Every class named standin.Terminal* beside this one is loaded when this class is first used, so
 * the answers of all areas are registered both in tests and in {@link #main}.
 */
public final class TerminalStandIn {

	public static final int COMMAND_PORT = 40090;
	public static final int TEXT = 0, STREAM = 1;
	public static final int ONE_WAY = 0, BI_WAY = 1;

	/** The port table sent as the body of 109. */
	public static final Map<String, Integer> SERVICES = new LinkedHashMap<>();
	static {
		SERVICES.put("yingxin.terminal.services.communication", COMMAND_PORT);
		SERVICES.put("yingxin.terminal.services.application", 40091);
		SERVICES.put("yingxin.terminal.services.devicestatus", 40094);
		SERVICES.put("yingxin.terminal.services.location", 40095);
		SERVICES.put("yingxin.terminal.services.music", 40096);
		SERVICES.put("com.welvelia.terminal.services.telephone", 40097);
	}

	private static final Map<Integer, Function<String, String>> ANSWERS = new ConcurrentHashMap<>();
	private static final Map<Integer, Consumer<Frame>> STREAM_HOOKS = new ConcurrentHashMap<>();
	static {
		loadAreas();
	}

	/** One frame received from the phone. */
	public static final class Frame {
		public final TerminalStandIn terminal;
		/** The port it arrived on: COMMAND_PORT or a service port. */
		public final int port;
		public final int type;
		public final long id;
		public final int command;
		public final int commandType;
		public final String body;
		/** For a Stream frame, the bytes that followed the frame up to the end of the connection. */
		public byte[] stream;
		boolean awaited;

		Frame(TerminalStandIn terminal, int port, int type, long id, int command, int commandType, String body) {
			this.terminal = terminal;
			this.port = port;
			this.type = type;
			this.id = id;
			this.command = command;
			this.commandType = commandType;
			this.body = body;
		}

		@Override
		public String toString() {
			return "port " + port + " command " + command + (type == STREAM ? " stream" : "")
					+ (commandType == BI_WAY ? " two-way" : "") + " id " + id + " body " + body
					+ (stream != null ? " (+" + stream.length + " stream bytes)" : "");
		}
	}

	/** Registers the reply body for two-way requests with this command. */
	public static void answer(int command, Function<String, String> answer) {
		ANSWERS.put(command, answer);
	}

	/** Registers a hook run after a Stream frame with this command was read to its end. */
	public static void onStream(int command, Consumer<Frame> hook) {
		STREAM_HOOKS.put(command, hook);
	}

	private final List<ServerSocket> servers = new ArrayList<>();
	private final List<Socket> phones = new CopyOnWriteArrayList<>();
	private final List<Frame> received = new ArrayList<>();
	private volatile boolean running = true;

	private TerminalStandIn() {
	}

	/** Binds the command port and the service ports on host (waiting up to 60 s for a busy port). */
	public static TerminalStandIn start(String host) throws IOException {
		TerminalStandIn t = new TerminalStandIn();
		try {
			for (int port : SERVICES.values()) {
				ServerSocket server = bind(host, port);
				t.servers.add(server);
				t.daemon(() -> t.accept(server), "terminal accept " + port);
			}
		} catch (IOException e) {
			t.stop();
			throw e;
		}
		t.daemon(t::heartbeat, "terminal heartbeat");
		log("listening on " + host + " ports " + SERVICES.values());
		return t;
	}

	private static ServerSocket bind(String host, int port) throws IOException {
		for (int tries = 0;; tries++) {
			ServerSocket server = new ServerSocket();
			server.setReuseAddress(true);
			try {
				server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
				return server;
			} catch (BindException e) {
				server.close();
				if (tries >= 120) {
					throw e;
				}
				sleep(500);
			}
		}
	}

	/** Closes the listening sockets and every phone connection. */
	public void stop() {
		running = false;
		for (ServerSocket server : servers) {
			close(server);
		}
		for (Socket phone : phones) {
			close(phone);
		}
		phones.clear();
		log("stopped");
	}

	/** Sends a terminal-to-phone command on every command connection; returns how many got it. */
	public int sendToPhone(int command, String body) {
		byte[] frame = frame(TEXT, System.currentTimeMillis(), command, ONE_WAY, body);
		int sent = 0;
		for (Socket phone : phones) {
			if (write(phone, frame)) {
				sent++;
			}
		}
		log("sent " + command + " " + body + " to " + sent + " phone(s)");
		return sent;
	}

	/** Number of phones connected to the command port. */
	public int phoneCount() {
		return phones.size();
	}

	/** Every frame received so far, in order. */
	public List<Frame> received() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	/** Waits for the oldest frame with this command not yet returned by await; null on timeout. */
	public Frame await(int command, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (received) {
			while (true) {
				for (Frame f : received) {
					if (f.command == command && !f.awaited) {
						f.awaited = true;
						return f;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				received.wait(left);
			}
		}
	}

	private void accept(ServerSocket server) {
		while (running) {
			try {
				Socket socket = server.accept();
				if (server.getLocalPort() == COMMAND_PORT) {
					daemon(() -> command(socket), "terminal command " + socket.getPort());
				} else {
					daemon(() -> service(server.getLocalPort(), socket), "terminal service " + server.getLocalPort());
				}
			} catch (IOException e) {
				if (running) {
					log("accept failed: " + e);
				}
			}
		}
	}

	/** The command connection: 109 first, then every frame from the phone until it closes. */
	private void command(Socket socket) {
		phones.add(socket);
		log("phone connected from " + socket.getRemoteSocketAddress());
		write(socket, frame(TEXT, System.currentTimeMillis(), 109, ONE_WAY, portTable()));
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (running) {
				Frame f = read(in, COMMAND_PORT);
				if (f.command == 5000) {
					log("phone registered: " + f.body);
				}
				record(f);
			}
		} catch (IOException e) {
			log("phone disconnected (" + e + ")");
		} finally {
			phones.remove(socket);
			close(socket);
		}
	}

	/** A service connection: one frame, its stream read to the end, a 105 reply to a two-way request. */
	private void service(int port, Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			Frame f = read(in, port);
			if (f.type == STREAM) {
				f.stream = readToEnd(in);
				log("stream " + f.command + " read to its end: " + f.stream.length + " bytes");
			}
			record(f);
			if (f.type == STREAM && STREAM_HOOKS.containsKey(f.command)) {
				STREAM_HOOKS.get(f.command).accept(f);
			}
			if (f.commandType == BI_WAY) {
				Function<String, String> answer = ANSWERS.get(f.command);
				if (answer == null) {
					log("no answer registered for " + f.command);
				} else {
					String reply = answer.apply(f.body);
					write(socket, frame(TEXT, f.id, 105, ONE_WAY, reply));
					log("answered " + f.command + " with 105 " + reply);
				}
			}
		} catch (Exception e) {
			log("service connection on " + port + " failed: " + e);
		} finally {
			close(socket);
		}
	}

	private void heartbeat() {
		while (running) {
			sleep(60 * 1000);
			if (running) {
				for (Socket phone : phones) {
					write(phone, frame(TEXT, System.currentTimeMillis(), 103, ONE_WAY, ""));
				}
			}
		}
	}

	private void record(Frame f) {
		log("received " + f);
		synchronized (received) {
			received.add(f);
			received.notifyAll();
		}
	}

	private Frame read(DataInputStream in, int port) throws IOException {
		byte[] header = new byte[24];
		in.readFully(header);
		ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		int type = b.getInt();
		long id = b.getLong();
		int command = b.getInt();
		int commandType = b.getInt();
		int length = b.getInt();
		if (length < 0 || length > 8388608) {
			throw new IOException("bad body length " + length);
		}
		byte[] body = new byte[length];
		in.readFully(body);
		return new Frame(this, port, type, id, command, commandType, new String(body, StandardCharsets.UTF_8));
	}

	private static byte[] readToEnd(InputStream in) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[65536];
		for (int n; (n = in.read(buffer)) != -1;) {
			data.write(buffer, 0, n);
		}
		return data.toByteArray();
	}

	/** One frame in a single array, so that it goes out in one write. */
	static byte[] frame(int type, long id, int command, int commandType, String body) {
		byte[] text = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
		return ByteBuffer.allocate(24 + text.length).order(ByteOrder.LITTLE_ENDIAN).putInt(type).putLong(id)
				.putInt(command).putInt(commandType).putInt(text.length).put(text).array();
	}

	private static String portTable() {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, Integer> e : SERVICES.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":").append(e.getValue());
		}
		return json.append('}').toString();
	}

	private static boolean write(Socket socket, byte[] frame) {
		try {
			synchronized (socket) {
				OutputStream out = socket.getOutputStream();
				out.write(frame);
				out.flush();
			}
			return true;
		} catch (IOException e) {
			log("write failed: " + e.getMessage());
			return false;
		}
	}

	/** Loads every standin.Terminal&lt;Area&gt; class found beside this one. */
	private static void loadAreas() {
		try {
			File dir = new File(TerminalStandIn.class.getResource("TerminalStandIn.class").toURI()).getParentFile();
			for (String name : dir.list()) {
				if (name.startsWith("Terminal") && name.endsWith(".class") && !name.contains("$")
						&& !name.equals("TerminalStandIn.class")) {
					Class.forName("standin." + name.substring(0, name.length() - 6));
				}
			}
		} catch (Exception e) {
			log("area answers not loaded: " + e);
		}
	}

	private void daemon(Runnable r, String name) {
		Thread thread = new Thread(r, name);
		thread.setDaemon(true);
		thread.start();
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void log(String line) {
		System.out.println("terminal: " + line);
	}

	/** Starts the stand-in on args[0] (default 127.0.0.1) and sends typed "&lt;command&gt; &lt;json&gt;" lines. */
	public static void main(String[] args) throws Exception {
		TerminalStandIn t = start(args.length > 0 ? args[0] : "127.0.0.1");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			String[] parts = line.split("\\s+", 2);
			try {
				t.sendToPhone(Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : "");
			} catch (NumberFormatException e) {
				log("type: <command> <json>");
			}
		}
		Thread.currentThread().join();
	}
}
