/*
 * Parses markup strings that carry color, link, image and spacing tags into parallel arrays of
 * parts, wraps them to a pixel width, and draws them line by line with MIDP Graphics. create
 * splits the input on "/m", parse turns each chunk into parts through matchTags and parseTag, and
 * mergeTexts joins the chunks. stripAmpersands, wrap and markCenteredLines must then run in that
 * order before any drawing. matchTags records match positions in the shared static tagPositions
 * array, which parseTag reads straight after, so the two calls stay paired. Link parts can be
 * selected and highlighted, and the selection exposes their text and two integer values.
 */
package com.app.font;

import com.app.cache.PickCache;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds one formatted text as parallel per-part arrays indexed 0..count-1, with lineStarts giving
 * the first part index of each line; instances come only from the static factories because the
 * constructor is private.
 */
public class RichText {
    // 颜色标签: <COL=颜色|文本>  （颜色如 0xFFCC00）
    public static final String[] colorTags = {"<COL=", "|", ">"};
    // 链接标签: <ID=主值|辅助值|文本>
    public static final String[] idTags = {"<ID=", "|", "|", ">"};
    // 图片标签: <IMG=1|a>  （1 图片ID、a 文本占位符）
    public static final String[] imageTags = {"<IMG=", "|", ">"};
    // 空白标签: <SPACES=内容>
    public static final String[] spaceTags = {"<SPACES=", ">"};

    // 居中标记 "/c"（行首）
    private static final String CENTER_MARK = "/c";

    // 最近一次匹配到的标签各部分在原始字符串中的位置
    private static int[] tagPositions = new int[4];

    /**
     * Set by selectFirstLink and cleared by clearSelection; drawLine and getSelectedText act on
     * the selection only while this is true.
     */
    private boolean highlighted;
    /**
     * Part index of the selected link, or -1 for none; parts within one index of it are drawn
     * highlighted.
     */
    private int selectedIndex = -1;

    /** 折行宽度 */
    private int width;

    /** 各段文本 */
    String[] texts;
    /** 各段类型 */
    private byte[] types;
    /** 各段的主值 */
    private int[] values;
    /** 各段的辅助值 */
    private int[] secondaryValues;
    /** 各段的 X 偏移 */
    private int[] offsets;
    /** 是否换行处 */
    private boolean[] newLineFlags;
    /** 是否居中 */
    private byte[] centered;
    /** 每行的起始段索引 */
    private int[] lineStarts;

    /** 段数 */
    int count;
    /** 行数 */
    private int lineCount;

    /**
     * Capacity i is fixed for every array, since addPart writes at count without growing, so
     * callers size it with countTags, the sum of two counts, or wrap's first pass. lineStarts gets
     * the same size because each line starts at a distinct part.
     */
    private RichText(int i) {
        texts = new String[i];
        types = new byte[i];
        values = new int[i];
        secondaryValues = new int[i];
        offsets = new int[i];
        newLineFlags = new boolean[i];
        centered = new byte[i];
        lineStarts = new int[i];
        count = 0;
        lineCount = 0;
    }

