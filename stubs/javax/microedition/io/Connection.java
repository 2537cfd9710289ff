// Replaces the MIDP bridge for this app: a connection opened by Connector.
package javax.microedition.io;

import java.io.IOException;

public interface Connection {

	void close() throws IOException;
}
