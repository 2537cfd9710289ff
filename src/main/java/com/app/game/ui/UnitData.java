/*
 * Describes one unit type. read decodes fields in a fixed wire order and requests the icon, sprite
 * data and sprite image from FallbackCache. tryLoad is then polled until the icon and animation
 * report ready. On the first success it computes the sprite and hit boxes from animation frames 1
 * and 2. GameScreen takes the boxes through the copy methods and the mirrored x getters.
 */
package com.app.game.ui;

import com.app.avatar.SpriteData;
import com.app.avatar.SpriteRenderer;
import com.app.cache.FallbackCache;
import com.app.render.ResourceKeys;
import com.app.player.stats.ShortPair;
import com.app.battle.skill.SkillInfo;
import com.app.resource.ImageResource;
import com.app.net.Packet;
import com.app.ui.Box;

public class UnitData {

    String descText;
    String nameText;
    boolean isBoss;
    int nameId;
    int iconId;
    public byte type;
    ImageResource icon;
    /**
     * 动画帧数据
     */
    SpriteRenderer anim;
    boolean loaded;
    /**
     * 高度
     */
    public short boxH;
    /**
     * 宽度
     */
    public short boxW;

    /**
     * Both boxes are laid out as {x, y, width, height}, with y fixed at -10 and height at 20. They
     * stay all zero until initBoxes runs inside tryLoad.
     */
    private short[] hitBox = new short[4];
    private short[] spriteBox = new short[4];

    private void initBoxes() {
        SpriteData spriteData = anim.getData();

        // A frame spanning x 5 to 25 is mirrored to span -25 to -5. Joining the two gives a box
        // that fits the unit in either facing, and its size also becomes boxW and boxH.
        Box frameA = spriteData.getFrameSprite(1);

        // 与水平镜像后的帧合并，得到两个朝向都能覆盖的框
        Box box = Box.union(frameA, new Box(
                -(frameA.x + frameA.width),
                frameA.y,
                frameA.width,
                frameA.height));
        spriteBox[0] = (short) box.x;
        spriteBox[1] = -10;
        spriteBox[2] = (short) box.width;
        spriteBox[3] = 20;
        boxH = (short) box.height;
        boxW = (short) box.width;
        Box frameB = spriteData.getFrameSprite(2);
        // The hit box starts at 0 and reaches the right edge of frame 2, so a frame with x 4 and
        // width 16 gives width 20.
        hitBox[0] = 0;
        hitBox[1] = -10;
        hitBox[2] = (short) (frameB.x + frameB.width);
        hitBox[3] = 20;
    }

    /**
     * Direction 0 keeps the stored x; any other direction mirrors it to -x - width. A box at 0
     * with width 20 therefore becomes -20, covering -20 to 0. getSpriteX applies the same rule to
     * the sprite box.
     */
    public short getHitX(int dir) {
        return dir == 0 ? hitBox[0] : (short) (-hitBox[0] - hitBox[2]);
    }

