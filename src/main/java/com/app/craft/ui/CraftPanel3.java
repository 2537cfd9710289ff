/*
 * Shows a locked container that pairs a bag view with a scrolling text panel. The constructor
 * composes a 640×384 background once and fixes the text bounds. When a matching reply arrives,
 * notify takes the chosen name, builds the text panel, and rebuildPanel swaps in a container
 * holding both views. Input goes to whichever container is current, and draw paints a fill, the
 * cached background and the container in that order.
 */
package com.app.craft.ui;

import com.app.cache.PickCache;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.menu.panel.CraftScreen;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.d.battle.WrappedTextWidget;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CraftPanel3 extends BaseScreen implements Listener {
    private Image[][] images;
    private Image background;
    private ShortBox bounds;
    private ScrollableItemContainer materialPanel;

    private RichText title;
    // 通知之后赋值
    private String selectedItem;
    private int spacing = 2;
    private CraftScreen bagView;
    private ItemContainer container;

    public CraftPanel3(int type){
        bagView = new CraftScreen(this, type);
        buildImages();
        ArrayList items = new ArrayList();
        items.add(this.bagView);
        this.container = new ItemContainer(items);
        this.container.setLocked(true);
    }

    private void buildImages() {
        String[][] names = new String[][]{{"bg_1", "bg_2", "bg_3", "bg_4"}, {"bg_1", "yinbi"}, {"chakanxiangqing", "querenzhizuo", "shangchenggouwu"}, {"chakanxiangqing_1", "querenzhizuo_1", "shangchenggouwu_1"}, {"kuang_1", "kuang_2"}, {"tishikuang", "imageLine", "imageCorner"}};
        this.images = new Image[names.length][];

        for (int row = 0; row < names.length; ++row) {
            this.images[row] = new Image[names[row].length];

            for (int col = 0; col < names[row].length; ++col) {
                String dir = "/image/neerby/";
                if (row == 1) {
                    dir = "/image/bag_form/";
                } else if (row == 0) {
                    dir = "/image/property/";
                } else if (row == 2 || row == 3 || row == 5) {
                    dir = "/image/craft/";
                }


                this.images[row][col] = PickCache.getInstance().getImage(dir + names[row][col] + ".png");
            }
        }


        // The static background is composed once so that draw only has to blit it. Anchor 20 is
        // TOP|LEFT and 24 is TOP|RIGHT, so the copy drawn at x 640 ends flush with the right edge.
        this.background = Image.createImage(640, 384);
        Graphics graphics = this.background.getGraphics();
        graphics.drawImage(this.images[0][3], 0, 0, 20);
        graphics.drawImage(this.images[0][2], 0, images[0][3].getHeight(), 20);
        graphics.drawImage(this.images[0][2], 640, images[0][3].getHeight(), 24);
        // Two copies of this image are centred side by side: with a width of 200 the first starts
        // at (640 − 400) / 2 = 120 and the second, drawn next, at 320.
        graphics.drawImage(this.images[1][0], (640 - this.images[1][0].getWidth() * 2) / 2, images[0][3].getHeight(), 20);

        UiHelper.drawImageRegion(graphics, this.images[1][0], (640 - this.images[1][0].getWidth() * 2) / 2 + this.images[1][0].getWidth(), images[0][3].getHeight(), 20, 2);

        // The box is one frame tile wide plus spacing on each side, and seven tiles plus spacing
        // tall. With spacing 2 and a 60-pixel-wide tile it is 64 wide and starts at x = 320 − 32 +
        // 2 = 290.
        this.bounds = new ShortBox(320 - (this.spacing * 2 + this.images[4][0].getWidth()) / 2 + this.spacing, 59, this.spacing * 2 + this.images[4][0].getWidth(), this.spacing * 7 + this.images[4][0].getHeight() * 7);
    }

    private void buildMaterialPanel() {
        this.title = RichText.create(this.selectedItem, this.bounds.getWidth());
        WrappedTextWidget textWidget = new WrappedTextWidget(this.title, this.bounds);
        ArrayList items = new ArrayList();
        items.add(textWidget);
        this.materialPanel = new ScrollableItemContainer(items);
        // The scroll container is grown by PADDING on every side so that the text widget itself
        // keeps the original bounds.
        this.materialPanel.setBounds(this.bounds.getX() - ScrollableItemContainer.PADDING, this.bounds.getY() - ScrollableItemContainer.PADDING, this.bounds.getWidth() + ScrollableItemContainer.PADDING * 2, this.bounds.getHeight() + ScrollableItemContainer.PADDING * 2);
        this.materialPanel.setDirection((byte) 0);
        this.rebuildPanel();
    }

    @Override
    public void notify(int event, Object data) {
        resumeAudio();
        // The low byte of event is the result and its upper 16 bits are the code. Only code 1321
        // with result 0 builds the panel, and it takes the second string of data as the name.
        byte result = (byte) event;
        switch ((short) (event >> 16)) {
            case 1321:
                if (result == 0) {
                    this.selectedItem = ((String[]) data)[1];
                    this.buildMaterialPanel();
                }
                break;
        }

    }

    @Override
    public void onCommand(ActionState state) {
        if (this.container != null) {
            this.container.handleArrow((Arrow) state);
        }

    }

    @Override
    public void draw(Graphics graphics) {
        UiHelper.fillColorRect(graphics, 0, 0, 640, 384, 20);
        graphics.drawImage(this.background, 0, 0, 20);
        if (this.container != null) {
            this.container.paint(graphics);
        }

    }

    @Override
    public void show() {
        bagView.selectTab(1);
        super.show();
    }

    /**
     * This replaces the container rather than adding to it, so each call yields a fresh locked
     * container of the bag view and the current text panel.
     */
    public void rebuildPanel() {
        ArrayList items = new ArrayList();
        items.add(this.bagView);
        items.add(this.materialPanel);
        this.container = new ItemContainer(items);
        this.container.setLocked(true);
    }

}
