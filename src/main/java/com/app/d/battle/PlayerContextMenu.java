/*
 * A tappable block of rich-text lines that opens a popup menu of actions for the first link in the
 * text. Its click listener forwards a completed tap to showMenu, which inspects the link values
 * and builds a seven- or eight-option PopupMenu with this object as listener; the chosen action
 * comes back through onArrowEvent, which hides the menu and acts on the link's second value.
 * Painting uses its own ShortBox shifted by the parent container's scroll offsets, while the
 * inherited fields hold the hit-test rectangle.
 */
package com.app.d.battle;

import javax.microedition.lcdui.Graphics;

import com.app.camp.ui.OwnerScreen;
import com.app.camp.ui.PopupMenu;
import com.app.camp.ui.ReportScreen;
import com.app.ui.dialog.ListDialog;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.net.GameStateHandler;
import com.app.net.SocialHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Label;
import com.app.ui.ShortBox;

public class PlayerContextMenu extends ImageButton2 implements ArrowListener {

    private byte kind;
    private byte variant;
    private int extra;
    private String label;
    private int extraCount;
    /**
     * Drawing rectangle; its height is the text's line count times the font height.
     */
    private ShortBox bounds;
    private RichText source;
    private int rowCount;
    private PopupMenu menu;

    public PlayerContextMenu(RichText text, int x, int y, int width, Label info) {
        this.source = text;
        this.kind = info.align;
        this.variant = info.kind;
        this.extra = info.level;
        this.label = info.text;
        this.extraCount = info.tint;
        this.bounds = new ShortBox(x, y, width, text.getLineCount() * ScreenMetrics.fontHeight);
        // Equals the line count, since the height is an exact multiple of fontHeight; for example,
        // 3 lines at fontHeight 16 give height 48 and 3 rows.
        this.rowCount = this.bounds.getHeight() / ScreenMetrics.fontHeight;
        // Copies the same rectangle into the inherited hit-test fields.
        this.setBounds(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight());
        this.initClickHandler();
    }

    private void initClickHandler() {
        this.clickListener = new MenuClickForwarder(this);
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int action) {
        // Any action closes the open menu and drops it, so a later showMenu builds a new one.
        if (this.menu != null) {
            this.menu.hide();
            this.menu = null;
        }

        // Actions from the 210 menu and the 310 menu (which has an extra entry) map to the same handlers.
        switch (action) {
            // Each case selects the first link, reads what it needs, then clears the selection
            // before or after acting, so the text is left with no link selected.
            case 210:
            case 310:
                this.source.selectFirstLink();
                OwnerScreen.getInstance().selectTabWithMessage((byte) 3, this.source.getSelectedText());
                this.source.clearSelection();
                break;
            case 211:
            case 311:
                this.source.selectFirstLink();
                // Element 1 of the link values is the id passed on; element 0 holds the link type
                // that showMenu checks.
                int[] dialogValues = this.source.getSelectedValues();
                this.source.clearSelection();
                (new ListDialog(this.kind, dialogValues[1])).show();
                break;
            case 212:
            case 312:
                // Audio is paused and OwnerScreen is set as callback before the request is sent.
                BaseScreen.pauseAudio();
                this.source.selectFirstLink();
                int[] requestValues = this.source.getSelectedValues();
                this.source.clearSelection();
                GameStateHandler.getInstance().setCallback(OwnerScreen.getInstance());
                GameStateHandler.getInstance().requestValue((byte) 0, (byte) 0, requestValues[1]);
                break;
            // 313 has no 210 partner because it is the extra entry; from here on each 310 code is
            // one above its 210 partner, 213 with 314 up to 216 with 317.
            case 313:
                this.source.selectFirstLink();
                // Uses the second link, which exists only when showMenu built the eight-option
                // menu.
                this.source.selectNextLink();
                int[] friendValues = this.source.getSelectedValues();
                BaseScreen.pauseAudio();
                SocialHandler.getInstance().sendIdRequest(this.kind, friendValues[1]);
                SocialHandler.getInstance().setCallback(OwnerScreen.getInstance());
                this.source.clearSelection();
                break;
            case 214:
            case 315:
                this.source.selectFirstLink();
                int[] levelValues = this.source.getSelectedValues();
                this.source.clearSelection();
                UiHelper.openLevelPanel(levelValues[1], OwnerScreen.getInstance());
                break;
            case 215:
            case 316:
                this.source.selectFirstLink();
                int[] shopValues = this.source.getSelectedValues();
                this.source.clearSelection();
                UiHelper.openShopPanel(shopValues[1], OwnerScreen.getInstance());
                break;
            case 216:
            case 317:
                this.source.selectFirstLink();
                int[] reportValues = this.source.getSelectedValues();
                String reportText = this.source.getSelectedText();
                this.source.clearSelection();
                (new ReportScreen(reportValues[1], reportText)).show();
                break;
            case 213:
            case 314:
                this.source.selectFirstLink();
                int[] itemValues = this.source.getSelectedValues();
                String itemText = this.source.getSelectedText();
                this.source.clearSelection();
                UiHelper.openItemPanel((byte) 0, itemValues[1], itemText, OwnerScreen.getInstance());
        }

        // Always false, whichever action ran.
        return false;
    }

