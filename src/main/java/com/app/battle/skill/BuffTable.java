/*
 * Table of skill add-on effects loaded from the cached resource "skill.buff", kept as parallel
 * arrays with one index per record and keyed by a one-byte code. init builds the single instance,
 * which loads at once if the resource is ready or later through onItemReceived. getInstance stays
 * null until a load has run. Each lookup scans the codes in order and takes the first match.
 */
package com.app.battle.skill;

import com.app.avatar.SpriteData;
import com.app.avatar.SpriteRenderer;
import com.app.cache.FallbackCache;
import com.app.net.ItemCallback;
import com.app.resource.CachedResource;
import com.app.resource.ImageResource;
import com.app.resource.ResourceLoader;
import com.app.render.ResourceKeys;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 技能附加效果描述表
 */
public class BuffTable implements ItemCallback {

	private static BuffTable instance;

	public static synchronized void init() {
		if (instance == null) {
			instance = new BuffTable();
		}
	}

	private BuffTable() {
		CachedResource res = (CachedResource) ResourceLoader.getInstance()
				.loadCached("skill.buff", (byte) 5, this);

		if (res.isReady()) {
			this.load(res.getData());
			loaded = true;
		}
	}

	public static BuffTable getInstance() {
		// Callers must handle null, both before init and while the resource is still arriving.
		return instance != null && instance.loaded ? instance : null;
	}

	private boolean loaded;

	/**
	 * Format: a short count, then per record a UTF name followed by code, class, level, cost and
	 * extra bytes. A read error is swallowed, and records not yet read keep their default values
	 * (null name, zero bytes).
	 */
	public void load(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			short size = dis.readShort();
			names = new String[size];
			codes = new byte[size];
			classes = new byte[size];
			levels = new byte[size];
			this.costs = new byte[size];
			this.extras = new byte[size];
		
			for (int i = 0; i < size; i++) {
				names[i] = dis.readUTF();
				codes[i] = dis.readByte();
				classes[i] = dis.readByte();
				levels[i] = dis.readByte();
				costs[i] = dis.readByte();
				extras[i] = dis.readByte();
			}
		} catch (Exception e) {
			// 读取失败时保留已读取的部分
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns 0 when nothing matches. The short key is compared with a byte code, so keys outside
	 * -128..127 never match.
	 */
	public byte getCost(short key) {
		byte ret = 0;
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == key) {
				ret = costs[i];
				break;
			}
		}
		return ret;
	}

	public byte getExtra(short key) {
		byte ret = 0;
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == key) {
				ret = extras[i];
				break;
			}
		}
		return ret;
	}

	private String names[];
	private byte codes[];
	private byte classes[];

	private byte costs[];
	private byte extras[];

	/**
	 * Only an entry whose level byte is 1 gives a renderer. Sprite data and image are fetched by
	 * the code as decimal text, e.g. code 12 gives "12", with the first resource suffix added for
	 * the image.
	 */
	public SpriteRenderer findAnimation(int effectN) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == effectN && levels[i] == 1) {
				SpriteData spriteData = FallbackCache.getInstance()
						.getBinLegacy(codes[i] + "", (byte) 16);
				ImageResource imgRes = FallbackCache
						.getInstance()
						.getPicLegacy(
								codes[i] + ResourceKeys.suffixes[0],
								(byte) 17);
				SpriteRenderer renderer = new SpriteRenderer(
						spriteData, imgRes);
				return renderer;
			}
		}
		return null;
	}

	/**
	 * Returns -1, not 0, for an unknown id.
	 */
	public byte getClass(short id) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == id) {
				return classes[i];
			}

		}
		return -1;
	}

	/**
	 * 1=enabled
	 */
	private byte levels[];

	public boolean isEnabled(short id) {
		boolean r = false;
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == id) {

				if (levels[i] == 1) {
					r = true;
				}
				break;
			}
		}
		return r;
	}

	public String getName(short typeId) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == typeId) {
				return names[i];
			}
		}
		return "";
	}

	@Override
	public void onItemReceived(CachedResource rs) {
		if (rs.isReady()) {
			this.load(rs.getData());
			loaded = true;
		}
	}

}
