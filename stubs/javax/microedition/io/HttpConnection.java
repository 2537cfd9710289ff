// Replaces the MIDP bridge for this app: the HTTP connection members that HttpConnectionImpl provides.
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike MIDP's HttpConnection, this stub adds connect-timeout members, and its getHeaderField,
 * getResponseMessage and request setters throw no IOException.
 */
public interface HttpConnection extends Connection {

	int getConnectTimeout();

	String getHeaderField(String name);

	int getLength();

	String getRequestProperty(String key);

	int getResponseCode() throws IOException;

	String getResponseMessage();

	DataInputStream openDataInputStream() throws IOException;

	DataOutputStream openDataOutputStream() throws IOException;

	InputStream openInputStream() throws IOException;

	OutputStream openOutputStream() throws IOException;

	void setConnectTimeout(int timeout);

	void setRequestMethod(String method);

	void setRequestProperty(String key, String value);
}
