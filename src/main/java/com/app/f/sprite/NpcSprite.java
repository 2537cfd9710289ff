/*
 * Map object read from a packet as a tile position and a picture path. execute shows a progress
 * mask, sends a discard request for its tile and listens for the reply; notify handles group
 * 22537, feeding the item list to DropItemDialog or showing a text, and opens that dialog when
 * 99999 arrives. It draws bottom-centred relative to the camera, with a separate shadow.
 */
package com.app.f.sprite;

import com.app.cache.PickBinCache;
import com.app.cache.PickCache;
import com.app.battle.scene.BattleEntity;
import com.app.camp.ui.MapView;
import com.app.camp.ui.ProgressScreen;
import com.app.f.item.ItemSlot;
import com.app.resource.ImageResource;
import com.app.net.GameMessageHandler;
import com.app.net.Packet;
import com.app.player.stats.Hero;
import com.app.ui.Box;
import com.app.ui.Listener;
import com.app.ui.dialog.DropItemDialog;
import com.app.ui.dialog.TextDialog;

import javax.microedition.lcdui.Graphics;

public class NpcSprite extends BattleEntity implements Listener {
	
	// 选中
    public boolean selected = false;
    
    // 图片
    private ImageResource image;
    
    // 图片已加载
    boolean loaded = false;
    
    private NpcSprite() {
        this.priority = 3;
        this.setClickListener(new NpcClickListener(this));
    }
    
    // 创建对象
    public static NpcSprite create(Packet packet) {
        NpcSprite instance = new NpcSprite();
        // 设置对象坐标
        instance.x = (short)(packet.readByte() << 4);
        instance.y = (short)(packet.readByte() << 4);
        // 读取图片路径
        String url = packet.readString();
        instance.image = PickBinCache.getInstance().getPicResource(url, (byte) 1);
        // 是否已加载
        instance.loadImage();
        // 返回
        return instance;
    }

    private boolean loadImage() {
        if (!this.loaded){
        	// Width and height are only known once the image is ready; until then drawSprite draws
        	// nothing.
        	if (image.isReady()) {
	            // 计算尺寸
	            this.width = (short)image.getImage().getWidth();
	            this.height = (short)image.getImage().getHeight();
	            this.loaded = true;
        	}
        	// 返回
        	return this.loaded;
        }
        return true;
    }
    
    @Override
    public void execute() {
		// 显示遮罩
		ProgressScreen.getInstance().resetProgress();
		ProgressScreen.getInstance().setProgress(230, 314, 180);
		ProgressScreen.getInstance().show();
		// 发送数据
		GameMessageHandler.getInstance().sendDiscard((byte)(this.x >> 4), (byte)(this.y >> 4));
		// 设置回调
		GameMessageHandler.getInstance().setListener(this);
    }

	// 处理事件
	@Override
	public void notify(int optionId, Object param) {
		// 隐藏遮罩
		ProgressScreen.getInstance().completeProgress();
		// 高2字节
		short groupId = (short)(optionId >> 16);
		// 低字节
		byte flagId = (byte)optionId;
		// 分组识别
		switch (groupId) {
		case 22537:
			// Flag 0 means param is an ItemSlot[]; any other flag means param is a String to show.
			if (flagId == 0){
				ProgressScreen.getInstance().setListener(this);
				// 设置信息
				DropItemDialog.getInstance().setInfo(this);
				DropItemDialog.getInstance().setItems((ItemSlot[])param);
			} else {
				new TextDialog((String)param, -1, null, -1).show();
			}
			break;
		}
		// 99999 >> 16 is 1, so this id never matches group 22537 and is checked on its own.
		if (optionId == 99999) {
			DropItemDialog.getInstance().show();
		}
	}

    @Override
    public void executeWith(boolean selected) {
    	// 设置标志
    	this.selected = selected;
    }

	public void drawSprite(Graphics buffer) {
        if (this.loadImage()) {
            // 绘制坐标
            int drawX = this.x - MapView.getInstance().getCameraX();
            int drawY = this.y - MapView.getInstance().getCameraY();
            // 绘制图像
            buffer.drawImage(this.image.getImage(), drawX - (width / 2), drawY,
                Graphics.LEFT | Graphics.BOTTOM);
        }
    }
    
    @Override
    public boolean isFinished() {
        // 碰撞
        return (Box.intersects(Hero.getInstance().x - 25, Hero.getInstance().y - 9, 50, 18, 
        		this.x - 20, this.y - 8, 40, 16));
    }

    // 绘制阴影
    public void drawShadow(Graphics buffer) {
        int drawX = this.x - MapView.getInstance().getCameraX();
        int drawY = this.y - MapView.getInstance().getCameraY();
        // The shadow is drawn whether or not the sprite's image has loaded.
        buffer.drawImage(PickCache.getInstance().getImage("/image/main/shadow_s.png"), drawX - 20, drawY + 8 + 2,
            Graphics.LEFT | Graphics.BOTTOM);
    }
}