    /**
     * 解析一个已匹配的标签，把标签前的普通文本和标签本身各作为一段加入结果。
     *
     * @param s      原始字符串
     * @param lastPos 当前扫描位置（前一段的结束位置）
     * @param type 标签类型（0颜色/1链接/2图片/3空白）
     * @param tags 对应标签模板
     * @param out 输出 RichText
     * @return 新的扫描位置
     */
    private static int parseTag(String s, int lastPos, byte type, String[] tags, RichText out) {
        // lastPos==0 时新行开始
        boolean newLine = lastPos == 0;
        // 标签前的普通文本段（无类型）
        if (lastPos != tagPositions[0]) {
            // Plain text between the scan position and the tag opener becomes its own untyped
            // part, and only it carries the new-line flag when the tag is not at the very start.
            out.addPart(s.substring(lastPos, tagPositions[0]), (byte) -1, -1, -1, 0, newLine);
            newLine = false; // 后续标签段不再是新行开始
        }
        String text = null;
        int primary = -1;
        int secondary = -1;
        // 标签段：根据类型从 tagPositions 取出各范围并构造 part
        if (type == 0) {
            // [开始 颜色 | 文本 结束]
            text = s.substring(tagPositions[1] + tags[1].length(), tagPositions[2]);
            // The color field keeps its "0x" prefix, which parseColor strips; "<COL=0xFF0000|red>"
            // yields color 0xFF0000 with text "red".
            primary = parseColor(s.substring(tagPositions[0] + tags[0].length(), tagPositions[1]));
            secondary = -1;
            lastPos = tagPositions[2] + tags[2].length();
        } else if (type == 1) {
            // [开始 主值 | 辅助值 | 文本 结束]
            text = s.substring(tagPositions[2] + tags[2].length(), tagPositions[3]);
            // Link values are decimal and parsed with Integer.parseInt, so a non-numeric field
            // throws NumberFormatException out of parse.
            primary = Integer.parseInt(s.substring(tagPositions[0] + tags[0].length(), tagPositions[1]));
            secondary = Integer.parseInt(s.substring(tagPositions[1] + tags[1].length(), tagPositions[2]));
            // Scanning resumes just past the closing ">" so the next search starts after this tag.
            lastPos = tagPositions[3] + tags[3].length();
        } else if (type == 2) {
            // [开始 图片ID | 占位文本 结束]
            text = s.substring(tagPositions[1] + tags[1].length(), tagPositions[2]);
            // The image id becomes the part value that drawLine switches on; the text between "|"
            // and ">" is only a placeholder that wrap measures at 20 pixels per character.
            primary = Integer.parseInt(s.substring(tagPositions[0] + tags[0].length(), tagPositions[1]));
            secondary = -1;
            lastPos = tagPositions[2] + tags[2].length();
        } else if (type == 3) {
            // [开始 内容 结束]
            text = s.substring(tagPositions[0] + tags[0].length(), tagPositions[1]);
            primary = -1;
            secondary = -1;
            lastPos = tagPositions[1] + tags[1].length();
        }
        // The tag part carries the new-line flag only when no plain part was added before it in
        // this call.
        out.addPart(text, type, primary, secondary, 0, newLine);
        return lastPos;
    }

    /**
     * If either side is null the other object is returned unchanged; otherwise both are copied in
     * order into a new object, and addPart rebuilds lineStarts from the copied flags.
     */
    private static RichText mergeTexts(RichText a, RichText b) {
        RichText ans;
        if (a == null) {
            ans = b;
        } else if (b == null) {
            ans = a;
        } else {
            RichText joined = new RichText(a.count + b.count);
            for (int i = 0; i < a.count; i++) {
                joined.addPart(a.texts[i], a.types[i], a.values[i], a.secondaryValues[i], a.offsets[i], a.newLineFlags[i]);
            }
            for (int i = 0; i < b.count; i++) {
                joined.addPart(b.texts[i], b.types[i], b.values[i], b.secondaryValues[i], b.offsets[i], b.newLineFlags[i]);
            }
            ans = joined;
        }
        return ans;
    }

    /**
     * 解析单个原始字符串为一串有标签的文本段。
     */
    public static RichText parse(String raw) {
        // Worked example "ab<COL=0xFF0000|red>cd": one '<' gives capacity 3, filled by "ab", "red"
        // and the tail "cd".
        int tagCount = countTags(raw);
        RichText rt = new RichText(tagCount);
        boolean parsing = true;
        int cursor = 0;
        while (parsing) {
            // 从当前位置找下一个 '<'，再按其后的字符尝试各标签类型匹配
            int tagStart = raw.indexOf(60, cursor);
            // Fewer than three characters after '<' cannot form a tag, so the rest goes to the
            // tail part.
            if (tagStart == -1 || tagStart + 3 >= raw.length()) {
                break;
            }
            boolean handled = false;
            switch (raw.charAt(tagStart + 1)){
                case 67:
                    if (matchTags(raw, cursor, colorTags)) {
                        handled = true;
                        cursor = parseTag(raw, cursor, (byte) 0, colorTags, rt);
                    }
                    break;
                case 73:
                    switch (raw.charAt(tagStart + 2)){
                        case 68:
                            if (matchTags(raw, cursor, idTags)) {
                                handled = true;
                                cursor = parseTag(raw, cursor, (byte) 1, idTags, rt);
                            }
                            break;
                        case 77:
                            if (matchTags(raw, cursor, imageTags)) {
                                handled = true;
                                cursor = parseTag(raw, cursor, (byte) 2, imageTags, rt);
                            }
                            break;
                    }
                    break;
                case 83:
                    if (matchTags(raw, cursor, spaceTags)) {
                        handled = true;
                        cursor = parseTag(raw, cursor, (byte) 3, spaceTags, rt);
                    }
                    break;
            }
            // An unrecognised or unmatched tag stops the loop; everything from cursor on,
            // including that '<', is kept as plain text by the tail step.
            parsing = handled;
        }

        // 尾部剩余内容单独记一段
        if (cursor == 0 || cursor < raw.length()) {
            // The tail starts a new line only when no tag was parsed; an empty raw string still
            // yields one empty part, so the result has a line.
            rt.addPart(raw.substring(cursor), (byte) -1, -1, -1, 0, cursor == 0);
        }
        return rt;
    }

