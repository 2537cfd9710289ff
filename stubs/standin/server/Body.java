// Stand-in for the game's server: a packet payload in the client's little-endian layout.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

class Body {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	Body b(int v) {
		out.write(v);
		return this;
	}

	Body s(int v) {
		out.write(v);
		out.write(v >> 8);
		return this;
	}

	Body i(int v) {
		s(v);
		return s(v >> 16);
	}

	Body str(String text) {
		byte[] utf = text.getBytes(StandardCharsets.UTF_8);
		s(utf.length);
		return bytes(utf);
	}

	Body bytes(byte[] data) {
		out.write(data, 0, data.length);
		return this;
	}

	byte[] toBytes() {
		return out.toByteArray();
	}
}
