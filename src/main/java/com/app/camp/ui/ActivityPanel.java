/*
 * Screen showing level rewards above a progress bar and a list of activity tasks. The constructor
 * takes the data, loads the images and a pre-rendered background, then builds two
 * ScrollableItemContainers. It groups them with the ActivityMenu tab bar in one ItemContainer that
 * receives every arrow and paints them. Each slot and row gets a painter and a click handler that
 * read the panel's package-private fields, so those fields must be set before anything is drawn. A
 * notify with code 5913 and action 0 swaps in new data and rebuilds the containers.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.f.item.ItemSlot2;
import com.app.f.tables.NameTable;
import com.app.f.tables.SkillTable;
import com.app.font.UiHelper;
import com.app.menu.panel.ActivityMenu;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.ui.dialog.TextDialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * UI Panel
 *
 */
public class ActivityPanel extends BaseScreen implements Listener {
	/**
	 * Row 0 holds the property background pieces, row 1 the bag_form panel, row 2 the row frames
	 * (normal, selected), and row 3 the claimed mark and title. The painters index these directly.
	 */
	Image[][] images;
	private Image bg;
	private ActivityMenu panel_menu;
	private ItemContainer group;

	ShortBox area_levelRewards;
	private ShortBox area_actRewards;
	private ShortBox area_list;

	ScrollableItemContainer menu_levers;
	ScrollableItemContainer menu_acts;
	/**
	 * Left x of the name, activeness-bonus and progress columns drawn by ActivityRowPainter, taken
	 * in that order.
	 */
	final int[] ROW_COL = { 64, 333, 516 };

	private final String hint = "（每天24点重置活跃值,请及时领取;VIP额外获得20点活跃值）";

	/**
	 * Boxed because they are cast straight from the Object array; draw unboxes activeness for the
	 * progress bar.
	 */
	private Byte level;
	private Short activeness;
	private Short vip_add;
	
	SkillTable level_rewards;//等级奖励
	NameTable  act_rewards;//活跃奖励


	/**
	 * res must hold level, activeness, VIP bonus, SkillTable and NameTable in this order and with
	 * these types, or a cast throws ClassCastException.
	 */
	public ActivityPanel(Object[] res) {
		level = (Byte) res[0];
		activeness = (Short) res[1];
		vip_add = (Short) res[2];
		level_rewards = (SkillTable) res[3];
		act_rewards = (NameTable) res[4];
		initData();
		initSubmenus();
	}
	
