/*
 * Draws strings from bitmap glyph sheets. An integer type picks the sheet image path, the rows of
 * characters laid out on it, and the cell width, height and row gap. getFont keys BasicCache by
 * image path and builds a font only when that path is missing, so the constructor loads the image
 * and charsets and then calls configure once per path. drawText and drawTextRow find each
 * character's column in a charset row and copy that cell from the image with drawRegion, anchored
 * top-left.
 */
package com.app.font;

import com.app.cache.BasicCache;
import com.app.resource.ResourceLoader;
import com.app.log.Logger;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {

	/**
	 * Kept as a byte because configure switches on it after construction; it is also written into
	 * the error log when drawing fails.
	 */
	private byte type;

	private Image image;

	/**
	 * Each string is one row of the sheet. A character's index in its string gives its column, and
	 * the array index gives its row.
	 */
	private String[] charsets;

	private int charWidth;

	private int charHeight;

	/**
	 * Extra pixels between sheet rows, so row i starts at y = i * (charHeight + rowGap).
	 */
	private int rowGap;

	/**
	 * The image and charsets come first and configure runs last, so the cell metrics are set
	 * before the font leaves the constructor.
	 */
	private BitmapFont(int type) {
		this.type = (byte) type;
		this.image = loadImage(type);
		this.charsets = getCharsets(type);
		this.configure();
	}

	/**
	 * The cache key is the image path, not the type. Every unlisted type maps to the same default
	 * path, so those types share whichever instance was built first.
	 */
	public static BitmapFont getFont(int type) {
		String path = getImagePath(type);
		BitmapFont font = null;
		Object cached = BasicCache.getInstance().get(path);
		if (cached == null) {
			font = new BitmapFont(type);
			BasicCache.getInstance().put(path, font);
		} else {
			font = (BitmapFont) cached;
		}
		return font;
	}

	/**
	 * anchor为1时以x为中心水平居中绘制.
	 */
	public static void drawAligned(Graphics g, String t, int type, int x, int y, int anchor) {
		// Centering assumes every glyph is charWidth wide. For example, "123" with type 0 (width
		// 6) at x=100 starts at 100 - 18/2 = 91; odd widths lose the half pixel through integer
		// division.
		BitmapFont f = getFont(type);
		if (anchor == 1) {
			x = x - (t.length() * f.getWidth()) / 2;
		}
		f.drawText(g, t, x, y);
	}

	/**
	 * Types with no case here fall to the default path, which getCharsets and configure also treat
	 * as a plain digit sheet.
	 */
	private static String getImagePath(int type) {
		String path = null;
		switch (type) {
		case 0:
			path = "/image/words/number.png";
			break;
		case 1:
			path = "/image/words/words.png";
			break;
		case 2:
			path = "/image/words/zi_16w_10h.png";
			break;
		case 3:
			path = "/image/words/zi_18w_14h.png";
			break;
		case 4:
			path = "/image/words/shuzi_1.png";
			break;
		case 5:
			path = "/image/words/shuzi_2.png";
			break;
		case 6:
			path = "/image/words/words_chat_16w10h.png";
			break;
		case 7:
			path = "/image/words/words_chat_17w12h.png";
			break;
		case 12:
			path = "/image/words/number_6.png";
			break;
		case 11:
			path = "/image/words/property.png";
			break;
		case 8:
			path = "/image/words/damage1.png";
			break;
		case 9:
			path = "/image/words/damage2.png";
			break;
		case 10:
			path = "/image/words/attack.png";
			break;

		case 13:
			path = "/image/words/property_1.png";
			break;
		case 14:
			path = "/image/words/lvNum.png";
			break;
		case 15:
			path = "/image/words/number_8.png";
			break;

		case 16:
			path = "/image/words/warMenu.png";
			break;
		case 17:
			path = "/image/words/warMenu1.png";
			break;
		case 18:
			path = "/image/round/top_4.png";
			break;
		case 19:
			path = "/image/round/top_5.png";
			break;
		case 20:
			path = "/image/words/info_g.png";
			break;
		case 21:
			path = "/image/words/info_y.png";
			break;
		case 22:
			path = "/image/words/number_fight.png";
			break;

		case 23:
			path = "/image/words/round.png";
			break;
			
		case 24:
			path = "/image/words/time.png";
			break;
			
		case 25:
			path = "/image/words/num25.png";
			break;
			
		default:
			path = "/image/login/number.png";
			break;
		}
		return path;

	}

	private Image loadImage(int type) {
		String path = getImagePath(type);
		return ResourceLoader.getInstance().loadImage(path);
	}

	/**
	 * Row order in each array has to match the sheet from top to bottom, because drawText turns
	 * the array index directly into a y offset.
	 */
	private String[] getCharsets(int type) {
		String[] cs = null;
		String digits = "0123456789";
		switch (type) {
		case 0:
		case 14:
		case 15:
		case 18:
		case 25:
			cs = new String[] { digits };
			break;
		case 1:
			cs = new String[] { "职业性别形象阵营等级名字未", ":男女加圣骑士法师战士牧师", "入" };
			break;
		case 2:
		case 3:
			cs = new String[] {
					"任务个人宠物互动货币属性背包", "队伍公会聊天好友黑名挂机地图",
					"装备技能状态购买充值兑换附近", "副本活杂系统排行设置退出管理",
					"寄卖攻击防御基础抵抗穿透一二", "三四五查找类型输入重赋术法控",
					"制所有敌对仇惩戒护狂暴职业商", "城六兵社交领喊话做作颜色清空",
					"告反馈成冒险确认看帮助强化合", "重铸精炼发布套魔升级创建存取",
					"加启复者自定义战斗神圣暗影奥", "痛苦魄" };

			break;
		case 4:
		case 5:
			cs = new String[] { "1234567890" };
			break;
		case 6:
		case 7:
			cs = new String[] { "队伍公会告世界私聊阵营", "属性技能装备背包购买寄",
					"卖管理附近社交护符仇人", "好友黑名任务日常副本福",
					"利热销强化辅助取出存入", "货币状态帮悬赏发布礼物",
					"领制作合成重铸精炼升级", "魔套镶嵌详情员宝石显示",
					"按键功等财富杀手英雄创", "建记录颜色设置宠栏魄战", "力" };
			break;
		case 12:
			cs = new String[] { digits + "+-().%,/" };
			break;
		case 13:
			cs = new String[] { "生命法力经验" };
			break;
		case 16:
		case 17:
			cs = new String[] { "攻击技能道具跳过逃跑聊天敌己方", "数据退出战斗点键激活左右确认升",
					"级学习*激活赋双已掌握『』软拾", "取交互打开0分配设置转为团队易",
					"准备更正惩戒防护狂暴法术控制存", "钱123需求随意放弃丢选择仇人",
					"粘贴名字查看选中物详情今日公告", "()N魔奥痛苦暗影神圣自动摆会" };
			break;
		case 8:
		case 9:
			cs =  new String[] { "0123456789+-" };
			break;
		// 攻击：未命中躲闪格挡
		case 10:
			cs = new String[] { "未命中躲闪格挡" };
			break;
		// 属性：武器伤害力量敏捷智体质攻击命
		case 11:
			cs = new String[] { "：武器伤害力量敏捷智体质攻击命",
					"中躲闪格挡精准爆速度防御护甲法", "魔强有抗性穿透生毒流吸取控制抵",
					"率上限无视敌人移动的概分在时恢", "复杀怪所得经验金钱任务撕裂口封",
					"印昏迷冻结沉睡混乱默麻痹减少回", "合失()秒近战物理免除技能道具",
					"跳过逃跑斗聊天鉴定装备解丢弃换", "卸下己方数据退出使用展示打开符",
					"栏空间名字阵营等级状态位置内-", "万" };

			break;
		case 19:
		case 23:
			cs = new String[] { "0123456789/" };
			break;
		case 20:
			cs = new String[] { "请选择技能道具键*#方向确认功",
					"左右装备软拾取物品药剂需求队长", "分配图纸材料数字输入更正" };
			break;
		case 21:
			cs = new String[] { "查看技能详细选择施放取消并返回",
					"上级菜单使用道具或；。，损失获", "得经验已激活左右软键确认中间全",
					"部拾是团队模式任意继续…买卖出", "准备进行输入惩戒防护狂暴法术控",
					"制天赋生命力低于药剂：%频语或",
					"0聊等待长分配物品兑换交易悬赏",
					"目标金发布者状态时动图纸所需材", "料耗魔币要强化的装增加投合成重",
					"铸精炼下一()有属性概率功败降", "不会掌握颜色公名字职务结构升宝",
					"石名字职务设置排银员数荣誉杀人", "附战斗告介绍权限套你阵营自定义",
					"承受治疗双量镶嵌孔质同盟敌对击", "奥痛苦暗影神圣" };
			break;
		case 22:
			cs = new String[] { "0123456789" };
			break;
		case 24:
			cs = new String[] { "0123456789:" };
			break;
		default:
			cs = new String[] { digits };
		}

		return cs;
	}

	/**
	 * 由type初始化字符宽高及行间距.
	 */
	public void configure() {
		// Defaults are 6 by 11 with no gap. Only types 0 and 1 set rowGap to 1, and types that set
		// only cw keep the height of 11.
		int cw = 6;
		int ch = 11;
		int rg = 0;
		switch (type) {
		case 0:
			cw = 6;
			rg = 1;
			break;
		case 1:
			cw = 12;
			rg = 1;
			break;
		case 2:
			cw = 16;
			ch = 10;
			break;
		case 3:
			cw = 18;
			ch = 14;
			break;
		case 4:
		case 5:
			cw = 7;
			ch = 8;
			break;
		case 8:
			cw = 14;
			ch = 18;
			break;
		case 9:
			cw = 17;
			ch = 23;
			break;
		case 10:
			cw = 16;
			ch = 16;
			break;
		case 6:
			cw = 16;
			ch = 10;
			break;
		case 7:
			cw = 17;
			ch = 12;
			break;
		case 12:
			cw = 6;
			ch = 11;
			break;
		case 11:
			cw = 12;
			ch = 11;
			break;
		case 22:
			cw = 8;
			ch = 11;
			break;
		case 14:
			cw = 5;
			ch = 7;
			break;
		case 15:
			cw = 8;
			ch = 13;
			break;
		case 16:
			cw = 13;
			ch = 13;
			break;
		case 17:
			cw = 11;
			ch = 11;
			break;
		case 18:
			cw = 9;
			ch = 16;
			break;
		case 20:
		case 21:
			cw = 11;
			ch = 11;
			break;
		case 19:
			cw = 7;
			ch = 9;
			break;
		case 13:
			cw = 17;
			ch = 11;
			break;
		case 23:
		case 24:
			cw = 7;
			ch = 10;
			break;
			
		case 25:
			cw = 17;
			ch = 25;
			break;
			
		default:
			cw = 6;
			break;
		}

		this.charWidth = cw;
		this.charHeight = ch;
		this.rowGap = rg;
	}

	public void drawText(Graphics g, String s, int x, int y) {
		// Null or whitespace-only strings draw nothing. Inner or edge spaces still pass, and any
		// character found in no row leaves an empty cell.
		if (s == null||s.trim().length()==0) {
			return;
		}
		try {

			short i, j;
			String glyph;
			int xx, yy;

			// 整串在某一行中连续出现时一次绘制
			for (i = 0; i < charsets.length; i++) {
				// Fast path: if the whole string appears unbroken in one row, a single region of
				// width charWidth * length is copied. For example, type 0 with "345" gives col 3,
				// xx = 18, width 18.
				int col = charsets[i].indexOf(s);
				if (col != -1) {
					yy = i * (charHeight + rowGap);
					xx = col * charWidth;
					// Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so (x, y) is the
					// top-left corner of the drawn text.
					g.drawRegion(image, xx, yy, charWidth * s.length(), charHeight, 0, x, y, 20);
					return;
				}
			}

			// Per-character fallback. The first row containing the glyph wins, and character i
			// always lands at x + charWidth * i, whether it is found or not.
			for (i = 0; i < s.length(); i++) {
				glyph = s.substring(i, (i + 1));// 截取在位置i后长度为1的字符串
				// 逐个字搜索
				for (j = 0; j < charsets.length; j++) {
					int col = charsets[j].indexOf(glyph);
					if (col >= 0) {
						xx = col * charWidth;
						yy = j * (charHeight + rowGap);
						g.drawRegion(image, xx, yy, charWidth, charHeight, 0, x + charWidth * i, y, 20);
						break;
					}
				}
			}
		} catch (Exception e) {
			Logger.getInstance().error("错误：" + s + "type=" + type);
		}
	}

	/**
	 * 以第一行字符集查找字符，从图片的第row行取图绘制字符串.
	 */
	public void drawTextRow(Graphics g, String s, int x, int y, int row) {
		if (s == null||s.trim().length()==0) {
			return;
		}
		short j;
		String glyph;
		int xx, yy;
		int i = 0;
		// Columns are looked up only in charsets[0], but pixels are read from the given row. For
		// example, type 0 with row 2 reads yy = 2 * (11 + 1) = 24.
		int v = charsets[0].indexOf(s);
		if (v != -1) {
			yy = row * (charHeight + rowGap);
			xx = v * charWidth;
			g.drawRegion(image, xx, yy, charWidth * s.length(), charHeight, 0, x, y, 20);
			return;
		}

		for (i = 0; i < s.length(); i++) {
			glyph = s.substring(i, (i + 1));
			// 逐个字搜索
			for (j = 0; j < charsets[0].length(); j++) {
				if (glyph.equals(charsets[0].substring(j, j + 1))) {
					// 横坐标 纵坐标
					xx = j * charWidth;
					yy = row * (charHeight + rowGap);
					g.drawRegion(image, xx, yy, charWidth, charHeight, 0, x + charWidth * i, y, 20);
					break;
				}
			}
		}

	}

	/**
	 * Height of one cell only; rowGap is not included.
	 */
	public int getHeight() {
		return charHeight;
	}

	public int getWidth() {
		return charWidth;
	}
}
