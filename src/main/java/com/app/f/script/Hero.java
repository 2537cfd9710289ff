/*
 * Player-side fighter built from a packet. readHero decodes the member profile and stats, builds
 * an Avatar from the profile, takes the avatar offsets as the unit size, then loads the portrait
 * and overlay images. paintUnit draws the body or death aura, a status bar, the shared Fighter
 * overlays and a timed bubble, then updates action state and advances the avatar one frame. Action
 * kinds pass through mapActionCode and resolveAction before they reach the avatar.
 */
package com.app.f.script;

import com.app.avatar.Avatar;
import com.app.cache.ChainedCache;
import com.app.cache.PickCache;
import com.app.font.BitmapFont;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.player.stats.Member;
import com.app.net.Packet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hero extends Fighter {
    public Member profile;
    public Avatar animator;
    Image portrait;
    Image shadowImage;
    Image confirmImage;
    public String bubbleText;
    byte idleAction = (byte) (ScreenMetrics.fontHeight + 6);
    int bubbleTimer = 0;

    private void resetIdle() {
        // When idle kind 11 reaches frame position 3, the kind switches to 124, which
        // resolveAction sends to the avatar as action 2.
        if (getKind() == (byte) 11 && getAction() == (byte) 3) {
            setKind((byte) 124);
        }
    }

    private byte resolveAction() {
        // Codes 124 and 123 become avatar actions 2 and 3, and other mapped codes pass through
        // unchanged; kind -1 therefore ends as 2 by way of 124.
        byte b = mapActionCode(kind);
        if (b == 124) {
            return (byte) 2;
        }
        if (b == 123) {
            return (byte) 3;
        }
        return b;
    }

    public static Fighter readHero(Packet p) {
        Hero h = new Hero();
        h.profile = Member.read(p);
        // Maximums come before current values because the setters clamp. loadResources runs last
        // because it reads the profile's gender and appearance mode.
        h.setMaxHp(p.readInt());
        h.setMaxMp(p.readInt());
        h.setHp(p.readInt());
        h.setMp(p.readInt());
        h.energy = p.readShort();
        h.animator = Avatar.fromCharacter(h.profile);
        h.animator.updateOffsets();
        h.width = h.animator.getOffsetX();
        h.height = h.animator.getOffsetY();
        h.yOffset = 0;
        h.loadResources();
        return h;
    }

    private void drawBubble(Graphics g, int centerX, int bottomY) {
        if (bubbleText != null) {
            // A bubble stays for 15 paint calls, then clears and resets the timer so the next text
            // starts fresh.
            if (this.bubbleTimer < 15) {
                UiHelper.drawOutlinedTextFull(g, this.bubbleText, false, centerX - (ScreenMetrics.font.stringWidth(this.bubbleText) / 2), (bottomY - (this.portrait.getHeight() / 2)) - ScreenMetrics.font.getHeight(), 2404583, 0, 20);
                this.bubbleTimer++;
            } else {
                this.bubbleText = null;
                this.bubbleTimer = 0;
            }
        }
    }

    private void drawStatusBar(Graphics g, int cx, int y) {
        int width;
        Image indicator = PickCache.getInstance().getImage("/image/round/Indicator.png");
        Image fill = PickCache.getInstance().getImage("/image/round/Fill.png");
        g.drawRegion(indicator, 0, 8, 20, 15, 0, cx - 20, (y - this.height) - 11, 20);
        g.drawRegion(indicator, 0, 8, 20, 15, 2, cx + 20, (y - this.height) - 11, 24);
        // Bars are 36 pixels at full. HP 50 of 200 gives fh 9 and st 25, which is below 36, so row
        // 2 of Fill.png (source y 10) is used; st of 67 or more uses row 0.
        int fh = (getHp() * 36) / getMaxHp();
        int st = (getHp() * 100) / getMaxHp();
        if (st < 36) {
            width = 2;
        } else if (st >= 67) {
            width = 0;
        } else {
            width = 1;
        }
        UiHelper.drawTiledRegion(g, fill, 0, width * 5, fill.getWidth(), 3, fh, (cx - 20) + 2, ((y - this.height) - 11) + 2, 0);
        int mh = (getMp() * 36) / getMaxMp();
        // The MP bar always uses row 3 (source y 15) and sits 4 pixels below the HP bar.
        UiHelper.drawTiledRegion(g, fill, 0, 3 * 5, fill.getWidth(), 3, mh, (cx - 20) + 2, (((y - this.height) - 11) + 2) + (3 + 1), 0);
        if (FieldManager.getInstance().battleMode != 2) {
            // The energy bar is 36 pixels wide at 10000, so energy 5000 draws 18 pixels; it is
            // skipped when battleMode is 2.
            UiHelper.fillColorRect(g, (cx - 20) + 2, (((y - this.height) - 11) + 2) + ((3 + 1) + 6), (this.energy * 36) / 10000, 2, 16711680);
        }
        BitmapFont mfont = BitmapFont.getFont(14);
        // The level number ends at the bar's left edge, at cx - 20, by subtracting its own width.
        mfont.drawText(g, String.valueOf(this.profile.level), (cx - 20) - (mfont.getWidth() * String.valueOf(this.profile.level).length()), (y - this.height) - 6 - mfont.getHeight() / 2);
        UiHelper.drawOutlinedText(g, this.profile.name, false, cx - (ScreenMetrics.font.stringWidth(this.profile.name) / 2), ((y - this.height) - 11) - ScreenMetrics.font.getHeight(), UiHelper.getColorOfLevel(this.profile.rank), 0);
        drawBuffIcons(g, cx - 20, (((((y - this.height) - 11) + 2) + 3) + 1) + 9);
        if (this.attacking) {
            g.drawImage(this.confirmImage, cx + 20, y - this.height, 36);
        }
    }

    private void drawFeetShadow(Graphics g, int cx, int y) {
        UiHelper.clipToScreen(g);
        g.drawImage(this.shadowImage, cx - (this.shadowImage.getWidth() / 2), y + (this.shadowImage.getHeight() / 2), 36);
    }

    @Override
    public void drawSprite(Graphics g, int x, int y) {
        // Subtracting half the width and height with anchor 20 (TOP|LEFT) centres the portrait on
        // x, y.
        g.drawImage(this.portrait, (x + 0) - (this.portrait.getWidth() / 2), (y + 0) - (this.portrait.getHeight() / 2), 0 | 20);
        UiHelper.drawOutlinedTextFull(g, this.profile.name, false, (x - (ScreenMetrics.font.stringWidth(this.profile.name) / 2)) + 0, ((y - (this.portrait.getHeight() / 2)) + 0) - ScreenMetrics.font.getHeight(), 6311019, UiHelper.getColorOfLevel(this.profile.rank), 0 | 20);
    }

    @Override
    public void paintUnit(Graphics g2d) {
        // Each later draw call paints over earlier ones, so floating texts and the bubble land
        // above the body.
        if (isHighlighted()) {
            drawShadow(g2d);
        }
        // Bit 29 swaps the avatar for the aura and hides the status bar and feet shadow.
        boolean dead = hasBit((byte) 29);
        if (dead) {
            drawAura(g2d);
        } else {
            this.animator.draw(g2d, x, y);
        }
        if (!dead) {
            drawStatusBar(g2d, x, y);
        }
        drawHitNumbers(g2d, x, y);
        drawMissMark(g2d, x, y);
        drawActiveBuff(g2d, x, y);
        drawFloatTexts(g2d, x, y);
        if (!dead) {
            drawFeetShadow(g2d, x, y);
        }
        drawBubble(g2d, x, y);
        if (hasBit((byte) 1)) {
            resetAction();
        }
        resetIdle();
        this.animator.advance();
    }

    @Override
    public void setKind(byte kind) {
        this.kind = kind;
        // animator must already exist; readHero builds it before setting any HP, so this override
        // cannot run on a bare Hero.
        this.animator.setActionAndFacing(resolveAction(), mode);
    }

    public byte mapActionCode(byte v) {
        // For kind 125, avatar type 1 maps to 6, type 0 to 4 and type 3 to 25. Kind 126 maps to 7,
        // 5 and 25 in the same way. Any other type leaves the code unchanged.
        if (v == -1) {
            v = 124;
        } else if (v == 125) {
            if (this.animator.type == 1) {
                v = (byte) 6;
            } else if (this.animator.type == 0) {
                v = (byte) 4;
            } else if (this.animator.type == 3) {
                v = (byte) 25;
            }
        } else if (v == 126) {
            if (this.animator.type == 1) {
                v = (byte) 7;
            } else if (this.animator.type == 0) {
                v = (byte) 5;
            } else if (this.animator.type == 3) {
                v = (byte) 25;
            }
        }
        return v;
    }

    @Override
    public byte getAction() {
        return this.animator.getFramePosition();
    }

    @Override
    protected void loadResources() {
        super.loadResources();
        StringBuffer imagePath = new StringBuffer("/image/login/");
        // Gender 0 gives "m" and anything else "f": gender 1 with appearance mode 3 gives
        // /image/login/f3.png.
        if (this.profile.gender == (byte) 0) {
            imagePath.append("m");
        } else {
            imagePath.append("f");
        }
        imagePath.append(String.valueOf(this.profile.appearanceMode)).append(".png");
        this.portrait = ChainedCache.getInstance().getImage(imagePath.toString());
        // shadows[1] was just filled by super.loadResources, which is why the super call has to
        // come first.
        this.shadowImage = this.shadows[1];
        this.confirmImage = ChainedCache.getInstance().getImage("/image/round/ok.png");
    }
}
