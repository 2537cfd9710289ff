/*
 * Shows a centred, scrolling list of recent chat-log entries as announcement rows, one 40-unit row
 * per entry, on a 640×384 logical screen. The constructor sizes the frame from the title font and
 * draws the frame and divider once into an off-screen buffer. It then builds the rows, giving each
 * an AnnouncementTabDrawer that paints its name and an AnnouncementTabClick that sends a query for
 * that entry. Replies arrive through notify, which resumes audio and shows the returned text. A
 * tap outside the frame hides the dialog.
 */
package com.app.ui.dialog;

import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.game.chat.ChatLog;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Box;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class AnnouncementDialog extends AbstractDialog implements Listener {
   public static boolean notified = false;
   private final String title = "游戏公告";
   private final int width = 350;
   ObjectList announcements;
   ScrollableItemContainer list;
   private final int rowCount = 5;
   private final int rowHeight = 40;
   private final Font titleFont;
   private ShortBox titleRect;
   private ShortBox listRect;

   public AnnouncementDialog() {
      this.titleFont = FontCache.getFont(20);
      // The field refers to the same ChatLog list, not a copy. AnnouncementTabClick indexes that
      // same list, so row i always matches entry i.
      this.announcements = ChatLog.getInstance().recent;
      int titleHeight = this.titleFont.getHeight();
      // Height is the title plus 8, the 200-unit list and 22 more. With a 20-high font that gives
      // 250, so the top lands at (384-250)/2 = 67. x = 145 centres the 350-wide frame on 640.
      int dialogHeight = titleHeight + 8 + 200 + 2 + 20;
      this.bounds = new ShortBox(145, (384 - dialogHeight) / 2, 350, dialogHeight);
      this.titleRect = new ShortBox(this.bounds.getX(), this.bounds.getY() + 4 + 5, this.bounds.getWidth(), titleHeight);
      this.listRect = new ShortBox(this.bounds.getX() + 9, this.titleRect.getY() + this.titleRect.getHeight() + 10 + 2, this.bounds.getWidth() - 18, 200);
      Graphics graphics = this.createBuffer();
      // The divider is tiled into the buffer just above the list, so draw only has to blit the
      // buffer.
      UiHelper.drawTiledRegion(graphics, this.dividerImage, 0, 0, this.dividerImage.getWidth(), this.dividerImage.getHeight(), 344, 3, this.listRect.getY() - this.bounds.getY() - 5 - 2, 0);
      this.buildList();
   }

   private void buildList() {
      ArrayList rows = new ArrayList();

      for(int i = 0; i < this.announcements.size(); ++i) {
         ImageButton2 row = new ImageButton2();
         row.setIconId(i);
         // Row i sits i*40 below the list top. The 200-high list shows five rows and scrolls for
         // any more.
         row.setPosition(this.listRect.getX(), this.listRect.getY() + i * 40);
         row.setWidth(this.listRect.getWidth());
         row.setHeight(40);
         row.setIconRenderer(new AnnouncementTabDrawer(this, row));
         row.setClickListener(new AnnouncementTabClick(this, row));
         rows.add(row);
      }

      this.list = new ScrollableItemContainer(rows);
      // The container's bounds grow by PADDING on every side, so the rows sit inside its padded
      // frame.
      this.list.setBounds(this.listRect.getX() - ScrollableItemContainer.PADDING, this.listRect.getY() - ScrollableItemContainer.PADDING, this.listRect.getWidth() + ScrollableItemContainer.PADDING * 2, this.listRect.getHeight() + ScrollableItemContainer.PADDING * 2);
      this.list.setDirection((byte) 0);
      this.addCloseButton();
      this.widgetList.add(this.list);
      // widgets is built only after the close button and the list are in widgetList, so both take
      // part in input and painting.
      this.widgets = new ItemContainer(this.widgetList);
   }

   @Override
   public void notify(int code, Object data) {
      resumeAudio();
      // Only the low byte picks the case. Result 0 carries a String that is shown in a TextPopup;
      // other results do nothing.
      byte result = (byte)code;
      switch(result) {
      case 0:
         String text = (String)data;
         (new TextPopup(text)).show();
         break;
      default:
      }

   }

   @Override
   public void onCommand(ActionState state) {
      Arrow arrow = (Arrow)state;
      this.widgets.handleArrow(arrow);
      if(!this.widgets.handleArrow(arrow)) {
         // A tap outside the dialog closes it
         if(arrow.isIdle() && !this.isInside(arrow)) {
            this.hide();
         }

      }
   }

   @Override
   public void draw(Graphics graphics) {
      // Anchor 20 is TOP|LEFT, so the buffer's top-left corner lands on the frame origin.
      graphics.drawImage(this.buffer, this.bounds.getX(), this.bounds.getY(), 20);
      graphics.setColor(16774052);
      graphics.setFont(this.titleFont);
      // The title is centred by subtracting its string width from the rect width and halving the
      // rest.
      graphics.drawString("游戏公告", this.titleRect.getX() + (this.titleRect.getWidth() - this.titleFont.stringWidth("游戏公告")) / 2, this.titleRect.getY(), 20);
      // The shared screen font is restored before the widgets paint, because the row drawer
      // measures names with ScreenMetrics.font.
      graphics.setFont(ScreenMetrics.font);
      this.widgets.paint(graphics);
   }

   @Override
   public boolean isInside(Arrow arrow) {
      // The bounds are in logical units, so each edge is scaled by ScreenMetrics before the arrow
      // position is tested against it.
      return Box.contains(arrow.getX(), arrow.getY(), ScreenMetrics.scaleX(this.bounds.getX()), ScreenMetrics.scaleY(this.bounds.getY()), ScreenMetrics.scaleX(this.bounds.getWidth()), ScreenMetrics.scaleY(this.bounds.getHeight()));
   }
}