	private void initData() {
		String[][] imagePaths = {
				// 主资源
				{ "bg_1", "bg_2", "bg_3", "bg_4" },
				{ "bg_1" }, { "kuang_1", "kuang_2" }, { "lingqu2", "wenzi" }
		};
		images = new Image[imagePaths.length][];
		for (int i = 0; i < imagePaths.length; i++) {
			images[i] = new Image[imagePaths[i].length];
			for (int j = 0; j < imagePaths[i].length; j++) {
				String dir = "/image/quest/";
				// Row 3 keeps the quest directory; rows 0 to 2 each switch to their own directory.
				if(i ==1){
					dir = "/image/bag_form/";
				}else if(i ==0){
					dir = "/image/property/";
				}else if(i ==2){
					dir = "/image/neerby/";
				}
				
				images[i][j] = PickCache.getInstance().getImage(
						dir + imagePaths[i][j] + ".png");
			}
		}

		// Renders the static frame once so draw only copies it. The top strip comes first, then
		// the side piece at both edges (the second anchored RIGHT at x 640), then the panel image.
		// With a width of 290 the panel starts at x 30, and UiHelper.drawImageRegion draws its
		// neighbour at x 320.
		bg = Image.createImage(640, 384);
		Graphics g = bg.getGraphics();
		g.drawImage(images[0][3], 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(images[0][2], 0, images[0][3].getHeight(), Graphics.TOP
				| Graphics.LEFT);
		g.drawImage(images[0][2], 640, images[0][3].getHeight(), Graphics.TOP
				| Graphics.RIGHT);

		g.drawImage(images[1][0], (640 - 2 * images[1][0].getWidth()) / 2,
				images[0][3].getHeight(), Graphics.TOP | Graphics.LEFT);
		UiHelper.drawImageRegion(g, images[1][0],
				(640 - 2 * images[1][0].getWidth()) / 2 + images[1][0].getWidth(), images[0][3].getHeight(),
				Graphics.TOP | Graphics.LEFT, 2);
		
		// Fixed screen layout. area_actRewards is inset 15 on each side of area_list, starts 38
		// below its top under the hint line, and is five row-frame heights tall.
		area_levelRewards = new ShortBox(185, 54, 350, 70);
		area_list = new ShortBox(29, 135, 582,235);
		area_actRewards = new ShortBox(area_list.getX() + 15, area_list.getY()+38, area_list.getWidth() - 30, images[2][0].getHeight()*5);
		
	}
	
	private void initSubmenus() {

		panel_menu = new ActivityMenu(this);
		panel_menu.selectItem(2);
		ArrayList levelSlots = new ArrayList();
		for (int i = 0; i < level_rewards.items.length; i++) {
			ItemSlot2 slot = new ItemSlot2();
			// Slot x = area x + width / count × (i + 1) − 25. With width 350 and 5 rewards the
			// slots sit at 230, 300, 370, 440 and 510. An empty items array skips the loop, so the
			// division never runs with zero.
			slot.setPosition(area_levelRewards.getX() + 
					area_levelRewards.getWidth()/ level_rewards.items.length*(i+1) -25,
					area_levelRewards.getY() - 10);
			slot.setIconId(i);
			slot.setIconRenderer(new ActivityBoxPainter(this, slot));
			slot.setClickListener(new ActivityBoxClickHandler(this, slot));

			levelSlots.add(slot);
		}
		// Bounds are the reward area grown by 50 left and right and 20 above and below: 135, 34,
		// 450, 110 for the area set above.
		menu_levers = new ScrollableItemContainer(levelSlots);
		menu_levers.setBounds(area_levelRewards.getX() - 50, 
				area_levelRewards.getY() - 20,
				area_levelRewards.getWidth()+100,
				area_levelRewards.getHeight() + 40);
		
		ArrayList actRows = new ArrayList();
		for (int i = 0; i < act_rewards.names.length; i++) {
			ImageButton2 row = new ImageButton2();
			row.setImages(images[2][0],images[2][1],images[2][0]);
			// Rows stack downward from the area top by the frame's height; the area itself is five
			// frames tall.
			row.setPosition(area_actRewards.getX(), 
					area_actRewards.getY() +i* row.getHeight2());
			row.setIconId(i);
			row.setIconRenderer(new ActivityRowPainter(this, row));
			row.setClickListener(new ActivityRowClickHandler(this, row));

			actRows.add(row);
		}
		
		menu_acts = new ScrollableItemContainer(actRows);
		menu_acts.setBounds(area_actRewards.getX() - ScrollableItemContainer.PADDING,
				area_actRewards.getY() - ScrollableItemContainer.PADDING, 
				area_actRewards.getWidth() + ScrollableItemContainer.PADDING * 2,
				area_actRewards.getHeight() + ScrollableItemContainer.PADDING * 2);
		menu_acts.setDirection((byte) 0);
		
		ArrayList submenus = new ArrayList();
		
		submenus.add(panel_menu);
		submenus.add(menu_levers);
		submenus.add(menu_acts);

		group = new ItemContainer(submenus);	
	}

	@Override
	public void notify(int subCode, Object data) {
		resumeAudio();
		// subCode packs a 16-bit code in its high half and an action byte in its low byte, so
		// (5913 << 16) | 0 gives code 5913, action 0.
		long result = subCode;
		short code = (short) (result >> 16);
		byte action = (byte) result;
		switch (code) {
		case 5913:
			// The message at index 0 is always shown. On action 0 the next five entries are the
			// same values the constructor takes, shifted by one.
			Object[] res = (Object[]) data;
			String hint = (String) res[0];
			TextDialog dlg = new TextDialog(hint, -1, null, 0);
			dlg.show();
			if(action == 0){
				this.level = (Byte) res[1];
				this.activeness = (Short) res[2];
				this.vip_add = (Short) res[3];
				this.level_rewards = (SkillTable) res[4];
				this.act_rewards = (NameTable) res[5];
				// Rebuilding replaces group, so the slot and row counts and positions follow the
				// new tables.
				initSubmenus();
			}
			break;
		}
	}

	@Override
	public void onCommand(ActionState action) {
		// The cast assumes every ActionState given here is an Arrow, otherwise it throws
		// ClassCastException.
		if (group != null) {
			group.handleArrow((Arrow) action);
		}
	}

	@Override
	public void draw(Graphics g) {
		// Later calls paint over earlier ones. The background goes first, then the list border,
		// title and activeness text, the submenus, and the green hint over the list top. The
		// progress bar is drawn last.
		g.drawImage(bg, 0, 0, Graphics.TOP | Graphics.LEFT);
		// 主面板
		UiHelper.drawRectBorder(g, area_list);

		/** 标题 **/
		g.drawImage(images[3][1], 32, area_levelRewards.getY() + 
				(area_levelRewards.getHeight() - images[3][1].getHeight())/2 - 10, 
				Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);
		g.setFont(FontCache.getFont(15));
		
		g.drawString("当前活跃值：" + activeness, 
				35, 
				area_levelRewards.getY() + area_levelRewards.getHeight() , 
				Graphics.BOTTOM | Graphics.LEFT);
		
		g.setFont(ScreenMetrics.font);
		
		/**submenus**/
		group.paint(g);
		
		g.setColor(0x00ff00);
		g.drawString(hint, area_list.getX() + 15, 
				area_list.getY() + 8, Graphics.TOP | Graphics.LEFT);
		
		/**进度条**/
		int progressWidth = UiHelper.interpolateValue(activeness.shortValue(), 
				level_rewards.levels, area_levelRewards.getWidth()/5);
		// UiHelper.interpolateValue turns activeness, the level thresholds and a fifth of the area
		// width into a pixel width. This line makes it a percent of the full width; 175 of 350
		// gives 50.
		int progress = progressWidth*100/area_levelRewards.getWidth();
		UiHelper.drawProgressBarShort(g, area_levelRewards.getX(),
				area_levelRewards.getY() +
				area_levelRewards.getHeight() - 10, 
				area_levelRewards.getWidth(), progress);
	}

}
