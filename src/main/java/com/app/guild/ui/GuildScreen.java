/*
 * Shows one page of guild members and turns taps on them into guild requests. A page request goes
 * out through PacketHandler with this screen as callback. notify parses the reply, rebuilds the
 * member rows and page buttons, and gathers them with the header into mainPanel, which then
 * receives arrow input and painting. A tap on a row opens a popup menu whose item codes come back
 * into onArrowEvent, where the code range picks the menu and selectedIndex picks the member. Audio
 * is paused before requests and resumed when any response reaches notify, and hide drops the
 * single instance so the next getInstance starts fresh.
 */
package com.app.guild.ui;

import com.app.data.record.CodeTable;
import com.app.data.record.EventRecord;
import com.app.data.record.SettingsTable;
import com.app.camp.ui.OwnerScreen;
import com.app.camp.ui.GameContext;
import com.app.camp.ui.PopupMenu;
import com.app.camp.ui.ReportScreen;
import com.app.ui.dialog.ChoiceDialog;
import com.app.ui.dialog.TextDialog;
import com.app.menu.panel.GuildMenu;
import com.app.player.stats.Hero;
import com.app.font.ObjectList;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.net.GameStateHandler;
import com.app.net.PacketHandler;
import com.app.net.TeamPacketHandler;
import com.app.resource.ResourceLoader;
import com.app.screen.base.BaseScreen;
import com.app.screen.base.KeyListener;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GuildScreen extends BaseScreen implements Listener, ArrowListener, KeyListener {
    /**
     * Created lazily by getInstance and cleared by hide, so each opening reloads the images and
     * starts again at page 1.
     */
    private static GuildScreen instance;

    /**
     * Total member count from the last page reply; getPageCount divides it by pageSize.
     */
    short memberCount;
    short maxMembers;
    byte guildFlag;
    /**
     * Holds only the members of the current page, as delivered in the last reply; row indexes and
     * selectedIndex point into this list.
     */
    ObjectList members;
    /**
     * Six image groups loaded by initImages; the row painter draws rows with group 4 and spaces
     * its columns by the width of group 5.
     */
    Image[][] images;
    private Image background;

    /**
     * Null until the first member page arrives, which is why onCommand and draw check it.
     */
    private ItemContainer mainPanel;
    private ItemContainer pageButtons;

    private GuildMenu header;

    private ShortBox memberRect;
    private ScrollableItemContainer memberList;

    PopupMenu memberMenu;
    PopupMenu actionMenu;
    private PopupMenu nameMenu;
    private PopupMenu leaderMenu;
    private PopupMenu memberPicker;

    /**
     * Set by MemberMenuListener when a row is tapped, then read by onArrowEvent to find the member
     * that every menu or dialog code refers to.
     */
    int selectedIndex;

    private TextDialog kickDialog;
    private TextDialog transferDialog;
    private TextDialog joinDialog;

    /**
     * Pixel gap between member rows, also used for the member area's margins.
     */
    private int rowSpacing = 2;

    /**
     * One-based page number; refreshPage turns it into an offset of pageSize times (currentPage -
     * 1).
     */
    public short currentPage = 1;
    /**
     * Seven rows per page, matching the seven row heights reserved for memberRect in initImages.
     */
    public short pageSize = 7;

    private GuildScreen() {
        super();
        this.initImages();
    }

    private void showMessage(String msg) {
        new TextDialog(msg, -1, this, 0).show();
    }

    public static GuildScreen getInstance() {
        if(GuildScreen.instance == null) {
            GuildScreen.instance = new GuildScreen();
        }

        return GuildScreen.instance;
    }

    private void initImages() {
        String[][] paths = new String[][]{
                {"bg_1", "bg_2", "bg_3", "bg_4"},
                {"bg_1"},
                {"fabugonggao_1", "jinrulingdi_1", "tuichugonghui_1", "gonghuiliaotian_1", "shangye", "xiaye"},
                {"fabugonggao", "jinrulingdi", "tuichugonghui", "gonghuiliaotian", "shangye_1", "xiaye_1"},
                {"kuang_list_1", "kuang_list_2"},
                {"di_1"}};
        // Each group keeps the order of its names in paths, so callers index images by those
        // positions.
        this.images = new Image[paths.length][];

        for(int groupIndex=0; groupIndex<paths.length; ++groupIndex) {
            this.images[groupIndex] = new Image[paths[groupIndex].length];

            for(int fileIndex=0; fileIndex<paths[groupIndex].length; ++fileIndex) {
                String dir = "/image/shop/";
                // Groups 0 and 1 come from their own directories, and groups 2 to 5 come from the
                // guild directory.
                if(groupIndex == 1) {
                    dir = "/image/bag_form/";
                }
                else if(groupIndex == 0) {
                    dir = "/image/property/";
                }
                else if(groupIndex == 2 || groupIndex == 3 || groupIndex == 4 || groupIndex == 5) {
                    dir = "/image/guild/";
                }

                this.images[groupIndex][fileIndex] = ResourceLoader.getInstance().loadImage(dir + paths[groupIndex][fileIndex] + ".png");
            }
        }

        // The static frame is painted once into an offscreen image, so draw needs only a single
        // blit for it.
        this.background = Image.createImage(640, 384);
        Graphics g = this.background.getGraphics();
        // Anchor 20 is top-left; the second copy of images[0][2] uses 24 (top-right) at x 640 so
        // that the same piece sits against the right edge.
        g.drawImage(this.images[0][3], 0, 0, 20);
        g.drawImage(this.images[0][2], 0, this.images[0][3].getHeight(), 20);
        g.drawImage(this.images[0][2], 640, this.images[0][3].getHeight(), 24);
        g.drawImage(this.images[1][0], 43, this.images[0][3].getHeight(), 20);
        UiHelper.drawImageRegion(g, this.images[1][0], 43 + this.images[1][0].getWidth(), this.images[0][3].getHeight(), 20, 2);

        // The member area holds seven rows plus margins: with rowSpacing 2 it is the row image
        // width plus 4 wide and seven row heights plus 14 tall.
        this.memberRect = new ShortBox(65, 78, this.rowSpacing * 2 + this.images[4][0].getWidth(), this.rowSpacing * 7 + this.images[4][0].getHeight() * 7);
        String label = null;
        g.setColor(-256);
        g.setFont(FontCache.getFont(18));

        // Each of the four column headings is centred over its own copy of images[5][0], and the
        // tiles sit one tile width plus 10 pixels apart, starting at the member area's left edge.
        for(int col = 0; col < 4; ++col) {
            if(col == 0) {
                label = "角色名";
            }
            else if(col == 1) {
                label = "公会职务";
            }
            else if(col == 2) {
                label = "等级";
            }
            else if(col == 3) {
                label = "状态";
            }

            // Example: with a 100-pixel tile and a 40-pixel label in column 2, the label starts at
            // x 65 + 220 + 30 = 315.
            g.drawString(label, this.memberRect.getX() + (this.images[5][0].getWidth() + 10) * col + (this.images[5][0].getWidth() - ScreenMetrics.font.stringWidth(label)) / 2, this.images[0][3].getHeight() + 8, 20);
            g.drawImage(this.images[5][0], this.memberRect.getX() + (this.images[5][0].getWidth() + 10) * col, this.images[0][3].getHeight() + 10, 20);
        }

        // Puts the screen's shared font back on the graphics context after the size-18 headings.
        g.setFont(ScreenMetrics.font);
    }

    private void initMemberList() {
        EventRecord memberRecord;
        ArrayList pageButtonList = new ArrayList();

        int i;
        // Two paging buttons stacked 50 pixels apart; their icon ids 0 and 1 are the values
        // PageButtonListener treats as back and forward.
        for(i = 0; i < 2; ++i) {
            ImageWidget pageButton = new ImageWidget();
            // Group 3 supplies the first and third images and group 2 the middle one; both buttons
            // use entries 4 and 5.
            pageButton.setImages(this.images[3][i + 4], this.images[2][i + 4], this.images[3][i + 4]);
            pageButton.setPosition(0, i * 50 + 55);
            pageButton.setIconId(i);
            pageButton.setClickListener(new PageButtonListener(this, pageButton));
            pageButtonList.add(pageButton);
        }

        this.pageButtons = new ItemContainer(pageButtonList);
        ArrayList memberButtonList = new ArrayList();

        // One button per member on the current page, each placed one row height plus rowSpacing
        // below the previous one, with a painter for its columns and a listener that opens the
        // member menus.
        for(i = 0; i < this.members.size(); ++i) {
            memberRecord = (EventRecord)this.members.get(i);
            ImageButton2 memberBtn = new ImageButton2();
            memberBtn.setImages(this.images[4][0], this.images[4][1], this.images[4][1]);
            memberBtn.setPosition(this.memberRect.getX(), this.memberRect.getY() + (this.images[4][0].getHeight() + this.rowSpacing) * i);
            memberBtn.setIconId(i);
            memberBtn.setIconRenderer(new MemberRowPainter(this, memberBtn, memberRecord));
            memberBtn.setClickListener(new MemberMenuListener(this, memberBtn));
            memberButtonList.add(memberBtn);
        }

        this.memberList = new ScrollableItemContainer(memberButtonList);
        this.memberList.setBounds(this.memberRect.getX() - ScrollableItemContainer.PADDING, this.memberRect.getY() - ScrollableItemContainer.PADDING, this.memberRect.getWidth() + ScrollableItemContainer.PADDING * 2, this.memberRect.getHeight() + ScrollableItemContainer.PADDING * 2);
        this.memberList.setDirection((byte)0);

        // Must run after memberList and pageButtons exist, because initPanels places both in
        // mainPanel.
        this.initPanels();
    }

    private void initPanels() {
        ArrayList furnitureItems = new ArrayList();
        // The header is created in show, so show must have run before the first member reply
        // reaches this point.
        furnitureItems.add(this.header);
        furnitureItems.add(this.memberList);
        furnitureItems.add(this.pageButtons);
        this.mainPanel = new ItemContainer(furnitureItems);
        this.mainPanel.setLocked(true);
    }

    @Override
    public void hide() {
        super.hide();
        // Clearing the singleton makes the next getInstance build a new screen with no members and
        // page 1.
        GuildScreen.instance = null;
    }

    @Override
    public void notify(int event, Object data) {
        // Any response makes the screen visible again and resumes the audio that was paused when
        // the request was sent.
        this.setShown(true);
        BaseScreen.resumeAudio();

        int i = 0;
        // Example: an event whose upper half is 4899 and whose low byte is 1 reaches the 4899 case
        // with st equal to 1.
        byte st = (byte)event;

        // The response id sits in the upper 16 bits, the status in the low byte.
        switch((short)(event >> 16)) {
            case -4604: {
                if(st != 0) {
                    this.showMessage(((String)data));
                }

                break;
            }
            case -4571:
            case 2305:
            case 3329: {
                this.showMessage(((String)data));

                break;
            }
            case 519: {
                if(data != null) {
                    this.showMessage(((String)data));
                }
                else {
                    this.setShown(false);
                    GameContext.getInstance().mapHelper = this;
                }

                break;
            }
            // On status 0 the screen closes and the shared renderers are refreshed before the
            // message is shown; other statuses only show the message.
            case 4889: {
                if(st == 0) {
                    this.hide();
                    UiHelper.refreshRenderers();
                }

                this.showMessage(((String)data));

                break;
            }
            // A positive status shows the text. Status 0 or a negative status opens a dialog with
            // listener code -2, which onArrowEvent answers by reloading the current page.
            case 4897: {
                if(st > 0) {
                    this.showMessage(((String)data));
                }
                else {
                    this.joinDialog = new TextDialog("踢人成功", -1, this, -2);
                    this.joinDialog.setListener(this);
                    this.joinDialog.show();
                }

                break;
            }
            // Status 0 carries a four-element list: member total, member limit, a flag byte and
            // the member list for this page. Each number is read through its string form, so any
            // element whose String.valueOf is numeric is accepted.
            case 4899: {
                if(st == 0) {
                    ObjectList response = (ObjectList)data;
                    this.memberCount = Short.parseShort(String.valueOf(response.get(0)));
                    this.maxMembers = Short.parseShort(String.valueOf(response.get(1)));
                    this.guildFlag = Byte.parseByte(String.valueOf(response.get(2)));
                    this.members = ((ObjectList)response.get(3));

                    // Each member name is passed to RichText.colorText before the rows are built,
                    // with a fixed colour when flag is 0 and otherwise the colour for its kind.
                    while(i < this.members.size()) {
                        EventRecord memRec = (EventRecord)this.members.get(i);

                        if(memRec.flag == 0) {
                            RichText.colorText(11184810, memRec.name);
                        }
                        else {
                            RichText.colorText(UiHelper.getColorOfLevel(memRec.kind), memRec.name);
                        }

                        ++i;
                    }

                    // Rebuilding here replaces the whole panel, including the previous page's row
                    // buttons.
                    this.initMemberList();
                }
                else if(st == 1) {
                    // Status 1 closes the screen with a message, and other non-zero statuses
                    // change nothing.
                    this.hide();
                    UiHelper.refreshRenderers();
                    this.showMessage("你还未加入公会");
                }

                break;
            }
            case 4919: {
                this.showMessage(((String)data));

                break;
            }
            case 4921: {
                if(st == 0) {
                    new TextDialog(((String)data), 0, this, 1);
                }

                this.showMessage(((String)data));

                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCommand(ActionState state) {
        // Arrow input is dropped until the first member page has built mainPanel.
        if(this.mainPanel != null) {
            this.mainPanel.handleArrow(((Arrow)state));
        }
    }

    @Override
    public void draw(Graphics g) {
        // The full 640 by 384 area is filled before the prebuilt background is drawn, and then the
        // panel is painted on top.
        UiHelper.fillColorRect(g, 0, 0, 640, 384, 20);
        g.drawImage(this.background, 0, 0, 20);

        if(this.mainPanel != null) {
            this.mainPanel.paint(g);
        }
    }

    @Override
    public boolean onKey(int key) {
        // Key -2 requests the current page again, sending the same offset and size as refreshPage.
        if(key == -2) {
            BaseScreen.pauseAudio();
            PacketHandler.getInstance().setCallback(this);
            PacketHandler.getInstance().sendShortPair((short)(this.pageSize * (this.currentPage - 1)), this.pageSize);
        }

        return false;
    }

    // Negative codes come from dialogs; the thousands ranges tell which popup menu was used.
    @Override
    public boolean onArrowEvent(Arrow arrow, int code) {
        // Every branch below uses this member, so members must hold a page and selectedIndex must
        // have been set by a row tap.
        EventRecord member = (EventRecord)this.members.get(this.selectedIndex);

        // Code -1 is the confirm answer from the dialog that memberMenu item 1001 opens.
        if(code == -1) {
            this.kickDialog.hide();
            BaseScreen.pauseAudio();
            PacketHandler.getInstance().setCallback(this);
            PacketHandler.getInstance().sendEmptyD();
        }
        else if(code == -2) {
            // Code -2 comes from the dialog that notify opens for status 0 of reply 4897, and it
            // reloads the page.
            this.refreshPage();
        }
        else if(code == -3) {
            // Code -3 is the confirm answer from the dialog opened by leader menu item 1, and it
            // sends the selected member's id.
            this.transferDialog.hide();
            BaseScreen.pauseAudio();
            PacketHandler.getInstance().setCallback(this);
            PacketHandler.getInstance().sendIdOp56(member.id);
        }
        else if(code >= 1000 && code < 1010) {
            if(code == 1000) {
                // Item 0 builds one line per settings entry, type entries in all, each from the
                // matching pair in codes and values; if type is 0 the dialog has no lines.
                CodeTable codeTable = CodeTable.getInstance();
                byte count = SettingsTable.getInstance().type;
                String[] descriptions = new String[count];
                int j = 0;

                while(j < count) {
                    descriptions[j] = codeTable.describe(SettingsTable.getInstance().codes[j], SettingsTable.getInstance().values[j]);
                    ++j;
                }

                new ChoiceDialog(descriptions, "职位：" + SettingsTable.getInstance().label, null, 0).show();

                return false;
            }
            // Item 1 opens the confirmation whose answer arrives as code -1.
            if(code == 1001) {
                this.kickDialog = new TextDialog("确认退出[" + SettingsTable.getInstance().title + "]公会?", 0, this, -1);
                this.kickDialog.show();
            }
        }
        else if(code >= 2000 && code < 2100) {
            // Codes from 2000 come from actionMenu, which is closed before the action runs.
            this.actionMenu.hide();
            int action = code - 2000;

            // The same action index means different things depending on this flag, because
            // MemberMenuListener inserts an extra option at position 4 when it is 0. With the flag
            // at 0, action 5 sends sendIdOp32; otherwise action 4 does.
            if(SettingsTable.getInstance().defaultValue == 0) {
                switch(action) {
                    case 0: {
                        OwnerScreen.getInstance().selectTabWithMessage(((byte)3), member.name);

                        break;
                    }
                    case 1: {
                        BaseScreen.pauseAudio();
                        GameStateHandler.getInstance().setCallback(this);
                        GameStateHandler.getInstance().requestValue(((byte)0), ((byte)0), member.id);

                        break;
                    }
                    case 2: {
                        BaseScreen.pauseAudio();
                        TeamPacketHandler.getInstance().setListener(this);
                        TeamPacketHandler.getInstance().sendTeamInt(member.id);

                        break;
                    }
                    case 3: {
                        // The name menu uses base 3000, so its four items return as codes 3000 to
                        // 3003.
                        this.nameMenu = new PopupMenu(new String[]{"复制名字", "加为好友", "拉黑", "举报"}, this, 3000);
                        this.nameMenu.show();

                        break;
                    }
                    case 4: {
                        // The leader menu uses base 4000, so its items return as codes 4000 and
                        // 4001.
                        this.leaderMenu = new PopupMenu(new String[]{"职务", "传位"}, this, 4000);
                        this.leaderMenu.show();

                        break;
                    }
                    case 5: {
                        BaseScreen.pauseAudio();
                        PacketHandler.getInstance().setCallback(this);
                        PacketHandler.getInstance().sendIdOp32(member.id);

                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            else {
                switch(action) {
                    case 0: {
                        OwnerScreen.getInstance().selectTabWithMessage(((byte)3), member.name);

                        break;
                    }
                    case 1: {
                        BaseScreen.pauseAudio();
                        GameStateHandler.getInstance().setCallback(this);
                        GameStateHandler.getInstance().requestValue(((byte)0), ((byte)0), member.id);

                        break;
                    }
                    case 2: {
                        BaseScreen.pauseAudio();
                        TeamPacketHandler.getInstance().setListener(this);
                        TeamPacketHandler.getInstance().sendTeamInt(member.id);

                        break;
                    }
                    case 3: {
                        this.nameMenu = new PopupMenu(new String[]{"复制名字", "加为好友", "拉黑", "举报"}, this, 3000);
                        this.nameMenu.show();

                        break;
                    }
                    case 4: {
                        BaseScreen.pauseAudio();
                        PacketHandler.getInstance().setCallback(this);
                        PacketHandler.getInstance().sendIdOp32(member.id);

                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        else if(code >= 3000 && code < 3100) {
            // Codes in the 3000 range come from nameMenu.
            int option = code - 3000;

            switch(option) {
                case 0: {
                    // The name is stored on Hero and also handed to runOnMain through
                    // NameCopyCallback for the clipboard, and the success message is shown at
                    // once.
                    Hero.getInstance().text = member.name;
                    this.runOnMain(new NameCopyCallback(this, member));
                    this.showMessage("名字复制成功");

                    break;
                }
                case 1: {
                    // Options 1 and 2 open the same item panel, with type 0 and type 1
                    // respectively.
                    UiHelper.openItemPanel(((byte)0), member.id, member.name, this);

                    break;
                }
                case 2: {
                    UiHelper.openItemPanel(((byte)1), member.id, member.name, this);

                    break;
                }
                case 3: {
                    new ReportScreen(member.id, member.name).show();

                    break;
                }
                default: {
                    break;
                }
            }
        }
        else if(code >= 4000 && code < 4100) {
            // Codes in the 4000 range come from leaderMenu.
            int option = code - 4000;

            switch(option) {
                case 0: {
                    // Entry 0 of names is left out of the picker, so picker item p stands for
                    // names[p + 1]; with four names the picker shows three.
                    byte count = ((byte)SettingsTable.getInstance().names.length);
                    String[] positions = new String[count - 1];
                    int j = 1;

                    while(j < count) {
                        positions[j - 1] = SettingsTable.getInstance().names[j];
                        ++j;
                    }

                    this.memberPicker = new PopupMenu(positions, this, 5000);
                    this.memberPicker.show();

                    break;
                }
                case 1: {
                    this.transferDialog = new TextDialog("你确定将会长传给“" + member.name + "”么？", 0, this, -3);
                    this.transferDialog.show();

                    break;
                }
                default: {
                    break;
                }
            }
        }
        else if(code >= 5000 && code < 6000) {
            // Picker codes map back to keys with the same shift: code 5000 sends keys[1] and code
            // 5002 sends keys[3].
            BaseScreen.pauseAudio();
            PacketHandler.getInstance().setCallback(this);
            PacketHandler.getInstance().sendIdByte(member.id, SettingsTable.getInstance().keys[code - 5000 + 1]);
        }

        // Returns false whichever code was handled.
        return false;
    }

    @Override
    public void show() {
        // A new header is made on each show, before the base show, so that it exists when the
        // first reply reaches initPanels.
        this.header = new GuildMenu(this);
        this.header.selectItem(1);
        UiHelper.resetCaches();

        super.show();
    }

    /**
     * Requests pageSize members from the current page's offset; for example, page 3 with pageSize
     * 7 sends offset 14 and count 7.
     */
    public void refreshPage() {
        BaseScreen.pauseAudio();
        PacketHandler.getInstance().setCallback(this);
        PacketHandler.getInstance().sendShortPair((short)(this.pageSize * (this.currentPage - 1)), this.pageSize);
    }

    /**
     * Rounds up: 15 members at 7 per page give 2 full pages plus 1 for the remainder, so 3, and 0
     * members give 0 pages.
     */
    public int getPageCount() {
        int pages = this.memberCount / this.pageSize;
        return this.memberCount % this.pageSize == 0 ? pages : pages + 1;
    }
}
