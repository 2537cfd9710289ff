/*
 * Pickable map object read from a packet. create places it on a 16-pixel tile grid, loads its
 * picture and registers a flash effect; execute shows a progress mask, sends a use request with
 * its tile and direction, then becomes the message handler's listener. notify collects the reply:
 * optionId 0 delivers items, any other id except 99999 a text to show later, and 99999 closes the
 * exchange by posting the items, clearing the hero's pick target and showing the text.
 */
package com.app.f.sprite;

import com.app.cache.PickBinCache;
import com.app.avatar.Sprite;
import com.app.battle.scene.BattleEntity;
import com.app.camp.ui.MapView;
import com.app.camp.ui.ProgressScreen;
import com.app.f.item.ItemSlot;
import com.app.game.chat.NoticeBar;
import com.app.render.ScreenMetrics;
import com.app.font.UiHelper;
import com.app.resource.ImageResource;
import com.app.main.task.EffectManager;
import com.app.net.GameMessageHandler;
import com.app.net.Packet;
import com.app.player.stats.Hero;
import com.app.ui.Box;
import com.app.ui.Listener;
import com.app.ui.dialog.TextDialog;

import javax.microedition.lcdui.Graphics;

public class MonsterSprite extends BattleEntity implements Listener {

    private String name;

    public byte level;

    private String title;

    private byte mode;

    private ItemSlot[] items;

    // 待显示的消息
    public String pendingMessage;

    // 已失效，不再绘制和交互
    public boolean dead;

    // 选中
    public boolean selected = false;

    // 图片已加载
    private boolean imageLoaded = false;

    private String tag;

    private byte type;

    public byte direction;

    // 图片
    private ImageResource image;

    private Sprite effect;

    private MonsterSprite() {
        // Placeholder size used for hit tests until the image is ready and loadImage takes its
        // real size.
        this.width = this.height = 16;
        this.priority = 4;
        this.setClickListener(new MonsterClickListener(this));
    }

    public static MonsterSprite create(Packet packet) {
        MonsterSprite instance = new MonsterSprite();
        // 设置对象坐标
        instance.x = (short)(packet.readByte() << 4);
        instance.y = (short)(packet.readByte() << 4);
        // 设置名字
        instance.name = packet.readString();
        // 设置标题
        instance.title = packet.readString();
        instance.tag = packet.readString();
        // 读取类型
        instance.type = packet.readByte();
        // 读取等级
        instance.level = packet.readByte();
        // 设置模式
        instance.mode = packet.readByte();
        // 读取图片
        instance.image = PickBinCache.getInstance().getPicResource(packet.readString(), (byte)1);
        // The picture may still be loading; drawMonster calls loadImage again each frame until it
        // succeeds.
        instance.loadImage();
        // 创建特效并加入管理
        instance.effect = Sprite.getQflashSprite();
        EffectManager.getInstance().addItem(instance.effect);
        // 返回
        return instance;
    }
    
    public boolean loadImage() {
        // Once loaded, later calls skip the readiness check and return true.
        if (!this.imageLoaded){
        	if (image.isReady()) {
	            // 计算尺寸
	            this.width = (short)image.getImage().getWidth();
	            this.height = (short)image.getImage().getHeight();
	            this.imageLoaded = true;
        	}
        	// 返回
        	return this.imageLoaded;
        }
        return true;
    }

    public static byte[] sizes = { 0, 0, 0, 2, 2, 2, 4, 4, 4 };
    
    @Override
    public void execute() {
    	if (!this.dead) {
    		// 显示遮罩
    		ProgressScreen.getInstance().resetProgress();
    		ProgressScreen.getInstance().setProgress(230, 314, 180);
    		ProgressScreen.getInstance().show();
    		// 发送数据
    		GameMessageHandler.getInstance().sendUseItem((byte)(this.x >> 4), (byte)(this.y >> 4), this.direction);
    		// 设置回调
    		GameMessageHandler.getInstance().setListener(this);
    	}
    }
    
	// 处理事件
	@Override
	public void notify(int optionId, Object param) {
		ProgressScreen.getInstance().setListener(this);
		// 隐藏遮罩
		ProgressScreen.getInstance().completeProgress();
		// 分组识别
		if (optionId == 0) {
			this.items = (ItemSlot[])param;
		} else if (optionId == 99999) {
			// Items are posted only if the optionId 0 reply arrived; otherwise only the pending
			// text is handled.
			if (this.items != null){
				NoticeBar.getInstance().addAll(items);
				this.items = null;
				Hero.getInstance().clearPickTarget();
				// In mode 1 the object is used up: dead stops drawing, execute and isFinished.
				if (this.mode == 1) { this.dead = true; }
				this.selected = false;
				Hero.getInstance().notify(optionId, null);
			}
			if (this.pendingMessage != null){
				new TextDialog(this.pendingMessage, -1, null, -1).show();
				this.pendingMessage = null;
			}
		} else {
			// 保存消息，稍后显示
			this.pendingMessage = (String)param;
		}
	}
	
    @Override
    public void executeWith(boolean selected) {
    	// 设置标志
    	this.selected = selected;
    }

	public void drawMonster(Graphics buffer) {
        if (this.loadImage()) {
        	if (this.dead) {
        		// 不渲染
            } else {
            	// 剪切输出
            	UiHelper.clipToScreen(buffer);
	            // 绘制坐标
	            int drawX = this.x - MapView.getInstance().getCameraX();
	            int drawY = this.y - MapView.getInstance().getCameraY();
	            // 绘制图像
	            buffer.drawImage(this.image.getImage(), drawX - (width / 2), drawY,
	                Graphics.LEFT | Graphics.BOTTOM);
	            // Level 0 hides both the name and the flash effect.
	            if (this.level != 0) {
	            	UiHelper.drawOutlinedText(buffer, this.name, false, 
	        				drawX - (this.width / 2),
	            			drawY - this.height - ScreenMetrics.fontHeight, 
	            			1622538, 0);
	            	this.effect.draw(buffer, drawX, drawY);
	            }
            }
        }
    }
    
    @Override
    public boolean isFinished() {
    	// Only level 1 objects that are not dead can finish, and then only when Box.intersects
    	// reports a hit between a region around the hero and one around this object.
    	return this.level == 1 && !this.dead ? (Box.intersects(Hero.getInstance().x - 25, Hero.getInstance().y - 9, 75, 36, 
                this.x - 20, this.y - 8, 60, 32)) : false;
    }
}
