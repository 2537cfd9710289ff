/*
 * Draws a blinking notice icon over a button while the chat log holds records, choosing one of
 * three frames by the record level. The blink counter lives on the MainMenu and is shared with it.
 */
package com.app.d.battle;

import com.app.game.chat.ChatLog;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class BlinkingIconDrawer implements Overlay {
	final MainMenu owner;

	BlinkingIconDrawer(MainMenu paramMainMenu, ImageButton paramImageButton) {
		this.owner = paramMainMenu;
		this.button = paramImageButton;
	}

	private final ImageButton button;

	@Override
	public boolean drawOverlay(Graphics g, int colorLayer) {
		// With no records the counter is reset, so the next notice always starts on the hidden
		// phase.
		if (ChatLog.getInstance().records.size() > 0) {
			MainMenu localMainMenu = this.owner;
			localMainMenu.blinkTick = (localMainMenu.blinkTick + 1);
			// The counter goes up once per paint, so the icon is hidden for counts 1 to 3, shown
			// for 4 to 7, hidden for 8 to 11, and so on, four paints on and four off.
			if (this.owner.blinkTick / 4 % 2 != 0) {
				// 通知图标横向分为三帧
				int lx = this.button.x + (this.button.w - this.owner.noticeImage.getWidth() / 3) / 2;
				int ly = this.button.y + (this.button.h - this.owner.noticeImage.getHeight()) / 2;
				// Level 1 uses the middle frame at x = width / 3, levels 2, 5, 6 and 7 use the
				// right frame at x = width - width / 3, and any other level uses the left frame.
				switch (ChatLog.getInstance().getRecordLevel()) {
					case 1:
						// Transform 0 draws the frame unchanged, and anchor 20 is TOP plus LEFT,
						// so lx and ly are its top-left corner.
						g.drawRegion(this.owner.noticeImage, this.owner.noticeImage.getWidth() / 3, 0,
								this.owner.noticeImage.getWidth() / 3, this.owner.noticeImage.getHeight(),
								0, lx, ly, 20);
						break;
					case 2:
					case 5:
						g.drawRegion(this.owner.noticeImage,
								this.owner.noticeImage.getWidth() - this.owner.noticeImage.getWidth() / 3,
								0, this.owner.noticeImage.getWidth() / 3,
								this.owner.noticeImage.getHeight(), 0, lx, ly, 20);
						break;
					case 6:
						g.drawRegion(this.owner.noticeImage,
								this.owner.noticeImage.getWidth() - this.owner.noticeImage.getWidth() / 3,
								0, this.owner.noticeImage.getWidth() / 3,
								this.owner.noticeImage.getHeight(), 0, lx, ly, 20);
						break;
					case 7:
						g.drawRegion(this.owner.noticeImage,
								this.owner.noticeImage.getWidth() - this.owner.noticeImage.getWidth() / 3,
								0, this.owner.noticeImage.getWidth() / 3,
								this.owner.noticeImage.getHeight(), 0, lx, ly, 20);
						break;
					default:
						g.drawRegion(this.owner.noticeImage, 0, 0, this.owner.noticeImage.getWidth() / 3,
								this.owner.noticeImage.getHeight(), 0, lx, ly, 20);
				}
			}
		} else {
			this.owner.blinkTick = 0;
		}
		return true;
	}
}
