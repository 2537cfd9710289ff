/*
 * Role selection screen: a lazily created singleton that lists the account's roles in five slots,
 * shows the focused role's animated avatar and details, and offers back, start and delete buttons.
 * The constructor only loads images and builds the buttons; showRoles must run with a role-list
 * packet before draw or onCommand, since it creates roleSlider and rootMenu. The small listener
 * classes read roleSlider, dialog and messages directly. Server replies reach notify once
 * enterGame or a role-list re-request has registered this screen as the LoginHandler callback.
 */
package com.app.camp.ui;

import com.app.avatar.Avatar;
import com.app.avatar.AvatarPartsBuilder;
import com.app.rolecreate.RoleCreateView;
import com.app.rolecreate.RoleDetail;
import com.app.ui.dialog.CharacterDeleteDialog;
import com.app.ui.dialog.TextDialog;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.net.LoginHandler;
import com.app.net.Packet;
import com.app.net.ServerMessageHandler;
import com.app.cache.ImageCache;
import com.app.cache.PickCache;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.storage.RecordStorage;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.log.Logger;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoleSelectScreen extends BaseScreen implements Listener, ArrowListener {
    /**
     * Held until release() hides the screen and clears it; the next getInstance() then builds a
     * fresh screen with reloaded images.
     */
    private static RoleSelectScreen instance;
    /**
     * Created by showRoles; its focused item is cast to RoleCreateView wherever it is read.
     */
    ScrollableItemContainer roleSlider;
    /**
     * Delete confirmation, set by DeleteButtonListener and cleared in onArrowEvent when its action
     * code arrives.
     */
    TextDialog dialog;
    private ShortBox portraitRect;
    private Image background;
    private ArrayList buttons;
    private ItemContainer rootMenu;
    /**
     * Images grouped as initImages loads them: panel backgrounds, slot frames, delete-button
     * states, then the arrow and the title image.
     */
    private Image[][] roleImages;
    /**
     * Twice the width of bg_4 and redrawn from the background on every frame, so the previous
     * avatar frame is overwritten.
     */
    private Image portraitBuffer;
    public String[] roleList;
    private ShortBox leftPanel;
    private ItemContainer buttonGroup;
    private ShortBox infoRect;
    /**
     * When set before showRoles, the last role is preselected and, if exactly one role arrived,
     * entered at once; showRoles clears it afterwards.
     */
    public boolean autoEnter;
    final byte maxSlots = 5;
    String[] messages = new String[]{"你将删除角色【", "】，这会使你永久性失去这个角色，确定要删除吗？"};
    /**
     * Horizontal centre line shared by the portrait area and the delete button.
     */
    private int centerX = 330;

    private RoleSelectScreen() {
        this.initImages();
        this.initButtons();
    }

    /**
     * Draws the focused role's title and intro centred over the portrait, then a label column at
     * infoRect x + 15 and a value column at x + 75, both stepping 25 pixels per row from the
     * portrait top + 13; nothing is drawn for an empty slot.
     */
    private void drawRoleInfo(Graphics graphics) {
        RoleDetail role = ((RoleCreateView) this.roleSlider.getFocusedItem()).getRoleInfo();
        if (role != null) {
            String title = "【" + role.title + "】";
            int y = this.portraitRect.getY() + 13;
            short left = this.portraitRect.getX();
            // Centring uses x = left + (width - textWidth) / 2, e.g. a 200-pixel rect at x 230
            // with 80-pixel text draws at 290.
            UiHelper.drawOutlinedText(graphics, title, false, (this.portraitRect.getWidth() - ScreenMetrics.font.stringWidth(title)) / 2 + left, y, 16759554, 0);
            UiHelper.drawOutlinedText(graphics, role.intro, false, this.portraitRect.getX() + (this.portraitRect.getWidth() - ScreenMetrics.font.stringWidth(role.intro)) / 2, y + ScreenMetrics.fontHeight, UiHelper.getColorOfLevel(role.rank), 0);
            graphics.setColor(16777215);
            graphics.drawString("职业：", this.infoRect.getX() + 15, y, 20);
            graphics.drawString("等级：", this.infoRect.getX() + 15, y += 25, 20);
            graphics.drawString("阵营：", this.infoRect.getX() + 15, y += 25, 20);
            graphics.drawString("性别：", this.infoRect.getX() + 15, y += 25, 20);
            graphics.drawString("所在地图：", this.infoRect.getX() + 15, y += 25, 20);
            // Values restart at the first label row so they line up beside the labels drawn above.
            y = this.portraitRect.getY() + 13;
            graphics.setColor(UiHelper.getColorOfLevel(role.rank));
            graphics.drawString(UiHelper.getRaceName(role.rank), this.infoRect.getX() + 75, y, 20);
            graphics.setColor(16777215);
            String text = String.valueOf(role.classType);
            graphics.drawString(text, this.infoRect.getX() + 75, y += 25, 20);
            text = "无阵营";
            int textColor = 16777215;
            int outlineColor = 0;
            // Factions 1 and 2 get their own name and text and outline colours; any other value
            // keeps the no-faction label with the default colours set just above.
            if (role.faction == 1) {
                textColor = 14804215;
                outlineColor = 1256828;
                text = "天启者";
            } else if (role.faction == 2) {
                textColor = 16731708;
                outlineColor = 5512459;
                text = "复仇者";
            }

            UiHelper.drawOutlinedText(graphics, text, false, this.infoRect.getX() + 75, y += 25, textColor, outlineColor);
            text = role.gender == 0 ? "男" : "女";
            graphics.setColor(16777215);
            graphics.drawString(text, this.infoRect.getX() + 75, y += 25, 20);
            graphics.setColor(16579725);
            // The notice lands 50 pixels below the gender row, i.e. portrait top + 13 + 125, back
            // in the label column.
            graphics.drawString(role.notice, this.infoRect.getX() + 15, y += 50, 20);
        }

    }

    /**
     * Rebuilds portraitBuffer each frame: bg_4 on the left half, a second copy through
     * drawImageRegion from the midpoint, the stage image centred at y 115, then the focused avatar
     * centred at y 150, and finally blits the buffer at portraitRect.
     */
    private void drawPortrait(Graphics graphics) {
        this.portraitBuffer.getGraphics().drawImage(this.roleImages[0][1], 0, 0, 20);
        UiHelper.drawImageRegion(this.portraitBuffer.getGraphics(), this.roleImages[0][1], this.portraitBuffer.getWidth() / 2, 0, 20, 2);
        Image stage = ImageCache.getInstance().getImage("/image/login/jiejie.png");
        this.portraitBuffer.getGraphics().drawImage(stage, this.portraitBuffer.getWidth() / 2 - stage.getWidth() / 2, 115, 20);
        RoleCreateView slot = (RoleCreateView) this.roleSlider.getFocusedItem();
        if (slot != null) {
            Avatar avatar = slot.getCharacter();
            if (avatar != null) {
                avatar.draw(this.portraitBuffer.getGraphics(), this.portraitBuffer.getWidth() / 2, 150);
                // Advancing after each draw ties the avatar's animation speed to the frame rate.
                avatar.advance();
            }
        }

        graphics.drawImage(this.portraitBuffer, this.portraitRect.getX(), this.portraitRect.getY(), 20);
    }

    public static RoleSelectScreen getInstance() {
        if (instance == null) {
            instance = new RoleSelectScreen();
        }

        return instance;
    }

    /**
     * Calls hide() on the current instance, so getInstance() must have run first.
     */
    public static void release() {
        instance.hide();
        instance = null;
    }

    /**
     * Loads every role_form image into roleImages, then lays out the panels: leftPanel at x 10
     * spans two bg_1 widths, portraitRect is centred on centerX at y 42, and infoRect ends at x
     * 630.
     */
    private void initImages() {
        String[][] names = new String[][]{{"bg_1", "bg_4", "bg_5"}, {"kuang_1", "kuang_2", "kuang_3"}, {"shanchujuese", "shanchujuese_1"}, {"jiantou", "juesexuanze"}};
        this.roleImages = new Image[names.length][];

        for (int i = 0; i < names.length; ++i) {
            this.roleImages[i] = new Image[names[i].length];

            for (int j = 0; j < names[i].length; ++j) {
                this.roleImages[i][j] = PickCache.getInstance().getImage("/image/role_form/" + names[i][j] + ".png");
            }
        }

        // Double width because drawPortrait fills it with two copies of bg_4 side by side.
        this.portraitBuffer = Image.createImage(this.roleImages[0][1].getWidth() * 2, this.roleImages[0][1].getHeight());
        this.leftPanel = new ShortBox(10, 0, this.roleImages[0][0].getWidth() * 2, this.roleImages[0][0].getHeight());
        this.portraitRect = new ShortBox(this.centerX - this.portraitBuffer.getWidth() / 2, 42, this.portraitBuffer.getWidth(), this.portraitBuffer.getHeight());
        this.infoRect = new ShortBox(630 - this.roleImages[0][2].getWidth(), 42, this.roleImages[0][2].getWidth(), this.roleImages[0][2].getHeight());
        Image backgroundSource = ImageCache.getInstance().getImage("/image/newlogin/bg.png");
        // The static background is composited once here with anchor 20 (Graphics.TOP |
        // Graphics.LEFT), so draw needs only one blit for it.
        this.background = Image.createImage(backgroundSource.getWidth(), backgroundSource.getHeight());
        this.background.getGraphics().drawImage(backgroundSource, 0, 0, 20);
        this.background.getGraphics().drawImage(this.roleImages[0][0], this.leftPanel.getX(), this.leftPanel.getY(), 20);
        // The second bg_1 copy starts where the first ends, completing the two-width left panel.
        UiHelper.drawImageRegion(this.background.getGraphics(), this.roleImages[0][0], this.leftPanel.getX() + this.roleImages[0][0].getWidth(), this.leftPanel.getY(), 20, 2);
        this.background.getGraphics().drawImage(this.roleImages[0][2], this.infoRect.getX(), this.infoRect.getY(), 20);
        // Title image centred horizontally in the left panel at y 18.
        this.background.getGraphics().drawImage(this.roleImages[3][1], this.leftPanel.getX() + (this.leftPanel.getWidth() - this.roleImages[3][1].getWidth()) / 2, 18, 20);
    }

    /**
     * Pauses audio, hands the focused role's avatar to AvatarPartsBuilder and asks the server to
     * select that role; roleId is read without a null test, so callers first check that the
     * focused slot holds a role.
     */
    final void enterGame() {
        BaseScreen.pauseAudio();
        RoleCreateView slot = (RoleCreateView) this.roleSlider.getFocusedItem();
        AvatarPartsBuilder.getInstance().setAvatar(slot.getCharacter());
        LoginHandler.getInstance().setCallback(this);
        LoginHandler.getInstance().sendSelectRole(slot.getRoleInfo().roleId);
    }

    /**
     * Builds the back, start and delete buttons in that order, each with a listener holding this
     * screen, and groups them into buttonGroup, which showRoles later puts into the root menu.
     */
    private void initButtons() {
        Image[] backImages = new Image[2];
        this.buttons = new ArrayList();
        backImages[0] = PickCache.getInstance().getImage("/image/newlogin/fanhui.png");
        backImages[1] = PickCache.getInstance().getImage("/image/newlogin/fanhui_1.png");
        ImageWidget backButton = new ImageWidget();
        backButton.setImages(backImages[0], backImages[1], backImages[0]);
        // Back and start buttons have their bottom edges at y 374; the start button's right edge
        // is at x 615.
        backButton.setPosition(25, 374 - backButton.getHeight2());
        backButton.setClickListener(new BackButtonListener(this, backButton));
        this.buttons.add(backButton);
        Image[] startImages = new Image[2];
        startImages[0] = ImageCache.getInstance().getImage("/image/newlogin/kaishi.png");
        startImages[1] = ImageCache.getInstance().getImage("/image/newlogin/kaishi_1.png");
        ImageWidget startButton = new ImageWidget();
        startButton.setImages(startImages[0], startImages[1], startImages[0]);
        startButton.setPosition(615 - startButton.getWidth2(), 374 - startButton.getHeight2());
        this.buttons.add(startButton);
        startButton.setClickListener(new StartButtonListener2(this, startButton));
        ImageWidget deleteButton = new ImageWidget();
        deleteButton.setImages(this.roleImages[2][0], this.roleImages[2][1], this.roleImages[2][0]);
        // Centred on centerX, below the portrait.
        deleteButton.setPosition(this.centerX - deleteButton.getWidth2() / 2, 260);
        deleteButton.setClickListener(new DeleteButtonListener(this, deleteButton));
        this.buttons.add(deleteButton);
        this.buttonGroup = new ItemContainer(this.buttons);
    }

    /**
     * Sends a new account request with the stored record values and pauses audio while waiting.
     */
    private void relogin() {
        ServerMessageHandler.sendAccountRequest(RecordStorage.getInstance().getTag(), RecordStorage.getInstance().getLabel(), 0, (byte) 0);
        BaseScreen.pauseAudio();
    }

    /**
     * Dispatches login events: 4 releases this screen and the server list screen; 5 and 3 resume
     * audio; 6 shows a message dialog or, with null data, requests the role list again; 102411
     * carries a Boolean for the gateway connection.
     */
    @Override
    public void notify(int event, Object data) {
        if (event == 4) {
            release();
            ServerListScreen.release();
        } else if (event == 5) {
            BaseScreen.resumeAudio();
        } else if (event == 6) {
            String message = (String) data;
            if (message != null) {
                BaseScreen.resumeAudio();
                (new TextDialog(message, -1, null, -1)).show();
            } else {
                // Registers this screen as callback before requesting the role list, as enterGame
                // does before selecting a role.
                LoginHandler.getInstance().setCallback(this);
                LoginHandler.getInstance().requestRoleList();
            }
        } else if (event == 3) {
            BaseScreen.resumeAudio();
        } else if (event == 102411) {
            if (((Boolean) data).booleanValue()) {
                Logger.getInstance().error("连接网关成功,重新登录");

                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                this.relogin();
            } else {
                Logger.getInstance().error("连接网关失败 . . .");
                LoginScreen2.getInstance().show();
            }

            // In both branches the singleton is released, so a later getInstance() starts from
            // scratch.
            release();
        }

    }

    @Override
    public void onCommand(ActionState state) {
        // All input goes to rootMenu, which holds the role slider and the button group; the cast
        // expects every command passed here to be an Arrow.
        this.rootMenu.handleArrow((Arrow) state);
    }

    /**
     * Reads a count byte, capped at 8, and that many RoleDetail records, builds five slots and
     * fills the first ones with roles, then assembles the root menu; with no roles it opens
     * RoleCreateScreen instead of showing this screen.
     */
    public void showRoles(Packet packet) {
        byte count = packet.readByte();
        if (count > 8) {
            count = 8;
        }

        RoleDetail[] roles = new RoleDetail[count];
        Avatar[] avatars = new Avatar[count];

        int i;
        for (i = 0; i < count; ++i) {
            roles[i] = RoleDetail.read(packet);
            avatars[i] = Avatar.fromCharacter(roles[i]);
            avatars[i].setState(3, (byte) 0, (byte) 3);
        }

        ArrayList slots = new ArrayList();

        // All five slots start as empty frames whose listener opens role creation; the next loop
        // restyles the ones that receive a role.
        for (i = 0; i < 5; ++i) {
            RoleCreateView slot = new RoleCreateView();
            slot.setImages(this.roleImages[1][2], this.roleImages[1][1], this.roleImages[1][1]);
            // Slots are centred on the right edge of the first bg_1 copy and spaced 50 pixels
            // apart: y = 60, 110, 160, 210, 260.
            slot.setPosition(10 + this.roleImages[0][0].getWidth() - this.roleImages[1][2].getWidth() / 2, 60 + i * 50);
            slots.add(slot);
            slot.setClickListener(new RoleSlotListener(this, slot));
        }

        for (i = 0; i < roles.length; ++i) {
            RoleCreateView slot = (RoleCreateView) slots.get(i);
            slot.setImages(this.roleImages[1][0], this.roleImages[1][1], this.roleImages[1][1]);
            slot.setIconRenderer(roles[i]);
            slot.setCharacter(avatars[i]);
        }

        this.roleSlider = new ScrollableItemContainer(slots);
        // x = panel edge - 95 with width 190, so the slider is centred on the same vertical line
        // as the slots.
        this.roleSlider.setBounds(10 + this.roleImages[0][0].getWidth() - 95, 50, 190, 265);
        this.roleSlider.setDirection((byte) 0);
        if (this.autoEnter) {
            // Preselects the last role, e.g. index 2 when three roles arrived.
            this.roleSlider.setSelectedIndex(roles.length - 1);
        }

        ArrayList menuItems = new ArrayList();
        menuItems.add(this.roleSlider);
        menuItems.add(this.buttonGroup);
        this.rootMenu = new ItemContainer(menuItems);
        this.rootMenu.setLocked(true);
        // Role creation is opened here with false, while a click on an empty slot passes true.
        if (roles.length < 1) {
            (new RoleCreateScreen(this.roleList, false)).show();
        } else {
            this.show();
            // Auto-entry needs exactly one role; with more, the last one is only focused.
            if (this.autoEnter && count == 1) {
                this.enterGame();
            }
        }

        // Cleared so later role lists neither preselect nor auto-enter.
        this.autoEnter = false;
    }

    /**
     * Draw order: static background, then slots and buttons, then portrait and role details on
     * top.
     */
    @Override
    public void draw(Graphics graphics) {
        graphics.drawImage(this.background, 0, 0, 20);
        this.rootMenu.paint(graphics);
        this.drawPortrait(graphics);
        this.drawRoleInfo(graphics);
    }

    /**
     * Receives the delete confirmation: on -200 it closes and forgets the text dialog and opens
     * CharacterDeleteDialog for the focused role; it returns false in every case.
     */
    @Override
    public boolean onArrowEvent(Arrow arrow, int action) {
        // -200 is the action code given to the delete confirmation dialog
        if (action == -200) {
            this.dialog.hide();
            this.dialog = null;
            (new CharacterDeleteDialog(((RoleCreateView) this.roleSlider.getFocusedItem()).getRoleInfo())).show();
        }

        return false;
    }
}