    @Override
    public boolean paint(Graphics g) {
        boolean painted = false;
        // An overlay that reports success replaces the text drawing entirely.
        if (this.iconRenderer != null && this.iconRenderer.drawOverlay(g, this.iconId)) {
            painted = true;
        } else {
            int scrollX = 0;
            int scrollY = 0;
            if (this.parent != null) {
                // The parent, when set, must be a ScrollableItemContainer; its offsets are added
                // here because that container does not shift its children itself.
                ScrollableItemContainer container = (ScrollableItemContainer) this.parent;
                scrollX = container.offsetX;
                scrollY = container.offsetY;
            }
            // Focused or selected entries get a filled highlight behind the text.
            if (this.isFocused() || this.isSelected()) {
                UiHelper.fillColorRect(g, this.bounds.getX() + scrollX, this.bounds.getY() + scrollY, this.bounds.getWidth(), this.bounds.getHeight(), 4997670);
            }
            this.source.drawLines(g, this.bounds.getX() + scrollX, this.bounds.getY() + scrollY, 0, this.rowCount, ScreenMetrics.fontHeight, this.extraCount);
        }
        return painted;
    }

    @Override
    public void setTop(int top) {
        // Moves both the drawing box and the inherited hit-test top so they stay aligned; getTop
        // and getHeight2 read the box.
        this.bounds.setY(top);
        this.top = top;
    }

    @Override
    public int getHeight2() {
        return this.bounds.getHeight();
    }

    @Override
    public int getTop() {
        return this.bounds.getY();
    }

    protected void showMenu() {
        // A kind of 0, taken from the label's align value, turns the menu off.
        if (this.kind != 0) {
            this.source.selectFirstLink();
            int[] values = this.source.getSelectedValues();
            int menuBase;
            String[] options;
            if (values != null && values.length > 0) {
                // The high byte of the first link value gives the link type; only types 98 and 99 open the menu.
                int linkType = (values[0] & -16777216) >> 24;
                if (linkType == 99 || linkType == 98) {
                    options = new String[]{"私聊", "做动作", "查看角色", "加好友", "组队", "公会邀请", "举报"};
                    menuBase = 210;
                    // A second link switches to the eight-option menu and the 310 code range; the
                    // selection is cleared further down.
                    if (this.source.selectNextLink()) {
                        options = new String[]{"私聊", "做动作", "查看角色", "查看物品", "加好友", "组队", "公会邀请", "举报"};
                        menuBase = 310;
                    }

                    // This object is the menu's listener, so the chosen entry arrives at
                    // onArrowEvent with a code in the menuBase range.
                    this.menu = new PopupMenu(options, this, menuBase, options.length);
                    this.menu.show();
                }
            }

            // The selection is cleared whether or not a menu opened, including when the first link
            // has no values.
            this.source.clearSelection();
        }
    }

}
