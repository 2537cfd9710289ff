// Stand-in for the game's server: login and game server on one loopback port, keeping no game rules.
package standin.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class GameServer {
	public static final int DEFAULT_PORT = 9527;
	public static final String HOST = "127.0.0.1";

	final List<Role> roles = new ArrayList<Role>();
	final Resources resources = new Resources();
	/** The module groups, asked in this order; the scene comes last, as entering ends with the map. */
	final Module[] modules = { new Items(this), new Quests(this), new NpcServices(this), new Craft(this),
			new Battle(this), new Social(this), new Guild(this), new Pets(this), new CampBounty(this),
			new Mall(this), new Scene(this) };
	private final List<Socket> sockets = new ArrayList<Socket>();
	private final int requestedPort;
	private int nextRoleId = 1001;
	private ServerSocket serverSocket;
	private Thread acceptThread;

	/** The module group of the given class, for the groups that ask one another. */
	<T extends Module> T module(Class<T> group) {
		for (Module m : modules) {
			if (group.isInstance(m)) {
				return group.cast(m);
			}
		}
		throw new IllegalArgumentException(group.getName());
	}

	public GameServer(int port) {
		this.requestedPort = port;
	}

	public GameServer() {
		this(DEFAULT_PORT);
	}

	public synchronized void start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName(HOST), requestedPort));
		log("listening on " + HOST + ":" + getPort());
		acceptThread = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "standin-server");
		acceptThread.start();
	}

	public synchronized void stop() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
		}
		synchronized (sockets) {
			for (Socket s : sockets) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
			sockets.clear();
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket s = serverSocket.accept();
				synchronized (sockets) {
					sockets.add(s);
				}
				log("connection from " + s.getRemoteSocketAddress());
				new Thread(new Connection(this, s), "standin-conn-" + s.getPort()).start();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					log("accept failed: " + e);
				}
			}
		}
	}

	void closed(Socket s) {
		synchronized (sockets) {
			sockets.remove(s);
		}
	}

	Role createRole(String name, byte job, byte hair, byte gender) {
		synchronized (roles) {
			Role r = new Role();
			r.id = nextRoleId++;
			r.name = name;
			r.job = job;
			r.hair = hair;
			r.gender = gender;
			roles.add(r);
			return r;
		}
	}

	Role findRole(int id) {
		synchronized (roles) {
			for (Role r : roles) {
				if (r.id == id) {
					return r;
				}
			}
			return null;
		}
	}

	void deleteRole(int id) {
		synchronized (roles) {
			roles.remove(findRole(id));
		}
	}

	static void log(String text) {
		System.out.println("[standin-server] " + text);
	}

	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		server.start();
		server.acceptThread.join();
	}
}
