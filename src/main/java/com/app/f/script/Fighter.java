/*
 * Base battle unit that holds clamped HP and MP, a queue of pending hit descriptors, a buff list
 * and floating texts. It draws the per-unit overlays that subclasses combine in paintUnit.
 * BattleLoader fills stats, hits and bit 29 from packets. The draw helpers then consume the first
 * queued entry per call, counting its size or priority down and dropping it once that goes
 * negative. getHits and getBuffs create their lists on demand and so never return null.
 * loadResources has to run before any text overlay draws, because the fonts array is filled there.
 */
package com.app.f.script;

import com.app.avatar.Sprite;
import com.app.cache.ChainedCache;
import com.app.cache.PickCache;
import com.app.font.BitmapFont;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.battle.scene.AbstractEntity;
import com.app.game.stats.Animation;
import com.app.game.stats.Descriptor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Fighter extends AbstractEntity {
    protected ObjectList targets;
    byte facing;
    protected Descriptor damageEffect;
    private boolean highlighted;
    private boolean selectable;
    private int hp;
    private int mp;
    private int maxHp;
    private int maxMp;
    private ObjectList pendingHits;
    private ObjectList buffs;
    /**
     * hpPercent is read here only by getHpState, where any value below 50 gives state 0 and
     * anything else gives 1.
     */
    public byte hpPercent;
    Sprite aura;
    public boolean attacking;
    public Descriptor[] hits;
    public byte side;
    public short rangeX;
    public short rangeY;
    public byte level;
    public short energy;
    public short yOffset;
    public ObjectList floatTexts;
    protected BitmapFont[] fonts;
    /**
     * Filled in loadResources from shadow_b, shadow_m and shadow_s in that order; Hero uses index
     * 1.
     */
    protected Image[] shadows = new Image[3];

    public int getMaxHp() {
        return maxHp;
    }

    public int getMaxMp() {
        return maxMp;
    }

    /**
     * Clamps to the range 0 to maxHp, so setMaxHp must be called first: with maxHp 100, setHp(150)
     * stores 100 and setHp(-5) stores 0.
     */
    public void setHp(int v) {
        if (v < 0) {
            hp = 0;
        } else if (v > maxHp) {
            hp = maxHp;
        } else {
            hp = v;
        }
    }

    public void addHit(Descriptor d) {
        if (pendingHits == null) pendingHits = new ObjectList();
        pendingHits.add(d);
    }

    public void addTarget(Fighter f) {
        if (targets == null) targets = new ObjectList();
        targets.add(f);
    }

    // Replaces any buff with the same id and queues its name as a floating text.
    public void setClickListener(Buff b) {
        if (buffs == null) buffs = new ObjectList();
        int i = 0;
        // Stepping i back after removeAt makes the loop recheck the element that shifted into slot
        // i, so every entry with the same id is removed.
        while (i < buffs.size()) {
            if (((Buff) buffs.get(i)).buffId == b.buffId) {
                buffs.removeAt(i);
                i--;
            }
            i++;
        }
        buffs.add(b);
        if (floatTexts == null) floatTexts = new ObjectList();
        Animation a = new Animation();
        a.text = b.buffName;
        // The float text's colour choice in drawFloatTexts follows this copied positive flag.
        a.active = b.positive;
        floatTexts.add(a);
    }

    public abstract void drawSprite(Graphics g, int x, int y);

    public void setHighlighted(boolean v) {
        highlighted = v;
    }

    public void setMp(int v) {
        if (v < 0) {
            mp = 0;
        } else if (v > maxMp) {
            mp = maxMp;
        } else {
            mp = v;
        }
    }

    public void removeHit(Descriptor d) {
        if (pendingHits == null) {
            pendingHits = new ObjectList();
        } else {
            pendingHits.remove(d);
        }
    }

    public void removeTarget(Fighter f) {
        if (targets != null) {
            targets.remove(f);
        }
    }

    public abstract void paintUnit(Graphics g);

    /**
     * Icons run left to right, one frame width apart, with anchor 20 (TOP|LEFT). Each overlay
     * image sits 1 pixel inside its frame. The overlay path is built from the buff's turns value,
     * and the frame image depends on positive.
     */
    protected void drawBuffIcons(Graphics g, int cx, int y) {
        ObjectList buffs = getBuffs();
        for (int i = 0; i < buffs.size(); i++) {
            Buff b = (Buff) buffs.get(i);
            Image overlay = ChainedCache.getInstance().getImage(new StringBuilder("/buff/").append(b.turns).toString());
            String path = b.positive ? "/image/main/f_r.png" : "/image/main/f_g.png";
            Image frame = PickCache.getInstance().getImage(path);
            g.drawImage(frame, frame.getWidth() * i + cx, y, 20);
            g.drawImage(overlay, frame.getWidth() * i + cx + 1, y + 1, 20);
        }
    }

    public void setMaxHp(int v) {
        maxHp = v;
    }

    public void drawShadow(Graphics g) {
        // The selection ring is placed 25 pixels left of and 8 above the unit position, with side
        // 1 passed to UiHelper as a flag.
        UiHelper.drawSelectedRound(g, x - 25, y - 8, side == 1);
    }

    // Draws only the first buff that has an animation.
    protected void drawActiveBuff(Graphics g, int cx, int y) {
        boolean flipX = false;
        ObjectList buffs = getBuffs();
        int i = 0;
        while (i < buffs.size()) {
            Buff buff = (Buff) buffs.get(i);
            if (buff.animation == null) {
                i++;
            } else {
                // Slot 1 lifts the animation by the full unit height, slot 2 keeps the base y, and
                // any other slot lifts it by half; with height 60 and slot 0 it draws at y - 30.
                switch (buff.slot) {
                    case 1:
                        y -= height;
                        break;
                    case 2:
                        break;
                    default:
                        y -= height / 2;
                        break;
                }
                // Any nonzero mode flips the buff animation horizontally.
                if (getMode() == 0) {
                    flipX = false;
                } else {
                    flipX = true;
                }
                buff.drawFrame(g, cx, y, flipX);
                // The break ends the scan after the first animated buff; buffs without an
                // animation only advance i.
                break;
            }
        }
    }

    public void removeBuff(short id) {
        int i = 0;
        // With no list yet there is nothing to remove, so an empty list is created and the method
        // returns.
        if (buffs == null) {
            buffs = new ObjectList();
            return;
        }
        while (i < buffs.size()) {
            if (((Buff) buffs.get(i)).buffId == id) {
                buffs.removeAt(i);
                i--;
            }
            i++;
        }
    }

    public void setMaxMp(int v) {
        maxMp = v;
    }

    public void drawSelectHand(Graphics g) {
        // The hand shows only when subStage is nonzero and the unit has the focus of its target
        // menu (isSelectable). It stays hidden for side 0 in subStage 2 and for side 1 in
        // subStage 1.
        if (FieldManager.getInstance().subStage != 0 && isSelectable()) {
            short bx = x;
            short by = y;
            // Shifts left by two glyph widths per level digit: glyph width 6 and level 12 give x =
            // x - 20 - 24.
            int x = bx - 20 - BitmapFont.getFont(14).getWidth() * String.valueOf(level).length() * 2;
            int y = by - height;
            if ((side != 0 || FieldManager.getInstance().subStage != 2) && (side != 1 || FieldManager.getInstance().subStage != 1)) {
                g.drawImage(ChainedCache.getInstance().getImage("/image/round/hand"), x, y, 20);
            }
        }
    }

    protected void drawHitNumbers(Graphics g, int cx, int y) {
        // Only the head of the pending-hit queue is drawn per call, so queued hits show one after
        // another.
        if (getHits().size() != 0) {
            BitmapFont mfont;
            byte mclass;
            Descriptor hit = (Descriptor) getHits().get(0);
            if (hit != null) {
                int offset = 0;
                // Size counts down once per call and sets the rise above the head. Size 8 gives
                // offset 0, 7 gives 6, 6 gives 10 and 5 gives 14. Sizes 4 through 0 give 15
                // through 19, so the number climbs fast and then slows. At -1 the hit is removed.
                if (hit.size > 6) {
                    offset = (8 - hit.size) * 6;
                } else if (hit.size > 4) {
                    offset = ((7 - hit.size) * 4) + 6;
                } else if (hit.size < 0) {
                    // When a kind 3 hit expires, a new descriptor goes into damageEffect, so
                    // drawMissMark shows its fixed text on the following calls.
                    if (hit.kind == 3) {
                        damageEffect = new Descriptor();
                    }
                    removeHit(hit);
                    return;
                } else {
                    offset = ((5 - hit.size) * 1) + 14;
                }
                hit.size--;
                UiHelper.clipToScreen(g);
                String txt = String.valueOf(Math.abs(hit.count));
                BitmapFont bg = fonts[1];
                // Kinds 1 and 3 show numbers: font 1 if enabled, else font 0, with hit.mode as the
                // draw mode. Other kinds use font 2 with side as the mode, and kinds 0 and 2
                // replace the number with fixed text.
                if (hit.kind == 1 || hit.kind == 3) {
                    if (hit.enabled) {
                        mfont = fonts[1];
                    } else {
                        mfont = fonts[0];
                    }
                    mclass = hit.mode;
                    // txt already holds the absolute value, so the sign is inverted for display:
                    // count 120 shows "-120" and count -30 shows "+30".
                    if (hit.count >= 0) {
                        txt = "-" + txt;
                    } else {
                        txt = "+" + txt;
                    }
                } else {
                    mfont = fonts[2];
                    if (hit.kind == 0) {
                        txt = "\u672a\u547d\u4e2d";
                    }
                    if (hit.kind == 2) {
                        txt = "\u8eb2\u95ea";
                    }
                    mclass = side;
                }
                // Centred by glyph width times length, so a 6-pixel font and "-120" shift left by
                // 12. The text sits 23 pixels plus the offset above the head.
                mfont.drawTextRow(g, txt, cx - (mfont.getWidth() * txt.length()) / 2, y - height - 23 - offset, mclass);
            }
        }
    }

    public void drawAura(Graphics g) {
        if (hasBit((byte) 29)) {
            // The aura sprite is chosen by side on first use and then reused; it only draws while
            // bit 29 is set.
            if (aura == null) {
                if (side == 0) {
                    aura = Sprite.getDeath1Sprite();
                } else {
                    aura = Sprite.getDeath2Sprite();
                }
            }
            if (aura != null) {
                aura.draw(g, x, y);
            }
        }
    }

    protected void drawMissMark(Graphics g, int x, int y) {
        if (damageEffect != null) {
            // damageEffect counts its size down once per call and clears itself once the size goes
            // negative. Its text sits 5 pixels left of centre and 23 above the head.
            if (damageEffect.size < 0) {
                damageEffect = null;
                return;
            }
            damageEffect.size--;
            UiHelper.clipToScreen(g);
            BitmapFont mfont = fonts[2];
            String txt = "\u683c\u6321";
            mfont.drawTextRow(g, txt, x - 5 - (mfont.getWidth() * txt.length()) / 2, y - height - 23, side);
        }
    }

    protected void drawFloatTexts(Graphics g, int x, int y) {
        if (floatTexts != null && floatTexts.size() != 0) {
            Animation floatText = (Animation) floatTexts.get(0);
            int yy = 0;
            // Uses the same rise schedule as drawHitNumbers: priority 8 rises 0, 5 rises 14 and 0
            // rises 19, and the text is removed below 0. Colour depends on active, which
            // setClickListener copies from the buff's positive flag.
            if (floatText.priority > 6) {
                yy = (8 - floatText.priority) * 6;
            } else if (floatText.priority > 4) {
                yy = ((7 - floatText.priority) * 4) + 6;
            } else if (floatText.priority < 0) {
                floatTexts.removeAt(0);
                return;
            } else {
                yy = ((5 - floatText.priority) * 1) + 14;
            }
            floatText.priority--;
            int color = 2404583;
            if (floatText.active) {
                color = 16733015;
            }
            UiHelper.drawOutlinedText(g, floatText.text, false, x - (ScreenMetrics.font.stringWidth(floatText.text) / 2), (y - height) - yy, color, 0);
        }
    }

    public void setFacing(byte b) {
        facing = b;
    }

    public boolean isSelectable() {
        return isFocused();
    }

    public void resetAction() {
        // The idle kind depends on the subtype: UnitSprite gets 3 and Hero gets 11. Clearing bit 1
        // means Hero.paintUnit, which calls this only while the bit is set, resets once per set.
        if (this instanceof UnitSprite) {
            setKind((byte) 3);
        } else if (this instanceof Hero) {
            setKind((byte) 11);
        }
        clearBit((byte) 1);
    }

    public int getHpState() {
        if (hpPercent < 50) {
            return 0;
        }
        return 1;
    }

    public byte getAction() {
        return (byte) 0;
    }

    public boolean hasNoTargets() {
        return targets == null || targets.size() <= 0;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public ObjectList getHits() {
        if (pendingHits == null) {
            pendingHits = new ObjectList();
        }
        return pendingHits;
    }

    public ObjectList getBuffs() {
        if (buffs == null) {
            buffs = new ObjectList();
        }
        return buffs;
    }

    public byte getFacing() {
        return facing;
    }

    protected void loadResources() {
        // The null check on fonts makes loading happen once per unit, even though Hero's override
        // calls it through super.
        if (fonts == null) {
            fonts = new BitmapFont[3];
            fonts[0] = BitmapFont.getFont(8);
            fonts[1] = BitmapFont.getFont(9);
            fonts[2] = BitmapFont.getFont(10);
            shadows[0] = ChainedCache.getInstance().getImage("/image/main/shadow_b.png");
            shadows[1] = ChainedCache.getInstance().getImage("/image/main/shadow_m.png");
            shadows[2] = ChainedCache.getInstance().getImage("/image/main/shadow_s.png");
        }
    }

    public int getHp() {
        return hp;
    }

    public int getMp() {
        return mp;
    }
}
