/*
 * Fixed-position item slot widget: paints one state image at left/top, the icon overlay, and, when
 * selected, an animated selection marker centred on the slot. The static drawSelection is shared
 * with ItemCell, which calls it with scroll-shifted centres. All states use the same frame image,
 * whose size getWidth4/getHeight4 expose for layout.
 */
package com.app.f.item;

import com.app.main.task.PlayTimer;
import com.app.cache.PickCache;
import com.app.d.battle.ImageWidget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ItemSlot2 extends ImageWidget{
	private static Image selectionImage;
	static{
		selectionImage = PickCache.getInstance().getImage("/image/bag_form/xuanzhong");
	}
	
    public static Image[] images;
    // the selection strip holds 44px wide frames, animated from the tick count
    public static void drawSelection(Graphics g, int x, int y){
        // The frame index runs 0 to 3, each held for two ticks: tick 13 gives 13 % 8 = 5, then 5 /
        // 2 = 2, so the source x is 88.
        int count = PlayTimer.getInstance().getTickCount()%8/2;
        // Subtracting 22 centres the 44px frame on x and shifts it up by 22 on y, with anchor TOP
        // | LEFT.
        g.drawRegion(selectionImage, count*44, 0, 44, selectionImage.getHeight(), Sprite.TRANS_NONE, x - 22, y - 22, 20);
    }

    static {
        String[] names = new String[]{
                "wupingkuang",
        };

        images = new Image[names.length];

        for (int i = 0; i < names.length; ++i) {
            images[i] = PickCache.getInstance().getImage("/image/property/" + names[i] + ".png");
        }
    }

    public ItemSlot2() {
        super();
        this.setImages(images[0], images[0], images[0]);
    }
    
    public static int getWidth4(){
    	return images[0].getWidth();
    }
    public static int getHeight4(){
    	return images[0].getHeight();
    }
    @Override
    public boolean paint(Graphics g) {
        Image img = null;
        // Later checks override earlier ones, as in ImageWidget: active wins over held, and held
        // wins over inactive.
        if (isInactive())
            img = pressedImage;
        if (isFocused())
            img = this.disabledImage;
        if (isSelected())
            img = normalImage;

        if (img != null){
            g.drawImage(img, left, top, 20);
        }

        if(iconRenderer != null){
            iconRenderer.drawOverlay(g, iconId);
        }
        if(isSelected()||isSelected()){
            ItemSlot2.drawSelection(g,left+width/2, top+height/2-2);
        }
        return true;
    }
    
    /**
     * The icon is inset 6 and 5 from the slot's top-left corner, ignoring any scroll.
     */
    public int getIconX(){
        return left+6;
    }
    public int getIconY(){
        return top+5;
    }


}