    /**
     * Every read consumes bytes, so this order must match the sender exactly, and moving one read
     * shifts every later field. The label and part counts are bytes, so a negative count makes
     * array creation throw NegativeArraySizeException.
     */
    public void read(Packet packet) {
        nameText = packet.readString();
        nameId = packet.readInt();
        descText = packet.readString();
        frameW = packet.readByte();
        group = packet.readByte();
        type = packet.readByte();
        sizeA = packet.readByte();
        labelCount = packet.readByte();
        labels = packet.readStrings(labelCount);
        iconId = packet.readInt();
        tier = packet.readByte();
        weight = packet.readByte();
        level = packet.readByte();
        slotA = packet.readByte();
        slotB = packet.readByte();
        slotC = packet.readByte();
        slotD = packet.readByte();
        slotE = packet.readByte();
        slotF = packet.readByte();
        slotG = packet.readByte();
        partCount = packet.readByte();
        parts = new SkillInfo[partCount];
        for (int i = 0; i < partCount; i++) {
            parts[i] = SkillInfo.parse(packet, true);
        }
        spriteImageId = packet.readShort();
        spriteDataId = packet.readShort();
        frameH = packet.readByte();
        hp = packet.readInt();
        mp = packet.readInt();
        skillLevel = packet.readInt();
        speed = packet.readShort();
        defense = packet.readShort();
        adjustA = packet.readShort();
        adjustB = packet.readShort();
        adjustC = packet.readShort();
        adjustD = packet.readShort();
        hitRate = packet.readByte();
        dodgeRate = packet.readByte();
        costA = packet.readShort();
        // costB is not sent; it is always 100.
        costB = 100;
        bonusType = packet.readByte();
        // Only the bonus matching bonusType receives the int. Any other type still consumes the
        // int so that the hit-box pairs after it stay aligned.
        switch (bonusType) {
            case 0:
                bonusA = packet.readInt();
                break;
            case 1:
                bonusB = packet.readInt();
                break;
            case 2:
                bonusC = packet.readInt();
                break;
            default:
                packet.readInt();
                break;
        }
        hitBoxA.first = packet.readShort();
        hitBoxA.second = packet.readShort();
        hitBoxB.first = packet.readShort();
        hitBoxB.second = packet.readShort();
        hitBoxC.first = packet.readShort();
        hitBoxC.second = packet.readShort();
        isBoss = (type == 4);
        // Resources are requested by decimal id plus the first suffix and may not be ready yet,
        // which is why tryLoad polls isReady and ensureReady.
        icon = FallbackCache.getInstance().getPicResource(String.valueOf(iconId)
                + ResourceKeys.suffixes[0], (byte) 12);
        SpriteData spriteData = FallbackCache.getInstance()
                .getBinResource(String.valueOf(spriteDataId), (byte) 2);
        ImageResource imageRes = FallbackCache
                .getInstance().getPicResource(
                        (String.valueOf(spriteImageId) + ResourceKeys.suffixes[0]),
                        (byte) 3);
        anim = new SpriteRenderer(spriteData, imageRes);
    }
    int hp;
    int mp;
    public int skillLevel;
    public short speed;
    public short defense;
    public short adjustA;
    public short adjustB;
    public short adjustC;
    public short adjustD;
    public short costA;
    public short costB;
    public ShortPair hitBoxA =
            new ShortPair();
    public ShortPair hitBoxB =
            new ShortPair();
    public ShortPair hitBoxC =
            new ShortPair();



    public byte hitRate;
    public byte dodgeRate;
    public byte bonusType;
    public int bonusA;
    public int bonusB;
    public int bonusC;
    public byte weight;
    public byte slotA;
    public byte slotB;
    public byte slotC;
    public byte slotD;
    public byte slotE;
    public byte slotF;
    public byte slotG;
    byte frameW;
    byte frameH;
    byte group;
    byte sizeA;
    byte labelCount;
    String[] labels;
    byte tier;
    public byte level;

    short spriteImageId;
    short spriteDataId;
    public int counter;
    public boolean active;
    /**
     * Selects in GameScreen whether position and skin values come from the per-slot tile arrays or
     * from the packed values.
     */
    public boolean computedPosition;
    byte partCount;
    SkillInfo[] parts;

    public UnitData() {
    }

    /**
     * The checks run in order and stop at the first missing or unready resource, returning false.
     * After the first success, loaded stays true, so later calls skip every check, return true,
     * and never rerun initBoxes.
     */
    public boolean tryLoad() {
        boolean ready = true;
        if (!loaded) {
            if (icon == null) {
                ready = false;
            } else if (!icon.isReady()) {
                ready = false;
            } else if (anim == null) {
                ready = false;
            } else if (!anim.ensureReady()) {
                ready = false;
            } else {
                loaded = true;
                initBoxes();
                ready = loaded;
            }
        }

        return ready;
    }

    public short getSpriteX(int index) {
        return index == 0 ? spriteBox[0] : (short) (-spriteBox[0] - spriteBox[2]);
    }

    public short[] copyHitBox() {
        // A fresh array is returned each time, so callers can overwrite entries without changing
        // the stored box.
        short[] dst = new short[hitBox.length];
        for (int i = 0; i < dst.length; i++) {
            dst[i] = hitBox[i];
        }
        return dst;
    }
    public short[] copySpriteBox() {
        short[] dst = new short[spriteBox.length];
        for (int i = 0; i < dst.length; i++) {
            dst[i] = spriteBox[i];
        }
        return dst;
    }

}
