package com.app.camp.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

import org.robolectric.Robolectric;

import com.app.f.map.MapData;
import com.app.f.map.MapInfo;
import com.app.f.map.MapLayer2;
import com.app.main.MainActivity;
import com.app.net.Packet;
import com.app.player.stats.Hero;
import com.app.player.stats.RoleInfo;
import com.app.session.Downloads;
import com.app.session.SessionManager;

/**
 * Enters a small map as the enter-room reply does: MapInfo, the map file, its layers, and the
 * download of their tile sheet. Drawn as rows of cells (16 px): '#' is a blocked point of the map
 * file, 'o' a tile of the object layer (kind 0), '.' ground only. startIfReady puts the hero on
 * the origin (pixels).
 */
public final class TestMap {
	public static void enter(int originX, int originY, String... rows) throws IOException {
		if (MainActivity.getInstance() == null) {
			Robolectric.buildActivity(MainActivity.class).create();
		}
		if (Hero.getInstance().info == null) {
			Hero.getInstance().info = new RoleInfo(); // as a chosen role
		}
		MapView.release();
		MapView view = MapView.getInstance();
		Packet info = new Packet();
		info.writeShort((short) originX);
		info.writeShort((short) originY);
		info.writeByte((byte) 0);
		info.writeShort((short) 1);
		for (String s : new String[] { "test", "test", "test" }) {
			info.writeString(s);
		}
		info.writeBytes(new byte[] { 0, 0, 0, 0, 0, 0, 0 }); // kind, levels, seed
		info.writeShort((short) 0); // no icon
		info.writeBytes(new byte[] { 0, 0, 0, 0, 0 }); // no spawn points, avatars, tiles, monsters, npcs
		info.writeString("");
		Packet in = new Packet();
		in.setData(info.getData());
		view.setMapInfo(MapInfo.read(in));

		ByteArrayOutputStream map = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(map);
		out.writeUTF("test");
		out.writeByte(2);
		out.writeUTF("ground");
		out.writeUTF("objects");
		ByteArrayOutputStream points = new ByteArrayOutputStream();
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				if (rows[y].charAt(x) == '#') {
					points.write(x);
					points.write(y);
				}
			}
		}
		out.writeShort(points.size() / 2);
		points.writeTo(out);
		MapData data = new MapData();
		data.load(map.toByteArray());
		view.setMapData(data);
		view.setLayers(new MapLayer2[] { view.parseLayer(layer(1, "ground", rows)),
				view.parseLayer(layer(0, "objects", rows)) });
		view.startLayers();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		if (SessionManager.getInstance().getPendingRequests().containsKey("1_tiles.png")) {
			Downloads.answer("1_tiles.png", png.toByteArray());
		}
	}

	private static byte[] layer(int kind, String name, String[] rows) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(kind);
		out.writeUTF("tiles.png");
		out.writeUTF(name);
		out.write(new byte[] { (byte) rows.length, (byte) rows[0].length(), 16, 0, 0 });
		out.writeShort(1); // one tile in the sheet, one a row
		out.writeByte(1);
		for (String row : rows) {
			for (char c : row.toCharArray()) {
				out.writeByte(kind == 1 || c == 'o' ? 0 : -1);
				out.writeByte(0);
			}
		}
		return bytes.toByteArray();
	}
}