    /**
     * 按 "/m" 分段解析并合并，去掉 &，按指定宽度折行后处理居中标记。
     */
    public static RichText create(String raw, int wrapWidth) {
        // Each "/m" chunk is parsed on its own, and because every chunk's first part starts at
        // scan position 0 it is flagged as a new line, so "/m" acts as a line break.
        String[] split = splitLines(raw, "/m");
        RichText merged = null;
        for (int i = 0; i < split.length; i++) {
            RichText t = parse(split[i]);
            merged = mergeTexts(merged, t);
        }
        // Ampersands are removed only after tag matching, where a preceding '&' made matchTags
        // skip a tag marker.
        merged.stripAmpersands();
        // wrap returns a new object sized by its own first pass; centering marks are applied to
        // the wrapped parts, so "/c" is still measured during wrapping.
        RichText wrapped = merged.wrap(wrapWidth);
        wrapped.markCenteredLines();
        // drawLine centers parts on half of this width.
        wrapped.width = wrapWidth;
        return wrapped;
    }

    /** 生成图片标签。 */
    public static String imageTag(byte type) {
        // For type 3 this yields "<IMG=3|a>", which parse reads back as an image part with value
        // 3.
        StringBuffer buf = new StringBuffer();
        buf.append(imageTags[0]).append(type);
        buf.append(imageTags[1]).append("a").append(imageTags[2]);
        return buf.toString();
    }

    /** 把颜色转为 0xRRGGBB 形式的字符串。 */
    public static String toColorString(int color) {
        StringBuffer buf = new StringBuffer();
        // toHexString gives lowercase digits, and for a negative int it gives all eight digits, in
        // which case no padding is added.
        buf.append(Integer.toHexString(color));
        // Left-pads to six digits: 0xFF becomes "ff", then "0000ff", then "0x0000ff" after the
        // prefix inserts below.
        for (int i = buf.length(); i < 6; i++) {
            buf.insert(0, '0');
        }
        // 'x' is inserted before '0', both at index 0, so the result reads "0x".
        buf.insert(0, 'x');
        buf.insert(0, '0');
        return buf.toString();
    }

    /** 生成前面带数字的图片标签。 */
    public static String prefixedImageTag(int id, byte type) {
        StringBuffer buf = new StringBuffer();
        // The id is emitted as plain digits before the tag, e.g. prefixedImageTag(5, (byte) 3)
        // gives "5<IMG=3|a>".
        buf.append(id).append(imageTags[0]).append(type);
        buf.append(imageTags[1]).append("a").append(imageTags[2]);
        return buf.toString();
    }

    /** 生成带颜色的文本标签。 */
    public static String colorText(int color, String text) {
        return colorTag(toColorString(color), text);
    }

    /** 生成带颜色的文本标签（颜色字符串）。 */
    public static String colorTag(String color, String text) {
        StringBuffer buf = new StringBuffer();
        // No escaping is applied, so matchTags reads a "|" or ">" inside text as a tag boundary
        // unless an '&' precedes it.
        buf.append(colorTags[0]).append(color).append(colorTags[1]).append(text).append(colorTags[2]);
        return buf.toString();
    }

    private void addPart(String text, byte type, int value, int secondaryValue, int offset, boolean isNewLine) {
        texts[count] = text;
        types[count] = type;
        values[count] = value;
        secondaryValues[count] = secondaryValue;
        offsets[count] = offset;
        newLineFlags[count] = isNewLine;
        // 若是新行或第一行，记录 lineStarts
        if (isNewLine || lineCount == 0) {
            lineStarts[lineCount] = count;
            lineCount++;
        }
        count++;
    }

