package com.app.main;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The start: runs the program with Robolectric as its Android host (see the README). It plays the
 * input script named by -Dscript, one action a line: tap X Y, drag X1 Y1 X2 Y2, type TEXT, back,
 * wait MS, shot NAME (saved as target/NAME.png); then it stops, or after -Dseconds without a
 * script.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartGame {
	@Test
	public void run() throws Exception {
		String script = System.getProperty("script", "");
		List<String> lines = script.isEmpty() ? Collections.<String>emptyList()
				: Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
		GameHost host = GameHost.start();
		if (lines.isEmpty()) {
			host.run(Long.getLong("seconds", 60) * 1000);
		}
		for (String line : lines) {
			String[] w = line.trim().split("\\s+", 2);
			String arg = w.length > 1 ? w[1] : "";
			int[] n = numbers(arg);
			System.out.println("script: " + line);
			switch (w[0]) {
			case "tap":
				host.tap(n[0], n[1]);
				break;
			case "drag":
				host.drag(n[0], n[1], n[2], n[3]);
				break;
			case "type":
				host.type(arg);
				break;
			case "back":
				host.back();
				break;
			case "wait":
				host.run(n[0]);
				break;
			case "shot":
				System.out.println("screenshot: " + host.shot(arg));
				break;
			default:
				break;
			}
		}
	}

	private static int[] numbers(String arg) {
		String[] parts = arg.isEmpty() ? new String[0] : arg.split("\\s+");
		int[] n = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				n[i] = Integer.parseInt(parts[i]);
			} catch (NumberFormatException e) {
				n[i] = 0;
			}
		}
		return n;
	}
}
