/*
 * Runs the single map screen of the game. Each draw call paints the click pointer, world sprites,
 * the HUD (bars, buffs, timer), the minimap, text notices, and finally the joystick, battle
 * buttons and menu on top. Touches enter through onCommand and fall through the joystick, battle
 * controls, menu, open dialog and sprites before an unclaimed one becomes a move order in
 * handleMapClick. The dialog field is shared: refreshTarget opens a confirm dialog for a nearby
 * spawn point, onArrowEvent acts on its code 101, and notify and onKey replace or clear it.
 */
package com.app.camp.ui;

import com.app.avatar.Sprite;
import com.app.cache.PickCache;
import com.app.cache.SaveQueue;
import com.app.game.chat.BubbleList;
import com.app.game.chat.ChatLog;
import com.app.game.chat.ItemDef;
import com.app.game.chat.NoticeBar;
import com.app.f.sprite.Avatar;
import com.app.f.sprite.FlaggedSprite;
import com.app.battle.scene.SpriteManager;
import com.app.game.stats.Animation;
import com.app.game.ui.GameScreen;
import com.app.player.stats.Hero;
import com.app.player.stats.PlayerStats;
import com.app.battle.skill.SkillDescTable;
import com.app.battle.skill.SkillInfo;
import com.app.f.map.SpawnPoint;
import com.app.settings.GameConfig;
import com.app.ui.dialog.AnnouncementDialog;
import com.app.ui.dialog.ForwardingTextDialog;
import com.app.ui.dialog.ModeSwitchDialog;
import com.app.ui.dialog.TextDialog;
import com.app.font.BitmapFont;
import com.app.font.ObjectList;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.main.task.EffectManager;
import com.app.main.task.MainTask;
import com.app.main.task.PlayTimer;
import com.app.resource.ResourceLoader;
import com.app.net.GameMessageHandler;
import com.app.screen.base.BaseScreen;
import com.app.screen.base.KeyListener;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.state.arrow.ArrowPool;
import com.app.ui.Listener;
import com.app.ui.Panel;
import com.app.ui.ShortBox;
import com.app.d.battle.BattleControls;
import com.app.d.battle.Joystick;
import com.app.d.battle.MainMenu;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 窗口：游戏地图主场景，用于显示玩家角色
 */
public class MainScene extends BaseScreen implements Listener, ArrowListener, KeyListener
{
    /**
     * World-pixel target of the last accepted map tap; drawPointer subtracts the camera again so
     * the pointer stays on that spot while the camera scrolls.
     */
    private int targetX;
    private int targetY;
    /**
     * Cursor sprite drawn at the tap target; loadImages also adds it to EffectManager.
     */
    private Sprite pointer;
    /**
     * Spawn point found by refreshTarget; it is passed to SaveQueue when the confirm dialog
     * reports code 101.
     */
    SpawnPoint pendingAction;
    Image[] bottomImages;
    /**
     * Index 0 is the HUD frame, and indexes 1 to 3 are the HP, MP and EXP fill images selected by
     * drawBar, so the path order in loadImages must stay as it is.
     */
    Image[] hudImages;
    Image[] smallMapImages;
    Image[] buttonImages;
    /**
     * Slots are indexed like Hero shortcuts; a null slot means that shortcut is empty.
     */
    Image[] skillIcons;
    Image noticeImage;
    Image avatarImage;
    Image taskImage;
    Image bossImage;
    /**
     * The one text dialog this screen tracks. While it is non-null, refreshTarget opens no other
     * dialog; while it is shown, onCommand keeps touches from reaching sprites and the map.
     */
    ForwardingTextDialog dialog;
    ObjectList pendingTasks;
    /**
     * Gates drawPointer; set through setVisible.
     */
    public boolean visible;
    Panel[] tempSlots = new Panel[1];
    /** 喊话提示 */
    public String floatingMessage = null;
    /** 状态提示框 */
    public String statusMessage = null;
    /**
     * Count of draw calls the floating message has been shown; the message is cleared once this
     * reaches 30.
     */
    int messageFrames = 0;
    /**
     * 窗口：游戏主场景实例
     */
    private static MainScene instance;
    /**
     * Index 0 is size 14 and index 1 is size 12; drawHud draws the gold amount with index 1.
     */
    BitmapFont[] fonts;
    /** 提示语 */
    String[] tips = {"当生命和法力不满时，自动使用药剂进行恢复。", "查看你的队伍或团队。", "查看附近其他玩家。"};
    /**
     * Screen box of the minimap's world view; drawMiniMap clips NPC and sprite markers to it.
     */
    public static final ShortBox mapArea = new ShortBox(539, 23, 96, 59);
    /**
     * Vertical world-to-minimap factor: box height over 484 world pixels. The float literal forces
     * float division, so the ratio is not truncated to zero.
     */
    private static final float mapScaleY = mapArea.getHeight() / 484.0f;
    /**
     * Horizontal factor: box width over 1280 world pixels. A sprite 400 pixels right of the camera
     * is drawn 400 times this factor right of the marker origin.
     */
    private static final float mapScaleX = mapArea.getWidth() /  1280.0f;
    ShortBox topBarRect = new ShortBox(54, 32, 50, 2);
    ShortBox bottomBarRect = new ShortBox(215, 346, 210, 8);
    /**
     * Size 14 font for the tile coordinates under the minimap; drawMiniMap restores
     * ScreenMetrics.font after using it.
     */
    private Font font;
    //提示框显示
    public static String centerNotice = null;