    private void drawLine(Graphics g, int lineIdx, int x, int y, int baseColor, int outlineColor) {
        // A line runs from its start part up to, but not including, the next part flagged as a new
        // line, or to count for the last line.
        int start = lineStarts[lineIdx];
        for (int i = start; i < count; i++) {
            if (i != start && newLineFlags[i]) {
                break; // 下一行已开始
            }
            byte type = types[i];
            String text = texts[i];
            // Centered parts ignore their offset and are drawn at the middle of width with anchor
            // 17 (TOP | HCENTER); other parts use anchor 20 (TOP | LEFT) at x plus the offset set
            // by wrap.
            boolean isCentered = centered[i] == 1;
            int drawX;
            int anchor;
            if (isCentered) {
                drawX = x + (width >> 1);
                anchor = 17; // TOP | HCENTER
            } else {
                drawX = x + offsets[i];
                anchor = 20; // TOP | LEFT
            }
            if (type == 0) {
                // 颜色段：直接用 values[i] 作为颜色画
                g.setColor(values[i]);
                g.drawString(text, drawX, y, anchor);
            } else if (type == 1) {
                // 链接段：若 highlighted 且当前选中附近，用背景色高亮
                int linkColor = values[i];
                // The top byte of a link value selects a palette entry, so 0x02FFFFFF gives index
                // 2 and ItemStyles.colors[2]. Indexes 98 and 99, out-of-range ones, and negative
                // ones from the sign-extending shift fall back to the low 24 bits.
                int colorIdx = linkColor & -0x1000000;
                colorIdx >>= 24;
                linkColor = 0xFFFFFF & linkColor;
                if (colorIdx != 99 && colorIdx != 98
                        && colorIdx >= 0 && colorIdx < ItemStyles.colors.length) {
                    linkColor = ItemStyles.colors[colorIdx];
                }
                // The selected part and its neighbour on either side are highlighted, which covers
                // a link that wrap split into adjacent parts.
                if (selectedIndex != -1
                        && highlighted
                        && (selectedIndex - i <= 1 & selectedIndex - i >= -1)) {
                    // A filled box two pixels wider than the text, then four black copies offset
                    // by one pixel, form an outline under the final colored draw.
                    g.setColor(0xD69800);
                    g.fillRect(drawX - 1, y, ScreenMetrics.font.stringWidth(text) + 2, ScreenMetrics.fontHeight);
                    g.setColor(0x0);
                    g.drawString(text, drawX - 1, y, anchor);
                    g.drawString(text, drawX + 1, y, anchor);
                    g.drawString(text, drawX, y - 1, anchor);
                    g.drawString(text, drawX, y + 1, anchor);
                    g.setColor(linkColor);
                } else {
                        g.setColor(linkColor);
                }
                g.drawString(text, drawX, y, anchor);
            } else if (type == 2) {
                // 图片段：根据 values[i] 画对应图标
                int iconId = values[i];
                // The clip rectangle is saved here and restored after the icon is drawn.
                int cx = g.getClipX();
                int cy = g.getClipY();
                int cw = g.getClipWidth();
                int ch = g.getClipHeight();
                // texts[0] is the first part of the whole text, not of this line, so drawXWithFlag
                // is based on that part's width.
                String first = texts[0];
                int drawXWithFlag = isCentered
                        ? (width - ScreenMetrics.font.stringWidth(first)) / 2 + x
                        : ScreenMetrics.font.stringWidth(first) + x;
                // Icon ids without a case draw nothing; images are fetched through PickCache on
                // each draw and centred vertically on the font height unless noted.
                switch (iconId) {
                    case 3: {
                            Image img = PickCache.getInstance().getImage("/image/bag_form/jinbi.png");
                            g.drawImage(img, drawX + 1, (ScreenMetrics.fontHeight - img.getHeight()) / 2 + y, 20);
                        break;
                    }
                    case 1: {
                            Image img = PickCache.getInstance().getImage("/image/bag_form/yinbi.png");
                            g.drawImage(img, drawX + 1, (ScreenMetrics.fontHeight - img.getHeight()) / 2 + y, 20);
                        break;
                    }
                    case 0: {
                            Image img = PickCache.getInstance().getImage("/image/bag_form/mobi.png");
                            g.drawImage(img, drawX + 1, (ScreenMetrics.fontHeight - img.getHeight()) / 2 + y, 20);
                        break;
                    }
                    case 2: {
                            Image img = PickCache.getInstance().getImage("/image/bag_form/jinjuan.png");
                            g.drawImage(img, drawX + 1, (ScreenMetrics.fontHeight - img.getHeight()) / 2 + y, 20);
                        break;
                    }
                    case 9: {
                            Image img = PickCache.getInstance().getImage("/image/chat/gm.png");
                            // This icon is raised three pixels above the centred position.
                            g.drawImage(img, drawX, (ScreenMetrics.fontHeight - img.getHeight()) / 2 + y - 3, 20);
                        break;
                    }
                    case 10: {
                            Image img = PickCache.getInstance().getImage("/image/chat/admin.png");
                            g.drawImage(img, drawX, (ScreenMetrics.fontHeight - img.getHeight()) / 2 + y, 20);
                        break;
                    }
                    case 11: {
                            Image img = PickCache.getInstance().getImage("/image/chat/task.png");
                            // Ids 11 to 16 each draw one cell of a sheet split into two columns
                            // and three rows: 11-13 take the left column from top to bottom and
                            // 14-16 the right column, anchored with 36 (BOTTOM | HCENTER).
                            g.drawRegion(img, 0, 0, img.getWidth() / 2, img.getHeight() / 3, 0, drawXWithFlag - img.getWidth() / 2, ScreenMetrics.fontHeight / 2 + y + 7, 36);
                        break;
                    }
                    case 12: {
                            Image img = PickCache.getInstance().getImage("/image/chat/task.png");
                            g.drawRegion(img, 0, img.getHeight() / 3, img.getWidth() / 2, img.getHeight() / 3, 0, drawXWithFlag - img.getWidth() / 2, ScreenMetrics.fontHeight / 2 + y + 7, 36);
                        break;
                    }
                    case 13: {
                            Image img = PickCache.getInstance().getImage("/image/chat/task.png");
                            g.drawRegion(img, 0, img.getHeight() - img.getHeight() / 3, img.getWidth() / 2, img.getHeight() / 3, 0, drawXWithFlag - img.getWidth() / 2, ScreenMetrics.fontHeight / 2 + y + 7, 36);
                        break;
                    }
                    case 14: {
                            Image img = PickCache.getInstance().getImage("/image/chat/task.png");
                            g.drawRegion(img, img.getWidth() / 2, 0, img.getWidth() / 2, img.getHeight() / 3, 0, drawXWithFlag - img.getWidth()/2, ScreenMetrics.fontHeight / 2 + y + 7, 36);
                        break;
                    }
                    case 15: {
                            Image img = PickCache.getInstance().getImage("/image/chat/task.png");
                            g.drawRegion(img, img.getWidth()/2, img.getHeight() /3, img.getWidth() / 2, img.getHeight() / 3, 0, drawXWithFlag - img.getWidth()/2, ScreenMetrics.fontHeight / 2 + y + 7, 36);
                        break;
                    }
                    case 16: {
                            Image img = PickCache.getInstance().getImage("/image/chat/task.png");
                            g.drawRegion(img, img.getWidth()/2, img.getHeight() - img.getHeight() / 3, img.getWidth() / 2, img.getHeight() / 3, 0, drawXWithFlag - img.getWidth()/2, ScreenMetrics.fontHeight / 2 + y + 7, 36);
                        break;
                    }
                    case 19: {
                            Image img = PickCache.getInstance().getImage("/image/chat/vip.png");
                            g.drawImage(img, drawX, (ScreenMetrics.fontHeight - img.getHeight()) / 2 + y, 20);
                        break;
                    }
                    case 20: {
                            Image img = PickCache.getInstance().getImage("/image/chat/race1.png");
                            g.drawImage(img, drawX, (ScreenMetrics.fontHeight - img.getHeight()) / 2 + y, 20);
                        break;
                    }
                    case 21: {
                            Image img = PickCache.getInstance().getImage("/image/chat/race2.png");
                            g.drawImage(img, drawX, (ScreenMetrics.fontHeight - img.getHeight()) / 2 + y, 20);
                        break;
                    }
                    case 17: {
                            Image img = PickCache.getInstance().getImage("/newui/camp1_s.png");
                            // These icons are placed at the line top rather than centred.
                            g.drawImage(img, drawX + 1, y, 20);
                        break;
                    }
                    case 18: {
                            Image img = PickCache.getInstance().getImage("/newui/camp2_s.png");
                            g.drawImage(img, drawX + 1, y, 20);
                        break;
                    }
                }
                g.setClip(cx, cy, cw, ch);
            } else if (type != 3) {
                // A negative outline color, as passed by drawLines, means plain text in baseColor;
                // otherwise UiHelper.drawOutlinedTextFull gets both colors.
                if (outlineColor < 0) {
                    g.setColor(baseColor);
                    g.drawString(text, drawX, y, anchor);
                } else {
                    UiHelper.drawOutlinedTextFull(g, text, false, drawX, y, baseColor, outlineColor, anchor);
                }
            }
        }
    }

