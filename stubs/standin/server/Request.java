// Stand-in for the game's server: a request's payload, read in the client's little-endian layout.
package standin.server;

import java.nio.charset.StandardCharsets;

class Request {
	private final byte[] data;
	private int pos;

	Request(byte[] data) {
		this.data = data;
	}

	int b() {
		return data[pos++];
	}

	int s() {
		int v = (data[pos] & 0xFF) | data[pos + 1] << 8;
		pos += 2;
		return (short) v;
	}

	int i() {
		int v = (s() & 0xFFFF);
		return v | s() << 16;
	}

	String str() {
		int length = s() & 0xFFFF;
		String text = new String(data, pos, length, StandardCharsets.UTF_8);
		pos += length;
		return text;
	}

	/** The bytes not read yet. */
	int left() {
		return data.length - pos;
	}
}
