/*
 * The listening part shared by the stub servers that replace the quote, info and trade servers:
 * accepts clients on 127.0.0.1, gives each its own thread, and closes no client's socket before
 * stop().
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public abstract class StubServer {

	private List<ServerSocket> servers = new ArrayList<ServerSocket>();
	private List<Socket> sockets = new ArrayList<Socket>();
	protected volatile boolean running = true;

	/** The thread that serves one client, started once the client is accepted. */
	protected abstract Thread client(Socket s);

	public void start(int port) throws IOException {
		final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		servers.add(ss);
		Thread t = new Thread(getClass().getSimpleName() + "-accept-" + port) {
			public void run() {
				while (running) {
					try {
						Socket s = ss.accept();
						synchronized (sockets) {
							sockets.add(s);
						}
						client(s).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		running = false;
		for (ServerSocket ss : servers) {
			try {
				ss.close();
			} catch (IOException e) {
			}
		}
		synchronized (sockets) {
			for (Socket s : sockets) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Skips to the next frame mark: the byte first, then 0x1D; false at end of stream. */
	static boolean magic(DataInputStream in, int first) throws IOException {
		int prev = -1;
		while (true) {
			int c = in.read();
			if (c < 0)
				return false;
			if (prev == first && c == 0x1D)
				return true;
			prev = c;
		}
	}
}