    /**
     * Finds each marker of tagsToFind in order, each search starting after the previous marker,
     * and stores their positions in tagPositions; returns true only if the last marker is found.
     */
    private static boolean matchTags(String raw, int fromIdx, String[] tagsToFind) {
        boolean ok = false;
        int afterTag = fromIdx;
        int i = 0;
        while (i < tagsToFind.length) {
            int posCur = fromIdx;

            while (true) {
                int pos = raw.indexOf(tagsToFind[i], posCur);
                // 前面带 '&' 的是转义，跳过
                if (pos != -1 && pos > 0 && raw.charAt(pos - 1) == '&') {
                    posCur = pos + 1;
                    continue;
                }
                if (pos != -1) {
                    tagPositions[i] = pos;
                    afterTag = pos + tagsToFind[i].length();
                    if (i == tagsToFind.length - 1) {
                        ok = true;
                    }
                    i++;
                    fromIdx = afterTag;
                    break;
                }
                // A missing marker ends the match with false; tagPositions may then hold partial
                // positions, which callers ignore because parseTag runs only on true.
                return ok;
            }

        }
        return ok;
    }

    private int partWidth(int i) {
        // Image parts count a fixed 20 pixels whatever their placeholder text; other parts use the
        // current font.
        return types[i] == 2 ? 20 : ScreenMetrics.font.stringWidth(texts[i]);
    }