	/**
     * 构造游戏地图主场景
     */
    private MainScene()
    {
        fonts = new BitmapFont[] {
            BitmapFont.getFont(14), BitmapFont.getFont(12)
        };
        font = FontCache.getFont(14);
        // loadImages reads the hero's shortcuts, sex and job, so that data must be set before the
        // first getInstance call.
        loadImages();
    }

    /**
     * 设置监听后发送选择请求
     * @param skillId
     * @param userId
     * @param unitId 为-1时不发送
     * @param listener 监听，为空时使用主场景
     */
    public static void sendAction(byte skillId, short userId, int unitId, Listener listener)
    {
        // A null listener falls back to the singleton, which may itself construct the scene and
        // load its images.
        Listener selected = (listener == null) ? MainScene
           .getInstance() : listener;
        SceneScreen.pauseAudio();
        // The listener is registered before the request is sent, so the reply reaches it through
        // notify.
        GameMessageHandler.getInstance().setListener(selected);
        // unitId -1 sends the plain select message; any other value sends the targeted message
        // with that unit.
        if (unitId == -1)
        {
            GameMessageHandler.getInstance().sendSelect(skillId, userId);
        }
        else
        {
            GameMessageHandler.getInstance()
               .sendTarget(skillId, userId, unitId);
        }
    }

    /**
     * Turns a tap on the play area into a move order for the hero and stores its world position
     * for the pointer.
     */
    private void handleMapClick(Arrow arrow)
    {
        // auto mode: 人工点击主屏幕不移动主角.
        if (Hero.getInstance().isAutoMode() || arrow.isIdle() == false)
        {
            return;
        }
        // Touch positions are in device pixels; unscaling brings them into the layout space the
        // HUD is drawn in.
        int screenX = ScreenMetrics.unscaleX(arrow.getX());
        int screenY = ScreenMetrics.unscaleY(arrow.getY());
        //限制点击区域
        if (screenY <= 175 || screenY >= 368)
            return;
        // Adding the camera turns layout coordinates into world pixels. For example, a tap at
        // (300, 200) with the camera at (1000, 50) stores the target (1300, 250).
        int dx = screenX + MapView.getInstance().getCameraX();
        int dy = screenY + MapView.getInstance().getCameraY();
        this.targetX = dx;
        this.targetY = dy;
        // The arrow itself is handed on, so Hero works from the raw event, not from targetX and
        // targetY.
        Hero.getInstance().moveToTile(arrow, true);
    }

    /**
     * 发送传送点坐标
     * @param spawn
     * @param listener 监听，为空时使用主场景
     */
    public static void sendSkill(SpawnPoint spawn, Listener listener)
    {
        // Same listener fallback as sendAction.
        Listener selected = listener == null ? MainScene.getInstance() : listener;
        SceneScreen.pauseAudio();
        GameMessageHandler.getInstance().setListener(selected);
        // The spawn point holds coordinate arrays; only the entry at its own mapId index is sent.
        GameMessageHandler.getInstance().sendPlace(spawn.xs[spawn.mapId], spawn.ys[spawn.mapId]);
    }

