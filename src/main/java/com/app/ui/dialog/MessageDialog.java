/*
 * Shows a title above a scrollable body in a dialog 416 pixels wide. The constructor wraps both
 * texts to 398 pixels and clamps the body height between 8 and 10 font lines. It then sizes and
 * vertically centres the frame on a 384-high layout and paints the frame and a divider into the
 * inherited buffer. Finally it places the body in a vertical scroll container and optionally adds
 * the close button. draw blits the buffer, draws every title line and paints the widgets.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.ShortBox;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;

public class MessageDialog extends AbstractDialog {

    private static final int MIN_HEIGHT = ScreenMetrics.fontHeight * 8;
    private static final int MAX_HEIGHT = ScreenMetrics.fontHeight * 10;

    private RichText titleText;
    private RichText bodyText;
    private ShortBox titleArea;
    private ShortBox bodyArea;
    private ScrollableItemContainer contentGroup;

    public MessageDialog(String title, String body) {
        this(title, body, true);
    }

    public MessageDialog(String title, String body, boolean closable) {
        titleText = RichText.create("/c" + title, 398);
        bodyText = RichText.create(body, 398);
        int titleLines = titleText.getLineCount();
        int titleHeight = ScreenMetrics.fontHeight * titleLines;

        int bodyLines = bodyText.getLineCount();
        int bodyHeight = ScreenMetrics.fontHeight * bodyLines;

        // With a 20-pixel font, 3 body lines give 60, raised to 160, and 14 lines give 280, cut to
        // 200.
        if (bodyHeight > MAX_HEIGHT) {
            bodyHeight = MAX_HEIGHT;
        } else if (bodyHeight < MIN_HEIGHT) {
            bodyHeight = MIN_HEIGHT;
        }

        // Adds 42 pixels for insets and gaps. For example, title 20 + body 160 + 42 = 222, so
        // frameY = (384 - 222) / 2 = 81.
        int frameHeight = titleHeight + bodyHeight + 8 + 4 + 30;
        int frameY = (384 - frameHeight) / 2;
        bounds = new ShortBox(112, frameY, 416, frameHeight);
        // Both text areas start 9 pixels inside the frame, and the body starts 12 pixels below the
        // end of the title area.
        titleArea = new ShortBox(bounds.getX() + 4 + 5, bounds.getY() + 4 + 5, 398, titleHeight);
        bodyArea = new ShortBox(bounds.getX() + 4 + 5, titleArea.getY() + titleArea.getHeight() + 10 + 2, 398, bodyHeight);

        Graphics buffer = createBuffer();
        // The y argument is the body's top in buffer coordinates minus 7, which places the divider
        // in the gap between title and body.
        UiHelper.drawTiledRegion(buffer, dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), 410, 3, bodyArea.getY() - bounds.getY() - 5 - 2, 0);
        UiHelper.drawTiledRegion(buffer, dividerImage, 0, 0, dividerImage.getWidth(), dividerImage.getHeight(), 410, 3, bodyArea.getY() - bounds.getY() - 5 - 2, 0);
        buildContent(closable);
    }

    private void buildContent(boolean closable) {
        WrappedTextWidget textWidget = new WrappedTextWidget(bodyText, bodyArea);
        textWidget.setBoundsFromRect(bodyArea);
        // The widget height is the full text height rather than the clamped area, so the container
        // can scroll through lines beyond the ones that fit.
        textWidget.setHeight(bodyText.getLineCount() * ScreenMetrics.fontHeight);

        ArrayList children = new ArrayList();
        children.add(textWidget);
        contentGroup = new ScrollableItemContainer(children);
        contentGroup.setBounds(bodyArea.getX() - ScrollableItemContainer.PADDING, bodyArea.getY() - ScrollableItemContainer.PADDING, bodyArea.getWidth() + ScrollableItemContainer.PADDING * 2, bodyArea.getHeight() + ScrollableItemContainer.PADDING * 2);
        contentGroup.setDirection((byte) 0);
        // widgets is built only after the content group and the optional close button are in
        // widgetList, so the container sees the final list.
        widgetList.add(contentGroup);
        // When closable is false only the close button is left out. The inherited closable flag
        // stays true, so an outside idle tap still closes the dialog through onCommand.
        if (closable) {
            addCloseButton();
        }
        widgets = new ItemContainer(widgetList);
    }

    @Override
    public void draw(Graphics g) {
        g.drawImage(buffer, bounds.getX(), bounds.getY(), 20);
        // The title is drawn directly from titleText each frame and is not part of the scrolling
        // widgets, so it stays fixed while the body scrolls.
        titleText.drawLines(g, titleArea.getX(), titleArea.getY(), 0, titleText.getLineCount(), ScreenMetrics.fontHeight, 16777215);
        widgets.paint(g);
    }

}