    private static int parseColor(String hexWithPrefix) {
        int c = 0xFFFFFF;
        try {
            // 解析失败时使用默认白色
            c = Integer.parseInt(hexWithPrefix.substring(2), 16);
        } catch (Exception ex) {
        }
        return c;
    }

    public static String tagWithInt(String tag, int value) {
        // The tag string is used as the color field, so tagWithInt("0xFF0000", 7) gives
        // "<COL=0xFF0000|7>".
        return colorTag(tag, new StringBuilder().append(value).toString());
    }

    /**
     * 按分隔符拆为字符串数组，并每个元素再去掉内部换行。
     */
    private static String[] splitLines(String raw, String sep) {
        int start = 0;
        int len = raw.length();
        int n = 0;
        // 计算段数
        int i = 0;
        // In the counting pass, "a/mb" gives two pieces; a trailing separator adds no empty piece,
        // so "a/m" gives one, and an empty raw gives an empty array.
        while (i < len) {
            i = raw.indexOf(sep, i);
            n++;
            if (i != -1) {
                i += sep.length();
            } else {
                break;
            }
        }
        String[] out = new String[n];
        int idx = 0;
        while (start < len) {
            int end = raw.indexOf(sep, start);
            idx++;
            if (end != -1) {
                out[idx - 1] = raw.substring(start, end);
                // Newlines are removed from each piece, so only "/m" breaks lines.
                out[idx - 1] = removeNewlines(out[idx - 1]);
                start = end + sep.length();
            } else {
                out[idx - 1] = raw.substring(start);
                out[idx - 1] = removeNewlines(out[idx - 1]);
                break;
            }
        }
        return out;
    }

    /**
     * 统计字符串中 '<' 的数量，用于预分配段数组大小。
     */
    private static int countTags(String raw) {
        // Capacity is 1 for the tail plus 2 per '<', since parseTag adds at most a leading text
        // part and the tag part; escaped or unmatched '<' only enlarge the estimate.
        int n = 1; // 尾随 "结束内容" 也预留一段
        int p = 0;
        // 每个 '<' 最多带来标签前文本和标签本身两段
        while ((p = raw.indexOf(60, p)) != -1) {
            p++;
            n += 2;
        }
        return n;
    }

