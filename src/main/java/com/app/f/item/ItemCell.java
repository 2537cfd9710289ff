/*
 * Item button that can sit inside a ScrollableItemContainer: when it does, both hit-testing and
 * drawing add the container's offsetX/offsetY to the cell's left/top, and a touch must also land
 * inside the container itself. Hit areas are scaled through ScreenMetrics, while drawing uses the
 * unscaled logical position. All three button states share one frame image loaded once per class,
 * and the selection marker is drawn through ItemSlot2.drawSelection.
 */
package com.app.f.item;

import com.app.render.ScreenMetrics;
import com.app.cache.PickCache;
import com.app.state.arrow.Arrow;
import com.app.ui.Box;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemCell extends ImageButton2 {
	public static Image[] images;
	static {
		String[] names=new String[]{"wupingkuang"};
		images=new Image[names.length];
		for (int i=0;i<names.length;i++){
			images[i]=PickCache.getInstance().getImage("/image/property/" + names[i] + ".png");
		}
	}
	/**
	 * -1 means unset; once offsetX is non-negative, isInside uses this pair instead of
	 * width/height as the hit size.
	 */
	private int offsetX=-1,offsetY=-1;
	public ItemCell() {
		super();
		this.setImages(images[0], images[0], images[0]);
	}

	@Override
	public boolean isInside(Arrow arrow) {
		// These defaults leave a cell without a scrollable parent tested against its own bounds
		// only.
		int scrollX=0,scrollY=0;
		boolean ok=true;
		if(this.parent!=null&&this.parent instanceof ScrollableItemContainer){
			ScrollableItemContainer container=(ScrollableItemContainer)this.parent;
			scrollX=container.offsetX;
			scrollY=container.offsetY;
			ok=this.parent.isInside(arrow);
		}
		if(this.offsetX>=0){
			// Example: left 10 with container offsetX -40 puts the box edge at
			// ScreenMetrics.scaleX(-30).
			return ok&&Box.contains(arrow.getX(), arrow.getY(),
				ScreenMetrics.scaleX(scrollX+this.left), ScreenMetrics.scaleY(scrollY+this.top),
				ScreenMetrics.scaleX(this.offsetX), ScreenMetrics.scaleY(this.offsetY));
		}else
			return ok&&Box.contains(arrow.getX(), arrow.getY(),
					ScreenMetrics.scaleX(scrollX+this.left), ScreenMetrics.scaleY(scrollY+this.top),
					ScreenMetrics.scaleX(this.width), ScreenMetrics.scaleY(this.height));
	}

	@Override
	public boolean paint(Graphics g) {
		Image img = null;
		if (isInactive())
			img = pressedImage;
		if (isSelected())
			img = this.disabledImage;
		if (isSelected())
			img = normalImage;
		int scrollX=0,scrollY=0;
		if(this.parent!=null&&this.parent instanceof ScrollableItemContainer){
			ScrollableItemContainer container=(ScrollableItemContainer)this.parent;
			scrollX=container.offsetX;
			scrollY=container.offsetY;
		}
		if (img != null){
			// Anchor 20 is Graphics.TOP | Graphics.LEFT, so left/top is the image's top-left
			// corner.
			g.drawImage(img, scrollX+left, scrollY+top, 20);
		}
		if(iconRenderer != null){
			iconRenderer.drawOverlay(g, iconId);
		}
		if(isSelected()||isSelected()){
			ItemSlot2.drawSelection(g,scrollX+left+width/2, scrollY+top+height/2-2);
		}
		return true;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getX() {
		return left+6;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public int getY() {
		return top+5;
	}
}
