/*
 * Builds the pet breeding screen from a parameter array and a team lookup, then draws two parent
 * slots, one blessing-item slot, three action buttons and a fixed tips box over a pre-rendered
 * background. Input goes through rootGroup, which wraps the scroller, slotGroup and buttonGroup,
 * and the slot and button listeners read and write this screen's package-private fields. Whether a
 * blessing item is stored through setBreedPet decides which confirmation dialog opens. Confirming
 * reaches onArrowEvent, which calls exit to pause audio, register this screen as the ItemHandler2
 * callback and send the request, and notify resumes audio on the reply.
 */
package com.app.pet.breed;

import com.app.cache.ImageCache;
import com.app.player.stats.Hero;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.f.item.PlayerStats;
import com.app.game.item.condition.SameEntityCondition;
import com.app.team.TeamManager;
import com.app.bag.ui.ItemGridPanel;
import com.app.ui.dialog.TextDialog;
import com.app.menu.panel.CraftScreen;
import com.app.net.ItemHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.ui.Listener;
import com.app.ui.Overlay;
import com.app.ui.ShortBox;
import com.app.d.battle.BaseItem;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BreedScreen extends BaseScreen implements Listener, Overlay, ArrowListener {
    /**
     * Chosen blessing item; null means breeding without one, and otherwise its item id is what
     * exit sends on confirmation.
     */
    ItemSlot breedPet;
    private Image[][] images;
    private Image background;
    private ItemContainer rootGroup;
    /**
     * Holds the three ItemCell slots in creation order: parent slots 0 and 1, then the blessing
     * slot with icon id 10.
     */
    ItemContainer slotGroup;
    private ItemContainer buttonGroup;
    private ShortBox panel;
    /**
     * Current confirmation dialog, assigned by BreedConfirmHandler and hidden in onArrowEvent
     * before the request is sent.
     */
    TextDialog dialog;
    private int margin = 2;
    private String stamina = "0";
    private String cost = "0";
    /**
     * Created with the same 200 that sizes the tips box drawn in loadImages.
     */
    private RichText helpText = RichText.create("宠物繁殖获得的后代成色品质最多比父代宠物高一级，放入祝福道具可提高获得更高品质宠物的概率，并确保繁殖不会失败。繁殖会消耗宠物体力，可使用宠物体力道具进行恢复。", 200);
    /**
     * Parent pets for slots 0 and 1; either entry may be null, and the slot renderer and click
     * handler skip a null entry.
     */
    ItemSlot[] breedPets = new ItemSlot[2];
    ItemSlot mainPet = null;
    /**
     * Level of the partner team member, used to color the partner name in drawDetails.
     */
    byte level = 0;
    private CraftScreen scroller;
    String playerName;
    String partnerName;

    /**
     * Reads stamina and cost as strings from params[0] and params[1], mainPet from params[2] and
     * the two parents from params[3] and params[5].
     */
    public BreedScreen(Object[] params) {
        this.stamina = String.valueOf(params[0]);
        this.cost = String.valueOf(params[1]);
        this.mainPet = (ItemSlot)params[2];
        this.breedPets[0] = (ItemSlot)params[3];
        this.breedPets[1] = (ItemSlot)params[5];
        TeamManager team = TeamManager.getInstance();
        // Every member whose id differs from the hero's overwrites partnerName and level, so with
        // several other members the last one wins; the hero's own entry only sets playerName.
        for (int i = 0; i < team.getMemberCount(); ++i) {
            if (team.getMember(i).id == Hero.getInstance().info.id) {
                this.playerName = team.getMember(i).name;
                continue;
            }
            this.partnerName = team.getMember(i).name;
            this.level = team.getMember(i).level;
        }
        this.scroller = new CraftScreen(this, 12);
        // Images must load before initControls, because panel, which positions every control, is
        // created at the end of loadImages.
        this.loadImages();
        this.initControls();
    }

    /**
     * Draws the text layer above the controls: both names in level colors on the panel's top line,
     * labels stacked downward on the left, the tips title and help text on the right, and one
     * decoration image.
     */
    private void drawDetails(Graphics g) {
        g.setColor(0xFFFFFF);
        int textX = this.panel.getX() + 5;
        short textY = this.panel.getY();
        UiHelper.drawOutlinedTextFull(g, this.playerName, true, textX, textY, UiHelper.getColorOfLevel(Hero.getInstance().info.level), 0, 20);
        UiHelper.drawOutlinedTextFull(g, this.partnerName, true, textX + 200, textY, UiHelper.getColorOfLevel(this.level), 0, 20);
        g.setColor(0xFFFFFF);
        // Vertical layout is cumulative: the label sits 90 below the names, the stamina line one
        // slot height plus 70 below that, and the cost line one font height plus 5 lower.
        textY += 90;
        g.drawString("可选祝福道具", textX, textY, Graphics.TOP | Graphics.LEFT);
        g.setColor(-1);
        textY += ItemSlot2.getHeight4() + 70;
        g.drawString("消耗宠物体力：", textX, textY, Graphics.TOP | Graphics.LEFT);
        g.drawString(this.stamina + "/" + Hero.getInstance().info.money, textX + ScreenMetrics.font.stringWidth("消耗宠物体力：") + 5, textY, Graphics.TOP | Graphics.LEFT);
        textY += ScreenMetrics.fontHeight + 5;
        g.drawString("需要花费魔币：", textX, textY, Graphics.TOP | Graphics.LEFT);
        String cost = this.cost + "/" + PlayerStats.getInstance().title;
        // textX moves right past the cost label so the value and then the coin image follow on the
        // same line; the image x re-measures the same string and adds 10.
        textX += ScreenMetrics.font.stringWidth("需要花费魔币：") + 5;
        g.drawString(cost, textX, textY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.images[1][1], textX + ScreenMetrics.font.stringWidth(this.cost + "/" + PlayerStats.getInstance().title) + 10, textY, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFCFC8D);
        g.setFont(FontCache.getFont(20));
        g.drawString("友情提示", this.panel.getX() + 410, this.panel.getY() + 17, Graphics.TOP | Graphics.LEFT);
        g.setFont(FontCache.getFont(16));
        this.helpText.drawLines(g, this.panel.getX() + 360, this.panel.getY() + 60, 0, this.helpText.getLineCount(), ScreenMetrics.fontHeight, 0xFCFC8D);
        // Restores the default font after the size-16 tips text so later drawing is not left in
        // that font.
        g.setFont(ScreenMetrics.font);
        g.drawImage(this.images[5][3], this.panel.getX() + 120, this.panel.getY() + 37, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Loads six rows of images, where the row picks the folder, and pre-renders the static
     * background and the tips box into a 640x384 image so draw only has to blit it.
     */
    private void loadImages() {
        String[][] tag = new String[][]{{"bg_1", "bg_2", "bg_3", "bg_4"}, {"bg_1", "mobi"}, {"chakanxiangqing", "querenfanzhi", "shangchenggouwu"}, {"chakanxiangqing_1", "querenfanzhi_1", "shangchenggouwu_1"}, {"kuang_1", "kuang_2"}, {"tishikuang", "imageLine", "imageCorner", "heart"}};
        this.images = new Image[tag.length][];
        for (int i = 0; i < tag.length; ++i) {
            this.images[i] = new Image[tag[i].length];
            for (int j = 0; j < tag[i].length; ++j) {
                // Row 1 comes from bag_form, row 0 from property, rows 2, 3 and 5 from craft and
                // row 4 from neerby.
                String path = i == 1 ? "/image/bag_form/" : (i == 0 ? "/image/property/" : ((i == 2 || i == 3 || i == 5) ? "/image/craft/" : "/image/neerby/"));
                this.images[i][j] = ImageCache.getInstance().getImage(path + tag[i][j] + ".png");
            }
        }
        // Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT in MIDP, so the second side strip is drawn
        // with its right edge at x 640.
        this.background = Image.createImage(640, 384);
        Graphics g = this.background.getGraphics();
        g.drawImage(this.images[0][3], 0, 0, 20);
        g.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
        g.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
        // Centers two tile widths: the tile is drawn once and then once more through
        // drawImageRegion, shifted right by one width.
        g.drawImage(this.images[1][0], (640 - this.images[1][0].getWidth() * 2) / 2, this.images[0][3].getHeight(), 20);
        UiHelper.drawImageRegion(g, this.images[1][0], (640 - this.images[1][0].getWidth() * 2) / 2 + this.images[1][0].getWidth(), this.images[0][3].getHeight(), 20, 2);
        // Width is the frame width plus two margins, centered on x 320 and then shifted by one
        // margin; a 60-pixel frame gives width 64 and x 290. Height fits seven frame heights plus
        // seven margins.
        this.panel = new ShortBox(320 - (this.margin * 2 + this.images[4][0].getWidth()) / 2 + this.margin, 59, this.margin * 2 + this.images[4][0].getWidth(), this.margin * 7 + this.images[4][0].getHeight() * 7);
        // The tips box is a 200x246 area at panel offset (352, 10): filled, given a tiled divider
        // at y+45, then framed with rounded corners.
        UiHelper.fillColorRect(g, this.panel.getX() + 352, this.panel.getY() + 10, 200, 246, 0);
        UiHelper.drawTiledRegion(g, this.images[5][1], 0, 0, this.images[5][1].getWidth(), this.images[5][1].getHeight(), 200, this.panel.getX() + 352, this.panel.getY() + 45, 0);
        UiHelper.drawRoundFrame(g, this.panel.getX() + 352, this.panel.getY() + 10, 200, 246, this.images[5][2]);
    }

    private void initControls() {
        ArrayList<BaseItem> buttons = new ArrayList<BaseItem>();
        ArrayList<BaseItem> actionButtons = new ArrayList<BaseItem>();
        for (int i = 0; i < 2; ++i) {
            ItemCell button = new ItemCell();
            button.setIconId(i);
            // Parent slots get icon ids 0 and 1 and sit 200 pixels apart, matching the two name
            // columns in drawDetails.
            button.setPosition(this.panel.getX() + 10 + i * 200, this.panel.getY() + ScreenMetrics.fontHeight);
            button.setIconRenderer(new SlotRenderer(this, button));
            button.setClickListener(new SlotUseHandler(this, button));
            buttons.add(button);
        }
        for (int i = 0; i < 1; ++i) {
            ItemCell button = new ItemCell();
            // icon id 10 marks the blessing item slot
            button.setIconId(10);
            // With the single iteration i is 0, so the column and row terms vanish and the slot
            // sits at panel x+10, 90 plus one font height below the panel top.
            button.setPosition(this.panel.getX() + 10 + (ItemSlot2.getWidth4() + 115) * (i % 2), this.panel.getY() + 90 + ScreenMetrics.fontHeight + ItemSlot2.getHeight4() * (i / 2));
            button.setIconRenderer(new SlotPainter(this, button));
            button.setClickListener(new SlotPickHandler(this, button));
            buttons.add(button);
        }
        // Two buttons share BreedConfirmHandler and a third uses BreedStartHandler; each takes its
        // first and second images from rows 2 and 3 of the same column.
        for (int i = 0; i < 2; ++i) {
            ImageWidget button = new ImageWidget();
            button.setIconId(i);
            button.setImages(this.images[2][i], this.images[3][i], this.images[2][i]);
            if (i == 0) {
                button.setPosition(this.panel.getX() + 30, this.panel.getY() + 275);
            } else if (i == 1) {
                button.setPosition(this.panel.getX() + 180, this.panel.getY() + 275);
            }
            button.setClickListener(new BreedConfirmHandler(this, button));
            actionButtons.add(button);
        }
        ImageWidget button = new ImageWidget();
        button.setIconId(0);
        button.setImages(this.images[2][2], this.images[3][2], this.images[2][2]);
        button.setPosition(this.panel.getX() + 400, this.panel.getY() + 275);
        button.setClickListener(new BreedStartHandler(this, button));
        actionButtons.add(button);
        this.slotGroup = new ItemContainer(buttons);
        this.slotGroup.setLocked(false);
        this.buttonGroup = new ItemContainer(actionButtons);
        ArrayList<BaseItem> btns = new ArrayList<BaseItem>();
        btns.add(this.scroller);
        btns.add(this.slotGroup);
        btns.add(this.buttonGroup);
        this.rootGroup = new ItemContainer(btns);
        this.rootGroup.setLocked(true);
    }

    /**
     * Opens an item picker filtered by SameEntityCondition on mainPet and parented to this screen;
     * SlotPickHandler calls it only when mainPet is set.
     */
    final void openItemSelect() {
        ItemGridPanel window = new ItemGridPanel("请选择道具", new SameEntityCondition(this.mainPet), false, (byte)35);
        window.setParentScreen(this);
        window.show();
    }

    @Override
    public void notify(int exception, Object message) {
        BaseScreen.resumeAudio();
        byte result = (byte)exception;
        // the high 16 bits carry the message type
        short type = (short)(exception >> 16);
        // For example (3927 << 16) | code gives type 3927, whose message string opens a form
        // dialog; other types only resume audio.
        switch (type) {
            case 3927: {
                UiHelper.openFormDialog((String)message);
                break;
            }
        }
    }

    @Override
    public void onCommand(ActionState state) {
        this.rootGroup.handleArrow((Arrow) state);
    }

    public void setBreedPet(ItemSlot slot) {
        this.breedPet = slot;
    }

    @Override
    public void draw(Graphics g) {
        // Clears the full 640x384 screen, then layers the background, the controls and finally the
        // text from drawDetails.
        UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
        g.drawImage(this.background, 0, 0, 20);
        this.rootGroup.paint(g);
        this.drawDetails(g);
    }

    public void exit(short message) {
        // Audio stays paused until notify resumes it, and the callback is registered before
        // sending so the reply reaches notify.
        BaseScreen.pauseAudio();
        ItemHandler2.getInstance().setCallback(this);
        ItemHandler2.getInstance().sendDrop(message);
    }

    @Override
    public boolean onArrowEvent(Arrow state, int index) {
        // -1: breed without a blessing item, -2: breed with the chosen one
        if (index == -1) {
            this.dialog.hide();
            this.exit((short)-1);
        } else if (index == -2) {
            this.dialog.hide();
            // Reached only through the -2 dialog, which BreedConfirmHandler opens only when
            // breedPet is set.
            this.exit(this.breedPet.item.itemId);
        }
        return false;
    }

    @Override
    public boolean drawOverlay(Graphics g, int index) {
        return false;
    }

    @Override
    public void show() {
        // Clears the shared UI caches before the base class shows the screen.
        UiHelper.resetCaches();
        super.show();
    }
}