    /**
     * 按 maxWidth 逐字符折行，生成新的 RichText。
     */
    private RichText wrap(int maxWidth) {
        int lines = 0;
        int lineX = 0;
        int j = 0;
        // 第一遍统计需要的段数
        while (j < count) {
            lines++;
            if (newLineFlags[j]) {
                lineX = 0;
            }
            int len = texts[j].length();
            for (int k = 0; k < len; k++) {
                int seg;
                // An image part adds 20 pixels per placeholder character, so the usual
                // one-character "a" takes 20.
                if (types[j] == 2) {
                    seg = partWidth(j);
                } else {
                    seg = ScreenMetrics.font.charWidth(texts[j].charAt(k));
                }
                // The break test is strict: a line whose total would reach maxWidth exactly breaks
                // before that character.
                if (lineX + seg < maxWidth) {
                    lineX += seg;
                } else {
                    lines++;
                    lineX = 0 + seg;
                }
            }
            j++;
        }
        // 第二遍：重新切分
        RichText out = new RichText(lines);
        // pending is the X offset of the next part on the current line; a part emitted with
        // pending 0 is flagged as a new line.
        int pending = 0; // 待累加到下一段开头的偏移
        int base = 0;     // 当前字符序列起始字符索引
        lineX = 0;
        j = 0;
        while (j < count) {
            if (newLineFlags[j]) {
                // An empty part that starts a line has no characters to emit, so a blank part is
                // added here to keep the line.
                if (texts[j].length() == 0) {
                    out.addPart("", (byte) -1, -1, -1, 0, true);
                }
                pending = 0;
                lineX = 0;
            }
            int len = texts[j].length();
            for (int k = 0; k < len; k++) {
                int seg;
                if (types[j] == 2) {
                    seg = partWidth(j);
                } else {
                    seg = ScreenMetrics.font.charWidth(texts[j].charAt(k));
                }
                // Worked example with 10-pixel characters and maxWidth 30: "abcd" adds 10 and 20,
                // then 30 fails at 'c', so "ab" is emitted at the current offset and lineX
                // restarts at 10. The final step emits "cd" as a new line and pending becomes 20.
                if (lineX + seg < maxWidth) {
                    lineX += seg;
                } else {
                    String sub = texts[j].substring(base, k);
                    boolean nl = pending == 0;
                    // When the very first character of a part overflows, an empty part is emitted
                    // just to end the line.
                    if (sub.length() == 0 && seg > 0) {
                        // 段首字符即超宽：输出一个空段来换行
                        out.addPart("", (byte) -1, -1, -1, pending, nl);
                    } else {
                        out.addPart(sub, types[j], values[j], secondaryValues[j], pending, nl);
                    }
                    pending = 0;
                    lineX = 0 + seg;
                    base = k;
                }
                // The last character flushes the remaining slice, and pending carries lineX so the
                // next input part continues on the same line at that X.
                if (k == len - 1) {
                    String sub = texts[j].substring(base, k + 1);
                    boolean nl = pending == 0;
                    out.addPart(sub, types[j], values[j], secondaryValues[j], pending, nl);
                    base = 0;
                    pending = lineX;
                }
            }
            j++;
        }
        return out;
    }

    /**
     * 去掉字符串中所有换行符。
     */
    private static String removeNewlines(String s) {
        // 10 is '\n'; only that character is removed, and each occurrence rebuilds the string.
        int nl = s.indexOf(10/*换行*/);
        for (; nl != -1; nl = s.indexOf(10/*换行*/)) {
            s = new StringBuilder().append(s.substring(0, nl)).append(s.substring(nl + 1)).toString();
        }
        return s;
    }

    /**
     * 删除每段中的 &。
     */
    private void stripAmpersands() {
        for (int i = 0; i < count; i++) {
            StringBuffer sb = new StringBuffer(texts[i]);
            int j = 0;
            while (j < sb.length()) {
                // Index j advances even after a deletion, so "&&" leaves a single '&', giving an
                // escape for a literal ampersand.
                if (sb.charAt(j) == 38/*&*/) {
                    sb.deleteCharAt(j);
                }
                j++;
            }
            texts[i] = sb.toString();
        }
    }