    private void showMessageDialog(String message)
    {
        // Shows a server text with no listener and -1 codes; notify uses this for plain replies.
        TextDialog dialog = new TextDialog(message, 
           -1,
           null,
           -1);
        dialog.show();
    }

    /**
     * 【私有方法】绘制状态条
     * @param g 画笔
     * @param index 1 生命, 2 法力, 3 经验
     * @param max 最大值
     * @param value 当前值
     */
    private void drawBar(Graphics g, int index, int max, int value)
    {
        // The index selects both the fill image and a fixed position: 1 at (63, 24), 2 at (63, 32)
        // and 3 at (70, 18). Any other index lands at (0, 0).
        Image image = hudImages[index];
        int x, y;
        x = (index == 3) ? 70 : ((index == 1 || index == 2) ? 63 : 0);
        y = index == 1 ? 24 : index == 2 ? 32 : index == 3 ? 18 : 0;
        
        // Visible width is image width times value over max, with the multiply first so integer
        // division keeps precision. Width 100, value 30 and max 120 give 25 pixels. max must be
        // nonzero. Anchor 20 is TOP|LEFT.
        g.drawRegion(image, 0, 0, image.getWidth() * value / max, image.getHeight() ,
        		0,x,y,20);
    }

    /**
     * 绘制箭头指示器
     * @param g
     */
    private void drawPointer(Graphics g)
    {
        if (visible)
        {
            // The target is stored in world pixels, so the current camera is subtracted on every
            // frame.
            pointer
               .draw(g, 
                  targetX - MapView.getInstance().getCameraX(), 
                  targetY - MapView.getInstance().getCameraY());
        }
    }

