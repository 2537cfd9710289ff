// Stand-in for the game's server: the downloadable resources (map, layers, images, sprites, tables), made at run time.
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class Resources {
	static final String MAP = "standin_map";
	static final String MAP_TITLE = "Stand-in field";
	static final int MAP_ID = 1;
	/** The second map: a cave (a dungeon) that the teleport point leads to. */
	static final String CAVE = "standin_cave";
	static final String CAVE_TITLE = "Stand-in cave";
	static final int CAVE_ID = 2;
	static final String GROUND = "standin_ground";
	static final String UNITS = "standin_units";
	static final String TILES = "standin_tiles.png";
	static final String FLAG = "standin_flag";
	static final int COLS = 60;
	static final int ROWS = 40;
	static final int ORIGIN_X = COLS * 8;
	static final int ORIGIN_Y = ROWS * 8;
	/** Every served sprite: two 32x48 frames side by side, 16 actions that alternate them. */
	static final int FRAME_W = 32;
	static final int FRAME_H = 48;
	static final int ACTIONS = 16;

	private final Map<String, byte[]> made = new HashMap<String, byte[]>();

	/** The bytes for one 0xFF02 item, by the client's type byte and name. */
	synchronized byte[] get(int type, String name) {
		String key = type + "_" + name;
		byte[] data = made.get(key);
		if (data == null) {
			try {
				data = make(type, name);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			made.put(key, data);
		}
		return data;
	}

	private byte[] make(int type, String name) throws IOException {
		if (name.endsWith("_mod.bin")) {
			return new Body().s(0).s(0).s(2).s(0).s(0).s(FRAME_W).s(FRAME_H)
					.s(FRAME_W).s(0).s(FRAME_W).s(FRAME_H).toBytes();
		}
		if (name.endsWith("_act.bin")) {
			// four steps each: a monster's skill strikes on the last but one (MonsterAnimation)
			Body b = new Body().s(0).s(0).s(ACTIONS);
			for (int k = 0; k < ACTIONS; k++) {
				b.s(4).s(0).s(1).s(0).s(1);
			}
			return b.toBytes();
		}
		if (name.endsWith("_frame.bin")) {
			// frame k: one part, module k, anchored at its bottom centre
			return new Body().s(0).s(0).s(2).s(1).s(0).s(-FRAME_W / 2).s(-FRAME_H).s(0)
					.s(1).s(1).s(-FRAME_W / 2).s(-FRAME_H).s(0).toBytes();
		}
		if (type == 5) {
			return table(name);
		}
		if (type == 14) {
			return mapDesc();
		}
		if (type == 0) {
			if (name.equals(UNITS + ".output")) {
				return unitLayer();
			}
			if (name.startsWith(CAVE)) {
				return name.endsWith(".output") ? groundLayer(CAVE + "_ground") : mapFile(CAVE_TITLE, CAVE + "_ground");
			}
			return name.endsWith(".output") ? groundLayer(GROUND) : mapFile(MAP_TITLE, GROUND, UNITS);
		}
		if (name.equals(TILES)) {
			return tileSheet();
		}
		if (name.equals(UNITS + ".png")) {
			return unitSheet();
		}
		if (name.equals(FLAG + ".png")) {
			return spriteSheet(0xFFFFD000, 0xFFFF7000);
		}
		if (type == 3) {
			// a monster's frames (UnitData.read: sprite image type 3), in red
			return spriteSheet(0xFFD03030, 0xFF801818);
		}
		if (type == 4) {
			// an NPC's still image (Avatar.fromStream): one frame of the figure, in blue
			return spriteSheet(0xFF2080E0);
		}
		if (type == 10 || type == 11) {
			int[] px = new int[32 * 32];
			fill(px, 32, 0, 0, 32, 32, 0xFF303030);
			// a colour of its own for each name, so that items tell apart
			fill(px, 32, 2, 2, 30, 30, 0xFF404040 | name.hashCode());
			return png(32, 32, px);
		}
		return spriteSheet(0xFFE040E0, 0xFF8020A0);
	}

	/** MapData.load: name, layer names (the client appends ".output"), no blocked points. */
	private byte[] mapFile(String title, String... layers) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(title);
		out.writeByte(layers.length);
		for (String layer : layers) {
			out.writeUTF(layer);
		}
		out.writeShort(0);
		return bytes.toByteArray();
	}

	/**
	 * MapView.parseLayer, type 1, then TileLayer.readData: 4 tiles of 16x16 in one row. The cave
	 * is dark grass crossed by paths.
	 */
	private byte[] groundLayer(String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeUTF(TILES);
		out.writeUTF(name);
		out.writeByte(ROWS);
		out.writeByte(COLS);
		out.writeByte(16);
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(4);
		out.writeByte(4);
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				int tile = name.equals(GROUND) ? (col / 5 + row / 5) % 2 : 1;
				if (row == ROWS / 2 || col == COLS / 2) {
					tile = 2;
				} else if (row >= 4 && row < 10 && col >= 4 && col < 12 && name.equals(GROUND)) {
					tile = 3;
				}
				out.writeByte(tile);
				out.writeByte(0);
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * MapView.parseLayer, type 2, then UnitLayer.readData: one image with a house and a tree, one
	 * animation (the flag sprite, types 8 and 9), and three units.
	 */
	private byte[] unitLayer() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(2);
		out.writeUTF(UNITS);
		out.writeByte(ROWS);
		out.writeByte(COLS);
		out.writeByte(16);
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(1);
		out.writeUTF(UNITS);
		out.writeShort(2);
		int[][] tiles = { { 0, 0, 48, 48 }, { 48, 0, 32, 48 } };
		for (int[] t : tiles) {
			out.writeByte(0);
			for (int v : t) {
				out.writeShort(v);
			}
		}
		out.writeShort(2);
		for (int g = 0; g < 2; g++) {
			out.writeByte(1);
			out.writeShort(g);
			out.writeShort(-tiles[g][2] / 2);
			out.writeShort(-48);
			out.writeByte(0);
		}
		out.writeByte(1);
		out.writeUTF(FLAG);
		out.writeUTF(FLAG);
		out.writeShort(3);
		// kind, group, [action], x, y, parallax, flag: the house is drawn with the sprites (flag 1),
		// the tree and the flag with the map (flag 0)
		int[][] units = { { 0, 0, ORIGIN_X + 80, ORIGIN_Y - 60, 1 }, { 0, 1, ORIGIN_X - 80, ORIGIN_Y - 70, 0 },
				{ 1, 0, ORIGIN_X + 40, ORIGIN_Y + 30, 0 } };
		for (int[] u : units) {
			out.writeByte(u[0]);
			out.writeByte(u[1]);
			if (u[0] == 1) {
				out.writeByte(0);
			}
			out.writeShort(u[2]);
			out.writeShort(u[3]);
			out.writeByte(16);
			out.writeByte(u[4]);
		}
		return bytes.toByteArray();
	}

	/** SkillTable.parse, SkillDescTable.load, BuffTable.load: one row each. */
	private byte[] table(String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		if (name.equals("skill.ani")) {
			out.writeShort(Items.SKILLS);
			for (int id = 1; id <= Items.SKILLS; id++) {
				out.writeShort(id);
				out.write(new byte[7]);
			}
		} else if (name.equals("skill.desc")) {
			// the talent grid's skills, then the pets' (Pets: 31 and 32 from the skill books, 33 at
			// the start): name, id, text, icon number, five bytes
			String[] pets = { "重击", "治疗", "撕咬" };
			out.writeShort(Items.SKILLS + pets.length);
			for (int id = 1; id <= Items.SKILLS + pets.length; id++) {
				String pet = id > Items.SKILLS ? pets[id - Items.SKILLS - 1] : null;
				out.writeUTF(pet == null ? Items.skillName(id) : pet);
				out.writeShort(id);
				out.writeUTF(pet == null ? "A skill row from the stand-in server." : "宠物技能：" + pet + "。");
				out.writeShort((id - 1) % 20 + 1);
				out.write(new byte[5]);
			}
		} else if (name.equals("skill.buff")) {
			out.writeShort(1);
			out.writeUTF("Stand-in buff");
			out.writeByte(1);
			out.write(new byte[4]);
		} else {
			out.writeShort(0);
		}
		return bytes.toByteArray();
	}

	/**
	 * CityData.parse: three MapMeta entries of type 0, no exits: a region, and the stand-in map and
	 * the cave inside it (their map type names the region, which the world map opens on).
	 */
	private byte[] mapDesc() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(3);
		out.writeByte(0);
		out.writeShort(100);
		out.writeUTF("Stand-in region");
		out.writeShort(0);
		out.writeShort(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(200);
		out.writeShort(150);
		out.writeByte(1);
		out.writeByte(0);
		out.writeByte(1);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeByte(0);
		out.writeByte(0);
		for (int k = 0; k < 2; k++) {
			out.writeByte(0);
			out.writeShort(k == 0 ? MAP_ID : CAVE_ID);
			out.writeUTF(k == 0 ? MAP_TITLE : CAVE_TITLE);
			out.writeShort(100);
			out.writeShort(k == 0 ? MAP_ID : CAVE_ID);
			out.writeByte(0);
			out.writeByte(1);
			out.writeByte(0);
			out.writeShort(150 + k * 100);
			out.writeShort(100);
			out.writeByte(1);
			out.writeByte(2);
			out.writeByte(1);
			out.writeShort(0);
			out.writeShort(0);
			out.writeShort(0);
			out.writeShort(0);
			out.writeByte(0);
			out.writeByte(0);
		}
		return bytes.toByteArray();
	}

	/** Grass, dark grass, path, water; each tile with a darker edge so the grid shows. */
	private byte[] tileSheet() throws IOException {
		int[] colours = { 0xFF4CAF50, 0xFF2E7D32, 0xFFC8A165, 0xFF2F6FD0 };
		int[] px = new int[64 * 16];
		for (int t = 0; t < 4; t++) {
			fill(px, 64, t * 16, 0, t * 16 + 16, 16, darker(colours[t]));
			fill(px, 64, t * 16, 0, t * 16 + 15, 15, colours[t]);
		}
		return png(64, 16, px);
	}

	/** A house (red roof, beige wall, brown door) at 0..48 and a tree at 48..80. */
	private byte[] unitSheet() throws IOException {
		int w = 80;
		int[] px = new int[w * 48];
		fill(px, w, 6, 20, 42, 48, 0xFFE8D8B0);
		fill(px, w, 20, 32, 28, 48, 0xFF6D4C2E);
		for (int y = 0; y < 20; y++) {
			fill(px, w, 24 - (y + 4), y, 24 + (y + 4), y + 1, 0xFFC62828);
		}
		fill(px, w, 60, 28, 68, 48, 0xFF6D4C2E);
		disc(px, w, 64, 16, 15, 0xFF1B5E20);
		return png(w, 48, px);
	}

	/** Frames of a figure on a pole, side by side: the same shape in each colour. */
	private byte[] spriteSheet(int... colours) throws IOException {
		int w = FRAME_W * colours.length;
		int[] px = new int[w * FRAME_H];
		for (int f = 0; f < colours.length; f++) {
			int x = f * FRAME_W;
			fill(px, w, x + 14, 4, x + 18, FRAME_H, 0xFF606060);
			fill(px, w, x + 4, 4, x + 28, 22, colours[f]);
			disc(px, w, x + 16, 34, 8, colours[f]);
		}
		return png(w, FRAME_H, px);
	}

	private static void fill(int[] px, int w, int x0, int y0, int x1, int y1, int argb) {
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				px[y * w + x] = argb;
			}
		}
	}

	private static void disc(int[] px, int w, int cx, int cy, int r, int argb) {
		for (int y = cy - r; y <= cy + r; y++) {
			for (int x = cx - r; x <= cx + r; x++) {
				if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r) {
					px[y * w + x] = argb;
				}
			}
		}
	}

	private static int darker(int argb) {
		return 0xFF000000 | (argb >> 1 & 0x7F7F7F);
	}

	/** A whole PNG file: the client decodes downloaded images with Image.createImage(bytes). */
	private static byte[] png(int w, int h, int[] argb) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, w, h, argb, 0, w);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}
}
