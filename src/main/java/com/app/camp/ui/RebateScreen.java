/*
 * Shows a full-screen list of rebates earned from friends, built from a player name and a list of
 * row entries passed in args. The constructor loads the image groups and pre-renders a 640x384
 * background. It then builds one ImageButton2 per entry inside a scrollable container. That
 * container and a close button sit under a root container, which receives every arrow command and
 * paints all widgets. The public static visible flag is set in show and cleared in hide.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RebateScreen extends BaseScreen {
    public static boolean visible = false;
    ShortBox listArea;
    private ItemContainer rootGroup;
    ScrollableItemContainer rowList;
    ImageButton closeButton;
    private Image background;
    Image[][] images;
    private String playerName;
    ObjectList friends;
    /**
     * This is the vertical pixel gap between consecutive rows.
     */
    private int rowGap = 2;
    /**
     * The second text holds an XXX placeholder that the constructor fills in.
     */
    private String[] texts = new String[]{"当前设置你为盟友的好友消费返利", "目前你获得返利总额为XXX金票，设置你为盟友的好友越多，你的收益越大。"};
    private final String[] columnTitles = new String[]{"玩家名字", "返利金票", "返利时间"};
    /**
     * These are the x centres of the three columns, shared by the headers drawn here and the row
     * text in RebateRowPainter.
     */
    final int[] columnCenters = new int[]{114, 289, 486};

    public RebateScreen(Object[] args) {
        this.playerName = (String) args[0];
        // args[0] is substituted for every XXX in the second text.
        this.texts[1] = this.texts[1].replaceAll("XXX", this.playerName);
        // args[1] must be an ObjectList whose entries RebateRowPainter reads as Object arrays.
        this.friends = (ObjectList) args[1];
        // Images must be loaded before buildUi, which uses images[4] for row frames and spacing.
        loadImages();
        buildUi();
    }

    private void loadImages() {
        // Groups 0 and 1 build the background, group 4 holds the row frame in normal and selected
        // state, and group 5 is drawn under each column header.
        String[][] imageArray = new String[][]{new String[]{"bg_1", "bg_2", "bg_3", "bg_4"}, new String[]{"bg_1"}, new String[]{"haoyou", "chouren", "heimin"}, new String[]{"haoyou_1", "chouren_1", "heiming_1"}, new String[]{"kuang_1", "kuang_2"}, new String[]{"di"}};
        this.images = new Image[imageArray.length][];
        for (int i = 0; i < imageArray.length; i++) {
            this.images[i] = new Image[imageArray[i].length];
            for (int i2 = 0; i2 < imageArray[i].length; i2++) {
                // The default folder serves groups 4 and 5; the branches below override it for
                // groups 0 to 3.
                String folder = "/image/neerby/";
                if (i == 1) {
                    folder = "/image/bag_form/";
                } else if (i == 0) {
                    folder = "/image/property/";
                } else if (i == 2 || i == 3) {
                    folder = "/image/friend/";
                }
                this.images[i][i2] = PickCache.getInstance().getImage(new StringBuilder(String.valueOf(folder)).append(imageArray[i][i2]).append(".png").toString());
            }
        }
        // The static background is composed once into an off-screen image, so draw only has to
        // blit it.
        this.background = Image.createImage(640, 384);
        Graphics g = this.background.getGraphics();
        g.drawImage(this.images[0][3], 0, 0, 20);
        g.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
        // Anchor 24 is TOP|RIGHT, so this copy is right-aligned to the screen edge at x 640.
        g.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
        // Two copies of images[1][0] sit side by side, centred as a pair. For a 200-wide image the
        // first starts at 120 and the second at 320.
        g.drawImage(this.images[1][0], (640 - (this.images[1][0].getWidth() * 2)) / 2, this.images[0][3].getHeight(), 20);
        UiHelper.drawImageRegion(g, this.images[1][0], ((640 - (this.images[1][0].getWidth() * 2)) / 2) + this.images[1][0].getWidth(), this.images[0][3].getHeight(), 20, 2);
        // Rows are laid out in this 640x263 area, starting at y 74.
        this.listArea = new ShortBox(0, 74, 640, 263);
    }

    private void buildUi() {
        int i;
        Image closeNormal = PickCache.getInstance().getImage("/image/dialog/X_1");
        Image closePressed = PickCache.getInstance().getImage("/image/dialog/X_2");
        this.closeButton = new ImageButton();
        this.closeButton.setImages(closeNormal, closePressed, closeNormal);
        this.closeButton.setPosition(640 - closeNormal.getWidth(), 0);
        // The touch area extends 12 pixels beyond each edge of the close image, making it larger
        // than what is drawn.
        this.closeButton.setBounds2(this.closeButton.getLeft() - 12, this.closeButton.getTop() - 12, this.closeButton.getWidth2() + 24, this.closeButton.getHeight2() + 24);
        this.closeButton.setClickListener(new RebateCloseHandler(this));
        ArrayList rows = new ArrayList<>();
        for (i = 0; i < this.friends.size(); i++) {
            ImageButton2 row = new ImageButton2();
            row.setImages(this.images[4][0], this.images[4][1], this.images[4][1]);
            // Rows stack at frame height plus rowGap. With a 40-pixel frame, row 2 sits at 74 + 2
            // × 42 = 158.
            row.setPosition(this.listArea.getX(), this.listArea.getY() + ((this.images[4][0].getHeight() + this.rowGap) * i));
            row.setIconId(i);
            row.setIconRenderer(new RebateRowPainter(this, row));
            rows.add(row);
        }
        this.rowList = new ScrollableItemContainer(rows);
        // The container bounds enlarge the list area by PADDING on every side.
        this.rowList.setBounds(this.listArea.getX() - ScrollableItemContainer.PADDING, this.listArea.getY() - ScrollableItemContainer.PADDING, this.listArea.getWidth() + (ScrollableItemContainer.PADDING * 2), this.listArea.getHeight() + (ScrollableItemContainer.PADDING * 2));
        this.rowList.setDirection((byte) 0);
        ArrayList children = new ArrayList<>();
        children.add(this.rowList);
        children.add(this.closeButton);
        this.rootGroup = new ItemContainer(children);
    }

    @Override
    public void hide() {
        visible = false;
        super.hide();
    }

    @Override
    public void onCommand(ActionState event) {
        // Every command is cast to Arrow, so a command of another ActionState type would throw
        // ClassCastException.
        this.rootGroup.handleArrow((Arrow) event);
    }

    @Override
    public void draw(Graphics g) {
        int i;
        UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
        g.drawImage(this.background, 0, 0, 20);
        g.setColor(16774052);
        g.drawString(this.texts[0], (640 - ScreenMetrics.font.stringWidth(this.texts[0])) / 2, 9, 20);
        // Widgets are painted after the background and title but before the headers, so the
        // headers stay above the rows.
        this.rootGroup.paint(g);
        for (i = 0; i < this.columnTitles.length; i++) {
            g.setColor(-256);
            // The header font is switched to size 20 for each title and restored to the default
            // before the underline image, so later text keeps the default font.
            g.setFont(FontCache.getFont(20));
            g.drawString(this.columnTitles[i], this.columnCenters[i] - (FontCache.getFont(20).stringWidth(this.columnTitles[i]) / 2), 47, 20);
            g.setFont(ScreenMetrics.font);
            g.drawImage(this.images[5][0], this.columnCenters[i] - (this.images[5][0].getWidth() / 2), ((ScreenMetrics.fontHeight - this.images[5][0].getHeight()) / 2) + 47, 20);
        }
        g.setColor(65280);
        // Anchor 36 is BOTTOM|LEFT, so the summary line's bottom edge sits at y 375.
        g.drawString(this.texts[1], (640 - ScreenMetrics.font.stringWidth(this.texts[1])) / 2, 375, 36);
    }

    @Override
    public void show() {
        visible = true;
        super.show();
    }
}