    /**
     * 绘制场景信息
     * @param g
     */
    private void drawHud(Graphics g)
    {
        // Starts from a full-screen clip so an earlier draw step cannot cut off the HUD.
        UiHelper.clipToScreen(g);
        g.setColor(0x00);
        // 玩家信息
        g.drawImage(avatarImage, 5, 8, Graphics.LEFT | Graphics.TOP);
        // HP,MP等
        g.drawImage(hudImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
        // 金币
        String gold = String.valueOf(Hero.getInstance().info.gold);
        // The text is shifted left around x 48 by half of getWidth() times its character count,
        // and HCENTER is also passed to the bitmap font.
        fonts[1].drawTextRow(g, gold, 48 - (fonts[1].getWidth() * gold.length()) / 2, 40, Graphics.HCENTER);
        //绘制属性条
        PlayerStats serverInfo = Hero.getInstance().getBattleUnit();
        drawBar(g, 1, serverInfo.maxHp, serverInfo.currentHp);
        drawBar(g, 2, serverInfo.maxMp, serverInfo.currentMp);
        // The EXP bar takes maxExp and hp from the hero's skill info, not from the battle unit.
        drawBar(g, 3, Hero.getInstance().getSkillInfo().maxExp, Hero.getInstance()
        		.getSkillInfo().hp);
        // Buffs and the timer are drawn after the frame so they sit on top of it.
        drawBuffIcons(g);
        drawCoordinates(g);
    }

    /**
     * 获得实例
     * @return obj
     */
    public static synchronized MainScene getInstance()
    {
        // Lazy creation. Because the method is synchronized, two threads cannot both construct the
        // scene and load its images.
        if (instance == null)
            instance = new MainScene();
        return instance;
    }

    /**
     * 绘制计时数字
     * @param g
     */
    private void drawCoordinates(Graphics g)
    {
        // Option [2][6] equal to 0 hides the timer.
        if (GameConfig.optionIndexes[2][6] == 0)
            return;
        byte[] time = PlayTimer.getInstance().timeDigits;
        // Digits are stacked at 7-pixel steps with an extra 7-pixel gap after the second digit.
        // Four digits land at y 95, 102, 116 and 123, leaving 109 free for the colon drawn below
        // the loop.
        int height=95;
        for (int i = 0; i < time.length; i++) {
        	if(i==2)height+=7;
        	BitmapFont.drawAligned(g, String.valueOf(time[i]), 24, height, Graphics.LEFT, 20);
        	height+=7;
        }
        //时分秒
        BitmapFont.drawAligned(g, ":", 24, 109, Graphics.LEFT, 20);
    }

    /**
     * 绘制BUFF图标
     * @param g
     */
    private void drawBuffIcons(Graphics g)
    {
        // Each entry is cast to Animation: its delay selects the icon, and its active flag selects
        // the red or green background.
        ObjectList buffs = Hero.getInstance().role.activeEffects;
        for (int i = 0; i < buffs.size(); i++)
        {
            final Animation buff = (Animation)buffs.get(i);
            Image btnImg = UiHelper.getBuffImage(buff.delay);
            String picPath = 
               buff.active ? "/image/main/f_r.png" : "/image/main/f_g.png";
            Image buffCoinImg = 
               PickCache.getInstance().getImage(picPath);
            // Icons step right by the background's width starting at x 66. The background is drawn
            // one pixel up and left of the icon to frame it.
            g.drawImage(buffCoinImg, buffCoinImg.getWidth() * i + 66 - 1, 46,
               Graphics.LEFT | Graphics.TOP);
            g.drawImage(btnImg, buffCoinImg.getWidth() * i + 66, 47,
               Graphics.LEFT | Graphics.TOP);
        }
    }

    public static boolean isDestroyed()
    {
        // True after release until getInstance builds the scene again.
        return instance == null;
    }

    public static void release()
    {
        if (instance != null)
        {
            // The scene is hidden before its reference is dropped, so the next getInstance builds
            // a fresh scene and reloads every image.
            instance.hide();
        }
        instance = null;
    }

    /**
     * 绘制小地图
     * @param g
     */
    private void drawMiniMap(Graphics g)
    {
    	// Only option value 1 shows the minimap.
    	if (GameConfig.optionIndexes[2][4] != 1)
            return;
    	// The frame is anchored by its top-right corner at x 640, the right edge of the layout.
    	g.drawImage(smallMapImages[0], 640, 0, Graphics.TOP | Graphics.RIGHT);
    	g.setColor(0x6ddb47);
        Image smallMap = MapView.getInstance().mapInfo.icon;
        if(smallMap!=null){
        	// The map icon is centred horizontally on the middle of the frame.
        	g.drawImage(smallMap, (640 - smallMapImages[0].getWidth()/2) - smallMap.getWidth()/2, 3, Graphics.LEFT | Graphics.TOP);

        }
        //坐标显示
        g.setFont(font);
        // World pixels divided by 16 give the tile coordinates shown.
        String coord = Hero.getInstance().x/16 + "," + Hero.getInstance().y/16;
        g.drawString(coord, mapArea.getX()+(mapArea.getWidth()-font.stringWidth(coord))/2, smallMapImages[0].getHeight() - 20, Graphics.BOTTOM | Graphics.LEFT);
        g.setFont(ScreenMetrics.font);
        // The marker origin lies a quarter of the box width in from its left edge; every marker
        // adds its scaled camera-relative offset to this point.
        int mapC=mapArea.getX()+mapArea.getWidth()/4;
      //人物
        int x1 = (int)((Hero.getInstance().x - MapView.getInstance().getCameraX()) * mapScaleX);
        int y1 = (int)((Hero.getInstance().y - MapView.getInstance().getCameraY()) * mapScaleY);
        x1=mapC+x1;
        y1=mapArea.getY()+y1;
        UiHelper.fillColorRect(g, x1, y1, 2, 2, 0x00FF00);
        //需要裁切(世界显示)
        g.setClip(mapArea.getX(), mapArea.getY(), mapArea.getWidth(), mapArea.getHeight());
        //npc
        Avatar[] avatars = SpriteManager.getInstance().getNpcs();
        // NPC positions are made camera-relative and then scaled, like the hero's.
        for(int i = 0;i < avatars.length;i++){
        	FlaggedSprite sprite = avatars[i];
            int sx = sprite.x - MapView.getInstance().getCameraX();
            int sy = sprite.y - MapView.getInstance().getCameraY();
            sx = (int)(sx*mapScaleX);
            sy = (int)(sy*mapScaleY);
            int state = ((Avatar)sprite).state;
            // 按状态取任务图标的不同区域
            switch(state){
            // The task sheet is split into two columns and three rows. States 0 and 4 take the
            // top-right cell, 1 the top-left, 2 the bottom-left, and 3 draws a yellow dot; any
            // other state draws nothing. Subtracting a quarter width and a sixth height centres
            // the cell on the NPC.
            case 0:
            	g.drawRegion(taskImage, taskImage.getWidth()/2, 0, taskImage.getWidth()/2, taskImage.getHeight()/3, 0, mapC+sx - taskImage.getWidth()/4, mapArea.getY() + sy - taskImage.getHeight()/6, 20);
            	break;
            case 1:
            	g.drawRegion(taskImage, 0, 0, taskImage.getWidth()/2, taskImage.getHeight()/3, 0, mapC+sx - taskImage.getWidth()/4, mapArea.getY() + sy - taskImage.getHeight()/6, 20);
            	break;
            case 2:
              
            	g.drawRegion(taskImage, 0, taskImage.getHeight() - taskImage.getHeight()/3, taskImage.getWidth()/2, taskImage.getHeight()/3, 0, mapC+sx - taskImage.getWidth()/4, mapArea.getY() + sy - taskImage.getHeight()/6, 20);
            	break;
            case 4:
          
            	g.drawRegion(taskImage, taskImage.getWidth()/2, 0, taskImage.getWidth()/2, taskImage.getHeight()/3, 0, mapC+sx - taskImage.getWidth()/4, mapArea.getY() + sy - taskImage.getHeight()/6, 20);
            	break;
            case 3:
            	UiHelper.fillColorRect(g, mapC+sx, mapArea.getY()+sy, 2, 2, 0xffff00);
            	break;
            }

        }
        //其他
        
        GameScreen[] list  = SpriteManager.getInstance().toArray();
       
        // Other sprites: those whose data2.type is 4 get the centred boss icon, and all others get
        // a red 2x2 dot.
        for(int i = 0;i < list.length;i++){
        	FlaggedSprite sprite = list[i];
            int sx = sprite.x - MapView.getInstance().getCameraX();
            int sy = sprite.y - MapView.getInstance().getCameraY();
            sx = (int)(sx*mapScaleX);
            sy = (int)(sy*mapScaleY);
            if(((GameScreen)sprite).data2.type==4){//BOSS
            	g.drawImage(bossImage, sx+(mapArea.getX()+mapArea.getWidth()/4)-bossImage.getWidth()/2, sy + mapArea.getY()-bossImage.getHeight()/2, 20);
            }else {
            	 UiHelper.fillColorRect(g, sx+(mapArea.getX()+mapArea.getWidth()/4), sy +mapArea.getY(), 2, 2, 0xff0000);
				
			}
           
        }

        // Puts back the full-screen clip that was narrowed to mapArea above.
        UiHelper.clipToScreen(g);
    }

    /**
     * 绘制浮动信息
     * @param g
     */
    private void drawFloatingMessage(Graphics g)
    {
        if (floatingMessage != null)
        {
            // The message is drawn while the count is below 30 and is cleared on the next call.
            // setFloatingMessage with 20 frames leaves 10 visible draws.
            if (messageFrames < 30)
            {
                UiHelper.drawOutlinedText(g, floatingMessage, false, 
                   (640 - ScreenMetrics.font.stringWidth(floatingMessage)) / 2,
                   65, 0x24b0e7, 0x00);
                ++messageFrames;
            }
            else
            {
                floatingMessage = null;
                messageFrames = 0;
            }
        }
    }

    /**
     * 绘制自动模式提示
     * @param graphics
     */
    private void drawTargetName(Graphics graphics)
    {
        // Drawn one font line below row 65, so it sits under a floating message.
        if (Hero.getInstance().isAutoMode()
           && Hero.getInstance().hint != null)
        {
            UiHelper.drawOutlinedText(graphics, Hero.getInstance().hint, 
               false, 
               (640 - ScreenMetrics.font.stringWidth(Hero.getInstance().hint)) / 2,
               65 + ScreenMetrics.fontHeight, 
               0x24b0e7, 0x00);
        }
    }

    /**
     * 绘制状态框
     * @param graphics
     */
    private void drawStatusMessage(Graphics graphics)
    {
        if (statusMessage != null)
        {
            // Green text on the same row, y 65, as the floating message.
            UiHelper.drawOutlinedText(graphics, statusMessage, false, 
               (640 - ScreenMetrics.font.stringWidth(statusMessage)) / 2,
               65, 0x18c20a, 0x00);
        }
    }

    /**
     * 有记录时打开公告
     */
    private void openTaskDialogs()
    {
        // Keeps the chat log's list object itself as pendingTasks.
        this.pendingTasks = ChatLog.getInstance().recent;
        if (this.pendingTasks.size() > 0)
        {
        	// MainTask is enabled and the announcement shown only when at least one recent entry
        	// exists.
        	MainTask.getInstance().setEnabled(true);
            AnnouncementDialog notice = new AnnouncementDialog();
            notice.show();
        }
    }

    /**
     * 绘制提示框
     * @param graphics
     */
    private void drawCenterNotice(Graphics graphics)
    {
        if (centerNotice != null)
        {
            // Yellow text with a dark red outline, centred at y 314; it stays until centerNotice
            // is set back to null.
            UiHelper.drawOutlinedText(graphics, centerNotice, false,
               (640 - ScreenMetrics.font.stringWidth(centerNotice)) / 2, 314,
               0xffff00, 0xb0002b);
        }
    }

    private void loadImages()
    {
        /** 1.加载底部框 方块等 */
        String[] paths = 
        {
            "bottomLine", 
            "mainBottom", 
            "shortCut", "menu", "kuaijie", "bottomBtn"
        };
        // Each group's array is sized from its path list, so adding a path adds a slot.
        bottomImages = new Image[paths.length];
        for (int i = 0; i < paths.length; ++i)
        {
            bottomImages[i] = PickCache
               .getInstance()
               .getImage("/newui/" + paths[i] + ".png");
        }
        /** 2.按钮 */
        paths = new String[]
        {
            "sure", "return"
        };
        buttonImages = new Image[paths.length];
        for (int i = 0; i < paths.length; ++i)
        {
            buttonImages[i] = PickCache
               .getInstance()
               .getImage("/image/login/" + paths[i] + ".png");
        }
        /** 3.HP MP等等 */
        paths = new String[]
        {
            "mainLeftTop", "mainHp", "mainMp", "mainExp", "mainVit"
        };
        // The order here fixes drawBar's indexes: 1 HP, 2 MP, 3 EXP.
        hudImages = new Image[paths.length];
        for (int i = 0; i < hudImages.length; ++i)
        {
            hudImages[i] = PickCache
               .getInstance()
               .getImage("/newui/" + paths[i] + ".png");
        }
        /** 4.小地图 */
        paths = new String[]{"smallMap"};
        smallMapImages = new Image[paths.length];
        for (int i = 0; i < smallMapImages.length; ++i)
        {
            smallMapImages[i] = PickCache
               .getInstance()
               .getImage("/newui/" + paths[i] + ".png");
        }
        /** 5.技能等 */
        skillIcons = new Image[6];
        // Slots match Hero shortcuts one to one, so shortcuts may hold at most six entries. A null
        // shortcut leaves its slot null.
        SkillInfo[] shortcuts = Hero.getInstance().shortcuts;
        for (int i = 0; i < shortcuts.length; i++)
        {
            if (shortcuts[i] == null)
                continue;
            // The icon path ends with the level value SkillDescTable returns for the shortcut's
            // id.
            short skillLvl = 
               SkillDescTable.getInstance().getLevel(shortcuts[i].id);
            skillIcons[i] = 
               PickCache.getInstance().getImage("/skill/round/" + skillLvl);
        }
        //6.提示框底图
        noticeImage = PickCache.getInstance()
        .getImage("/newui/noticeMain.png");
        //7.头像
        StringBuffer buff=new StringBuffer();
        buff.append("/image/touxiang/");
        // Sex 0 picks the m_ prefix and any other value f_, followed by the job number; sex 1 and
        // job 3 give /image/touxiang/f_3.png.
        if(Hero.getInstance().info.sex == 0) buff.append("m_");
        else buff.append("f_");
        buff.append(String.valueOf(Hero.getInstance().info.job));
        buff.append(".png");
       avatarImage = PickCache
       .getInstance()
       .getImage(buff.toString());
       //8.任务图标
       taskImage = PickCache
       .getInstance()
       .getImage("/image/chat/miniTask.png");
       //9.boss图标
       bossImage = PickCache
       .getInstance()
       .getImage("/image/world/boss_s.png");
        // The cursor is added to EffectManager once per scene instance.
        pointer = Sprite.getCursorSprite();
        EffectManager.getInstance().addItem(pointer);
    }

    private boolean showPendingRequest()
    {
        // Returns false only when no record is waiting. A level 2 record is still taken from the
        // log and returns true, but it opens no dialog.
        boolean flag = true;
        ItemDef rr = ChatLog.getInstance().pollRecord();
        if (rr == null)
        {
            flag = false;
        }
        else if (rr.level != 2)
        {
            ModeSwitchDialog pendingRequest = new ModeSwitchDialog(rr);
            pendingRequest.show();
        }
        return flag;
    }

    @Override
    public void notify(int validation, Object param)
    {
        // SceneScreen is hidden before any reply is handled.
        SceneScreen.getInstance().hide();
        // The upper 16 bits carry the message code and the low byte a status. For example, (5905
        // << 16) | 0 clears paused2 and then shows the text.
        switch ((short)(validation >> 16))
        {
            case 819:
                showMessageDialog((String)param);
                break;
    
            case 5905:
                byte ready = (byte)validation;
                if (ready == 0)
                {
                    Hero.getInstance().paused2 = false;
                }
                showMessageDialog((String)param);
                break;
    
            case 22529:
                String question = (String)param;
                // The question dialog reports back to this scene and becomes the tracked dialog,
                // replacing any earlier reference.
                dialog = new ForwardingTextDialog(question, 
                   -1, 
                   null,
                   -1,
                   this);
                dialog.show();
                break;
        }
    }

    /**
     * 主页面点击事件处理
     *
     * @param ap
     */
    @Override
    public void onCommand(ActionState ap)
    {
        // Touches are ignored while the hero's active2 flag is off.
        if (!Hero.getInstance().active2)
            return;
        Arrow pointerEvent = (Arrow)ap;
        // With bit 24 set and bit 5 clear, any touch becomes menu action 6.
        if (Hero.getInstance().hasBit((byte) 24)
           && Hero.getInstance().hasBit((byte) 5) == false)
        {
            handleMenuAction(6);
            return;
        }
        // 另一个触点
        Arrow event2 = ArrowPool.getInstance().getTertiary();
        if (event2 != null)
        {
            if (!BattleControls.getInstance().handleTouch(event2)){
                MainMenu.getInstance().handlePointerEvent(event2);
            }
            if (!Hero.getInstance().isAutoMode())
            {
                Joystick.getInstance().handleTouch(pointerEvent);
            }
        }
        else if (!Joystick.getInstance().handleTouch(pointerEvent))
        {
            // A single touch tries the joystick, battle controls, menu, open dialog and sprites in
            // that order, and the first to claim it ends the chain. Only an unclaimed touch
            // reaches handleMapClick. A claim by the joystick or battle controls also closes the
            // menu's sub panel.
            if (!BattleControls.getInstance().handleTouch(pointerEvent))
            {
                if (MainMenu.getInstance().handlePointerEvent(pointerEvent))
                    return;
                if (dialog != null && dialog.isShown())
                    return;
                if (SpriteManager
                   .getInstance()
                   .getDisplayList()
                   .handleArrow(pointerEvent))
                    return;
                this.handleMapClick(pointerEvent);
            }
            else
                MainMenu.getInstance().showSubPanel(false);
        }
        else
            MainMenu.getInstance().showSubPanel(false);
    }

    /**
     * frames is the starting count for drawFloatingMessage, so larger values show the message for
     * fewer draws.
     */
    public void setFloatingMessage(String fm, int frames)
    {
        this.floatingMessage = fm;
        this.messageFrames = frames;
    }

    @Override
    public void draw(Graphics graphics)
    {
    	// Painted back to front: the pointer under the sprites, then the HUD and minimap, then
    	// text layers, and touch controls last so they stay on top.
    	this.drawPointer(graphics);
        SpriteManager.getInstance().render(graphics);
        this.drawHud(graphics);
        this.drawMiniMap(graphics);
        // 3.5 提示栏
        NoticeBar.getInstance().draw(graphics);
        // 3.8 聊天泡泡
        BubbleList.getInstance().draw(graphics);
        // 4.1提示文字
        this.drawStatusMessage(graphics);
        // 4.2喊话动画
        this.drawFloatingMessage(graphics);
        // 4.3挂机提示
        this.drawTargetName(graphics);
        //5视窗
        this.drawCenterNotice(graphics);
        // 虚拟摇杆
        Joystick.getInstance().paint(graphics);
        // 动作按钮区域
        BattleControls.getInstance().paint(graphics);
        // 6 快捷按钮
        MainMenu.getInstance().paint(graphics);
    }

    public void setVisible(boolean subMenu)
    {
    	visible = subMenu;
    }

    @Override
    public boolean onKey(int code)
    {
        // Any key drops the tracked dialog reference and disables MainTask; the method returns
        // false in every case.
        dialog = null;
        MainTask.getInstance().setEnabled(false);
        return false;
    }

    @Override
    public boolean onArrowEvent(Arrow a, int type)
    {
        switch (type)
        {
            // 101 is the code refreshTarget gives its confirm dialog; the spawn point is queued
            // for saving and the dialog is closed.
            case 101:
                SaveQueue.getInstance().saveRequest(pendingAction);
                MainTask.getInstance().setEnabled(false);
                dialog.hide();
                dialog = null;
                break;
    
            default:
                break;
        }
        return false;
    }

    public void handleMenuAction(int id)
    {
        // Any one of bits 29, 27 or 26 blocks every menu action.
        if (Hero.getInstance().hasBit((byte) 29)
           || Hero.getInstance().hasBit((byte) 27)
           || Hero.getInstance().hasBit((byte) 26))
        {
            return;
        }
        switch (id)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
                // Listed ids go straight to the hero, and ids 0 to 3 also re-check for a nearby
                // spawn point. Unlisted ids, such as 4 or 18 to 20, do nothing.
                Hero.getInstance().onKeyPressed(id);
                if (id >= 0 && id <= 3)
                    this.refreshTarget();
                break;
            case 15:
                // Id 15 first shows a waiting chat request; the hero gets the key only when none
                // is queued.
                if (!this.showPendingRequest())
                    Hero.getInstance().onKeyPressed(id);
                break;
            case 21:
                Hero.getInstance().tryStartPick();
                break;
        }
    }

