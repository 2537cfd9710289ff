/*
 * Decodes a map sprite from a Packet, keeps it in step with a matching actor and draws it relative
 * to the MapView camera. read builds the Member and Avatar, then bindToActor searches
 * SpriteManager's actor list for the same member id and either starts a move there or sets the
 * avatar to action 0. checkArrival, polled afterwards, ends the move when the RouteWalker reports
 * done. render and drawShadow draw the avatar, its label and its shadow, each gated by GameConfig
 * options.
 */
package com.app.player.stats;

import com.app.ai.movement.RouteWalker;
import com.app.avatar.Avatar;
import com.app.battle.scene.SpriteManager;
import com.app.camp.ui.MapView;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.f.sprite.FlaggedSprite;
import com.app.net.Packet;
import com.app.settings.GameConfig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Npc extends FlaggedSprite {
    public Member member;
    public Avatar avatar;
    /**
     * Non-null whenever moving is true, because moveTo sets both together and checkArrival clears
     * both together.
     */
    RouteWalker walker;
    boolean moving;
    // -1 until assigned by setKind
    protected byte kind = -1;

    public static Npc read(Packet reader) {
    	Npc n = new Npc();
		n.bits = reader.readByte();
		n.x = reader.readShort();
		n.y = reader.readShort();
		n.mode = reader.readByte();
		// The relation byte is held locally because Member.read creates a new Member and would
		// replace anything set earlier.
		byte relation = reader.readByte();
		n.member = Member.read(reader);
		n.member.relation = relation;
		n.avatar = Avatar.fromCharacter(n.member);
		// Must run after avatar is built, since both of its branches call the avatar.
		n.bindToActor();
		return n;
    }
	public byte getKind() {return this.kind;}

    public void moveTo(Npc target) {
	    // If the position already matches, nothing moves; otherwise x and y jump to the target and
	    // the avatar takes action 3 with its current mode as facing.
	    if (target.x == x && target.y == y) {
	        this.moving = false;
	    } else {
	    	this.moving = true;
	    	this.walker = new RouteWalker(this, target.x, target.y);
	        this.x = target.x;
	        this.y = target.y;
	    	this.avatar.setActionAndFacing(3, this.getMode());
	    }
    }

    public void bindToActor() {
        ObjectList playerList = SpriteManager.getInstance().getActorList();
        Npc target = null;
	    boolean found = false;
	    // Each list element is cast to Npc. target ends on the last element even with no match, so
	    // the found flag decides the branch; an empty list gives action 0.
	    for (int i = 0; i < playerList.size(); i++) {
	        target = (Npc) playerList.get(i);
	        if (target.member.id == this.member.id) {
	            found = true;
	            break;
	        }
	    }
	    if (found) {
	        this.moveTo(target);
	    } else {
	    	this.avatar.setActionAndFacing(0, this.getMode());
	    }
    }

	public void render(Graphics g) {
	    // Screen position is world minus camera, e.g. x 300 with camera 200 gives sx 100.
	    int sx = this.x - MapView.getInstance().getCameraX();
	    int sy = this.y - MapView.getInstance().getCameraY();
        this.avatar.draw(g, sx, sy);
        this.avatar.advance();
        if (GameConfig.optionIndexes[0][1] != 0) {
            // name label, enabled by an option
            if (this.member.nameFlag == 1) {
                // Centred on sx and raised by Hero's height plus one font line; nameFlag 1 draws
                // it red, any other value uses the level colour.
                UiHelper.drawOutlinedText(g, this.member.name,
                    false ,
                    sx -ScreenMetrics.font.stringWidth(this.member.name) / 2,
                    sy - Hero.getInstance().height -ScreenMetrics.fontHeight,
                    0xFF0000, 0);
            } else {
                UiHelper.drawOutlinedText(g, this.member.name,
                    false,
                    sx -ScreenMetrics.font.stringWidth(this.member.name) / 2,
                    sy - Hero.getInstance().height -ScreenMetrics.fontHeight,
                    UiHelper.getColorOfLevel(this.member.level), 0);
            }
            if (this.member.relation == 3) {
                // Starts 2 pixels right of the centred name's right edge, e.g. sx 100 and name
                // width 40 give 122.
                UiHelper.drawOutlinedText(g, "(仇人)",
                    false,
                    sx + ScreenMetrics.font.stringWidth(this.member.name) / 2 + 2,// right of the name
                    sy - Hero.getInstance().height -ScreenMetrics.fontHeight,
                    0xFF0000, 0);
            }
        }
	}
    /**
	 * 显示阴影
	 */
	public void drawShadow(final Graphics g) {
        if (GameConfig.optionIndexes[2][5] != 0) {
        	UiHelper.clipToScreen(g);
		    int drawX = this.x - MapView.getInstance().getCameraX();
		    int drawY = this.y - MapView.getInstance().getCameraY();
			// 画影子
			Image shadowImage = Hero.getInstance().shadowImage;
			// Anchor 36 is Graphics.LEFT plus BOTTOM, so the image is centred on the point: a 16
			// by 8 shadow at 100,50 covers x 92 to 108 and y 46 to 54.
			g.drawImage(shadowImage,
				drawX - shadowImage.getWidth() / 2,
				drawY + shadowImage.getHeight() / 2,
				36);
        }
	}

    public void setKind(byte kind) {
        this.kind = kind;
        // Kind 1 forces mode 1 and kind 3 forces mode 0; other kinds keep the current mode, which
        // then becomes the avatar action.
        if (1 == kind) {
	    	this.setMode((byte) 1);
        }
        if (3 == kind) {
	    	this.setMode((byte) 0);
        }
        this.avatar.setAction(this.mode);
    }
    public void checkArrival() {
	    // The && stops walker.move from being called when not moving, so the null walker is never
	    // touched.
	    if (this.moving && this.walker.move(5)) {
			this.avatar.setAction(0);
			this.moving = false;
			this.walker = null;
	    }
    }
}
