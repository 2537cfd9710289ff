// Replaces the MIDP bridge for this app: opens socket://host:port (and http://) connections.
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class Connector {

	public static final int READ_WRITE = 3;

	/**
	 * mode and timeouts are ignored in this stub, and an unsupported scheme throws
	 * IllegalArgumentException, unlike MIDP, which throws ConnectionNotFoundException.
	 */
	public static Connection open(String name, int mode, boolean timeouts) throws IOException {
		if (name.startsWith("http://")) {
			return new HttpConnectionImpl(name);
		}
		if (!name.startsWith("socket://")) {
			throw new IllegalArgumentException("unsupported connection: " + name);
		}
		int colon = name.lastIndexOf(':');
		final Socket socket = new Socket(name.substring(9, colon), Integer.parseInt(name.substring(colon + 1)));
		return new StreamConnection() {
			public DataInputStream openDataInputStream() throws IOException {
				return new DataInputStream(socket.getInputStream());
			}

			public DataOutputStream openDataOutputStream() throws IOException {
				return new DataOutputStream(socket.getOutputStream());
			}

			public void close() throws IOException {
				socket.close();
			}
		};
	}
}