    /**
     * 若段内容以 "/c" 开头，移除并把该段及同一行的后续段标记为居中。
     */
    private void markCenteredLines() {
        for (int i = 0; i < count; i++) {
            // The "/c" prefix is checked at the start of every part, not only at line starts; a
            // match strips it and centers that part and the following parts up to the next
            // new-line part.
            if (texts[i].length() >= "/c".length()) {
                String prefix = CENTER_MARK;
                int len = prefix.length();
                int j = 0;
                boolean match;
                while (true) {
                    if (j >= len) {
                        match = true;
                        break;
                    }
                    if (texts[i].charAt(j) != prefix.charAt(j)) {
                        match = false;
                        break;
                    }
                    j++;
                }
                if (match) {
                    texts[i] = texts[i].substring(len);
                    centered[i] = 1;
                    j = i + 1;
                    while (j < count && !newLineFlags[j]) {
                        centered[j] = 1;
                        j++;
                    }
                }
            }
        }
    }

    public int getLineCount() {
        return lineCount;
    }

    /**
     * Draws at most maxLines lines from startLine, clamped to lineCount, each lineHeight below the
     * previous, and returns the y after the last drawn line.
     */
    public int drawLines(Graphics g, int x, int y, int startLine, int maxLines, int lineHeight, int color) {
        for (int j = startLine; j < startLine + maxLines && j < lineCount; j++) {
            drawLine(g, j, x, y, color, -1);
            y += lineHeight;
        }
        return y;
    }

    /**
     * highlightColor is passed as the outline color for plain parts, so a negative value draws
     * them as drawLines does.
     */
    public int drawLinesWithHighlight(Graphics g, int x, int y, int startLine, int maxLines, int lineHeight, int baseColor, int highlightColor) {
        for (int j = startLine; j < startLine + maxLines && j < lineCount; j++) {
            drawLine(g, j, x, y, baseColor, highlightColor);
            y += lineHeight;
        }
        return y;
    }

    public void setHighlighted(boolean h) {
        highlighted = h;
    }

    /** 选中下一个链接（跳过当前及相邻段），成功返回 true。 */
    public boolean selectNextLink() {
        // Needs an existing selection; the search starts two parts ahead so the neighbour
        // highlighted with the current link is skipped, and on failure the selection is unchanged.
        if (selectedIndex != -1) {
            int i = selectedIndex + 2;
            while (i < texts.length) {
                if (types[i] == 1) {
                    selectedIndex = i;
                    return true;
                }
                i++;
            }
        }
        return false;
    }

    public void selectFirstLink() {
        selectedIndex = -1;
        for (int i = 0; i < texts.length; i++) {
            // Only link parts with a positive secondary value qualify here, while selectNextLink
            // accepts any link part; highlighting is turned on even if none is found.
            if (types[i] == 1 && secondaryValues[i] > 0) {
                selectedIndex = i;
                break;
            }
        }
        highlighted = true;
        setHighlighted(true);
    }

    public void clearSelection() {
        selectedIndex = -1;
        setHighlighted(false);
        highlighted = false;
    }

    /** 取选中链接及其前后相邻链接段拼接的文本。 */
    public String getSelectedText() {
        StringBuffer sb = new StringBuffer();
        if (selectedIndex != -1 && highlighted) {
            // Joins link parts at the selected index and its two neighbours, which rebuilds a link
            // that wrap split across adjacent parts.
            for (int i = selectedIndex - 1; i <= selectedIndex + 1; i++) {
                if (i >= 0 && i < texts.length && types[i] == 1) {
                    sb.append(texts[i]);
                }
            }
        }
        return sb.toString();
    }

    /** 取选中链接的 2 个关联值。 */
    public int[] getSelectedValues() {
        // Returns a new array {primary, secondary} on each call, or null when nothing is selected.
        return selectedIndex != -1
                ? new int[]{values[selectedIndex], secondaryValues[selectedIndex]}
                : null;
    }

    public int getTotalWidth() {
        int w = 0;
        // Sums every part across all lines with partWidth, so the result is a single-line width,
        // not the wrapped width.
        for (int i = 0; i < count; i++) {
            w += partWidth(i);
        }
        return w;
    }
}