    @Override
    public void show()
    {
        super.show();
        // If guide step 15 handles the show, announcements are marked as shown without opening.
        // Otherwise they open once, since notified is a static flag of AnnouncementDialog and
        // outlives release.
        if (GuideController.getInstance().runStep((byte) 15, this))
        {
            AnnouncementDialog.notified = true;
        }
        else if (AnnouncementDialog.notified == false)
        {
            openTaskDialogs();
            AnnouncementDialog.notified = true;
        }
        // Runs on every show, after any announcement has been opened.
        Hero.getInstance().findNextTask();
    }

    @Override
    public boolean isOverlay()
    {
        return true;
    }

    public void reloadSkillIcons()
    {
        // Unlike loadImages, this loads through ResourceLoader and sets slots to null for
        // shortcuts that are now empty.
        SkillInfo[] shortcuts = Hero.getInstance().shortcuts;
        for (int i = 0; i < shortcuts.length; i++)
        {
            if (shortcuts[i] == null)
            {
                skillIcons[i] = null;
            }
            else
            {
                short skillLvl = 
                   SkillDescTable.getInstance().getLevel(shortcuts[i].id);
                skillIcons[i] = 
                   ResourceLoader
                      .getInstance()
                      .loadImage("/skill/round/" + skillLvl);
            }
        }
    }

    /**
     * 刷新选择的目标
     */
    public void refreshTarget()
    {
        // Bit 24 or bit 20 skips the spawn check and leaves any open dialog as it is.
        if (Hero.getInstance().hasBit((byte) 24)
           || Hero.getInstance().hasBit((byte) 20))
        {
            return;
        }
        
        this.pendingAction = MapView.getInstance().getEffects().findActiveSpawn();
        
        if (this.pendingAction != null)
        {
            // The null check keeps a single dialog open while the spawn point stays found; its
            // code 101 leads to onArrowEvent.
            if (dialog == null)
            {
                dialog = new ForwardingTextDialog(pendingAction.info.describe(false), 
                   0, this, 101, this);
                dialog.show();
                MainTask.getInstance().setEnabled(true);
            }
        }
        else if(dialog != null)
        {
        	// Once no spawn point is found, the dialog is closed and MainTask disabled.
        	MainTask.getInstance().setEnabled(false);
            dialog.hide();
            dialog = null;
        }
    }

    public Image[] getSkillIcons()
    {
        // Returns the field's own array, so callers see later changes made by reloadSkillIcons.
        return skillIcons;
    }
}
