/*
 * Adapts a java.net HttpURLConnection to the HttpConnection interface. The constructor opens the
 * URL connection and applies one timeout value to both connecting and reading. Most other methods
 * delegate straight to that connection. The output-stream methods enable output before returning a
 * stream, and the timeout setter updates both the stored value and the live connection.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class HttpConnectionImpl implements HttpConnection {
	public HttpURLConnection httpurlconnection = null;
	String requestMethod;
	private int connectTimeout = 5000;

	/**
	 * Opening the URL connection does not contact the server yet; with the default of 5000 ms,
	 * each timeout waits up to five seconds.
	 */
	HttpConnectionImpl(String url) throws IOException {
		try {
			httpurlconnection = (HttpURLConnection) (new URL(url)
					.openConnection());
                        
			httpurlconnection.setConnectTimeout(connectTimeout);
			httpurlconnection.setReadTimeout(connectTimeout);
		} catch (Exception exception) {
			throw exception;
		}
	}

	public void close() {
		if (httpurlconnection != null) {
			httpurlconnection.disconnect();
		}
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public String getHeaderField(String s) {
		return null;
	}

	public int getLength() {
		return 0;
	}

	public String getRequestProperty(String s) {
		return httpurlconnection.getRequestProperty(s);
	}

	public int getResponseCode() throws IOException {
		return httpurlconnection.getResponseCode();
	}

	public String getResponseMessage() {
		return null;
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(httpurlconnection.getInputStream());
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		// Output has to be enabled before getOutputStream is called, otherwise that call throws.
		httpurlconnection.setDoOutput(true);
		return new DataOutputStream(httpurlconnection.getOutputStream());
	}

	public InputStream openInputStream() throws IOException {
		return httpurlconnection.getInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		httpurlconnection.setDoOutput(true);
		return httpurlconnection.getOutputStream();
	}

	/**
	 * The value is in milliseconds and sets both the connect timeout and the read timeout.
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		httpurlconnection.setConnectTimeout(connectTimeout);
		httpurlconnection.setReadTimeout(connectTimeout);
	}

	public void setRequestMethod(String method) {
		requestMethod = method;
		// A rejected method name is only printed, so callers see no exception.
		try {
			httpurlconnection.setRequestMethod(method);
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
	}

	public void setRequestProperty(String key, String value) {
		httpurlconnection.setRequestProperty(key, value);
	}
}
