/*
 * Singleton panel with two modes: a scrollable list of task rows built from TaskManager's groups,
 * or a team panel of member portraits. rebuildList throws away and recreates every child widget
 * (task rows, header toggle, tab buttons, auto-route box) along with the list area, so listeners
 * and painters read the current fields through their owner reference each time. The expanded flag,
 * flipped by the header, shrinks the list to zero width, while rebuildList's collapsed argument
 * picks which mode's widget goes into items. A route is confirmed through showRouteDialog and then
 * onArrowEvent, which queues a save; notify shows dialogs for messages delivered with a packed
 * code.
 */
package com.app.d.battle;

import com.app.cache.PickCache;
import com.app.cache.SaveQueue;
import com.app.font.BitmapFont;
import com.app.font.UiHelper;
import com.app.player.stats.Hero;
import com.app.render.FontCache;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.team.TeamManager;
import com.app.team.TeamMember;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.TextDialog;
import com.app.f.quest.TaskCondition;
import com.app.f.quest.TaskDescriber;
import com.app.f.quest.TaskGroup;
import com.app.f.quest.TaskManager;
import com.app.f.quest.TaskStep;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TaskScreen extends ItemContainer implements Listener, ArrowListener
{
    private static TaskScreen instance;
    /**
     * The row cap and row height also appear as the literals 4, 27 and 108 (4 × 27) in rebuildList
     * and TaskLabelPainter, so they must be changed together.
     */
    private final int maxVisibleRows = 4;
    private final int rowHeight = 27;
    private int listWidth;
    /**
     * Top of the list area in unscaled units; the row y values start from the same 93.
     */
    private final int listY;
    ShortBox listArea;
    Font font;
    /**
     * When true, the list area gets zero width and the header shows the task count.
     */
    boolean expanded;
    /**
     * Set from rebuildList's argument; when true, paint skips the list background.
     */
    private boolean listHidden;
    /**
     * Tab buttons: a second one exists only while the team has members.
     */
    ImageButton[] buttons;
    ScrollableItemContainer taskList;
    ImageButton headerButton;
    /**
     * Row 0 holds the header image; for the tabs, row 1 is shown when a tab is inactive and row 2
     * when it is selected or focused.
     */
    Image[][] images;
    ImageButton autoRouteButton;
    /**
     * Set by showRouteDialog and cleared on confirmation; TaskLabelPainter checks it to highlight
     * the row.
     */
    TextDialog routeDialog;
    private final String[] labels;
    /**
     * Order and step id of the route awaiting confirmation, which onArrowEvent saves.
     */
    private short pendingType;
    private int pendingArg;
    private ItemContainer buttonGroup;
    private TaskStep currentTask;

    private TaskScreen()
    {
        this.listWidth = 160;
        this.listY = 93;
        this.listArea = new ShortBox( 0, this.listY, this.listWidth, 108 );
        this.font = FontCache.getFont( 16 );
        this.expanded = false;
        this.listHidden = false;
        this.labels = new String[] { "任务:", "是否开启自动寻路？" };
        this.loadImages();
        this.rebuildList( false );
    }

    /**
     * Draws nothing for an empty team. Each other member gets a face image with the login image
     * inset by 3, an optional leader badge, a status shade and a level number.
     */
    void drawTasks( final Graphics g )
    {
        if ( TeamManager.getInstance().getMemberCount() <= 0 )
        {
            return;
        }
        final Image ld = PickCache.getInstance().getImage( "/image/chat/leader.png" );
        final TeamManager mgr = TeamManager.getInstance();
        int col = 0;
        // col counts only the portraits actually drawn, so the local member never leaves a gap in
        // the 4-column grid.
        for ( int i = 0; i < TeamManager.getInstance().getMemberCount(); ++i )
        {
            final TeamMember mb = mgr.getMember( i );
            // The local player gets no portrait; a leader badge goes in the corner at (5, 5), and
            // only when they lead.
            if ( mb.id == Hero.getInstance().info.id )
            {
                if ( !mgr.isSelfLeader() )
                {
                    continue;
                }
                g.drawImage( ld, 5, 5, 20 );
            }
            else
            {
                final Image hi = mb.loginImage;
                final Image ni = mb.faceImage;
                // Grid position example: with 40-pixel faces, the sixth drawn member (col 5) lands
                // at x 41, one face height below the list top.
                final int x = 1 + ni.getWidth() * ( col % 4 );
                final int y = this.listArea.getY() + col / 4 * ni.getHeight();
                g.drawImage( ni, x, y, 20 );
                g.drawImage( hi, x + 3, y + 3, 20 );
                if ( mb.leaderFlag == 1 )
                {
                    g.drawImage( ld, x + 1, y + 1, 20 );
                }
                ++col;
                // Status 0 covers the login image with a bar, passing 200 as its last argument.
                if ( mb.status == 0 )
                {
                    UiHelper.drawBarWithColor( g, x + 3, y + 3, hi.getWidth(), hi.getHeight() - 1, 200 );
                }
                final String lvl = String.valueOf( mb.level );
                // The level is right-aligned 3 pixels inside the face's right edge and 10 above
                // its bottom; level 12 with 6-pixel glyphs starts 15 pixels left of that edge.
                BitmapFont.getFont( 14 ).drawText( g, lvl, ni.getWidth() + x - 3 - BitmapFont.getFont( 14 ).getWidth() * lvl.length(), ni.getHeight() - 10 + y );
            }
        }
    }

    /**
     * Created on first use; the constructor already loads the images and builds the list once.
     */
    public static TaskScreen getInstance()
    {
        if ( TaskScreen.instance == null )
        {
            TaskScreen.instance = new TaskScreen();
        }
        return TaskScreen.instance;
    }

    /**
     * Builds images as a jagged array that matches res, loading each name from /image/dialog/
     * through PickCache; the row lengths must match how rebuildList indexes them.
     */
    private void loadImages()
    {
        final String[][] res = { { "lantiao_1" }, { "renwu", "duiwu" }, { "renwu_1", "duiwu_1" } };
        this.images = new Image[res.length][];
        for ( int j = 0; j < res.length; ++j )
        {
            this.images[j] = new Image[res[j].length];
            for ( int i = 0; i < res[j].length; ++i )
            {
                this.images[j][i] = PickCache.getInstance().getImage( "/image/dialog/" + res[j][i] + ".png" );
            }
        }
    }

    @Override
    public void notify( final int packed, final Object payload )
    {
        // the high 16 bits select the message, the low byte carries the action
        final byte action = (byte) packed;
        // Audio is resumed for every message, including ones that no case handles.
        BaseScreen.resumeAudio();
        // Example: a packed value of (1795 << 16) | 0 selects the task-detail case with action 0;
        // any nonzero low byte skips it.
        switch ( (short) ( packed >> 16 ) )
        {
            case 22529:
            {
                new TextDialog( (String) payload, -1, null, -1 ).show();
                break;
            }
            case 1795:
            {
                if ( action != 0 )
                {
                    break;
                }
                final TaskDescriber desc = (TaskDescriber) payload;
                // kind 2 shows only the head text instead of the option list.
                if ( desc.kind == 2 )
                {
                    new TextDialog( desc.head, -1, null, -1 ).show();
                    break;
                }
                // mode 1 adds a third option at the front; the option strings are passed to the
                // dialog unchanged.
                final String[] opts = ( desc.mode == 1 ) ? new String[] { "/c\u4efb\u52a1\u5bfb\u8def", "/c\u67e5\u770b\u5956\u52b1", "/c\u653e\u5f03\u4efb\u52a1" } : new String[] { "/c\u67e5\u770b\u5956\u52b1", "/c\u653e\u5f03\u4efb\u52a1" };
                final String title = "/c" + desc.info.name + "(等级" + this.currentTask.amount + ")";
                final String detail = desc.describe( (byte) 0, desc.info, desc.condition );
                // This screen is the dialog's listener.
                new DoubleListDialog( opts, title, detail, this, 10000 ).show();
                break;
            }
        }
    }

    /**
     * Remembers the step for a later save and shows a confirm dialog whose text is labels[0], the
     * row label, the /m marker, then labels[1]; this screen is the dialog's listener.
     */
    protected void showRouteDialog( final short type, final int arg, final String label )
    {
        this.pendingType = type;
        this.pendingArg = arg;
        final StringBuffer sb = new StringBuffer( this.labels[0] );
        sb.append( label ).append( "/m" );
        sb.append( this.labels[1] );
        ( this.routeDialog = new TextDialog( sb.toString(), 0, this, 1 ) ).show();
    }

    /**
     * Discards and recreates all child widgets from TaskManager's current groups. collapsed
     * chooses the team panel (true) or the task list (false) as the first item, and it also hides
     * the list background.
     */
    public void rebuildList( final boolean collapsed )
    {
        this.listHidden = collapsed;
        TaskGroup[] groups = TaskManager.getInstance().groups;
        // Without groups, nothing is rebuilt, and the earlier widgets and listArea stay as they
        // were.
        if (groups == null)
            return;
        final ArrayList tasks = new ArrayList();
        int i = 0 , n = groups.length , row = 0;
        while ( i < n )
        {
            int j = 0;
            while ( j < groups[i].steps.size() )
            {
                final TaskStep step = (TaskStep) groups[i].steps.get( j );
                // Steps of kind 2 never get a row.
                if ( step.kind == 2 )
                {
                    j++;
                    continue;
                }
                final TaskCondition cond = step.condition;
                final ImageButton2 btn = new ImageButton2();
                // Rows are stacked 27 apart starting at y 93, so row 2 sits at 147. Each row has
                // its own painter and click listener on the same step.
                btn.setBounds( this.listArea.getX(), row * 27 + 93, this.listWidth, 27 );
                btn.setIconRenderer( new TaskLabelPainter( this , step, cond, btn ) );
                btn.setClickListener( new TaskItemClickListener( this , btn, step, cond ) );
                tasks.add( btn );
                ++row;
                ++j;
            }
            ++i;
        }
        final int fullH = tasks.size() * 27;
        // More than 4 rows cap the visible height at 108 and the rest scroll; 3 rows give a height
        // of 81.
        final int drawH = ( tasks.size() > 4 ) ? 108 : fullH;
        // The width is zero when expanded or when there are no tasks, so the background and the
        // header's x both collapse to the left edge.
        final int drawW = ( this.expanded || tasks.size() < 1 ) ? 0 : 160;
        this.listArea = new ShortBox( 0, this.listY, drawW, drawH );
        this.taskList = new ScrollableItemContainer( tasks );
        // When expanded, the list gets a zero-size box; otherwise it is padded by PADDING on each
        // side around listArea.
        if ( this.expanded )
        {
            this.taskList.setBounds( this.listArea.getX() - ScrollableItemContainer.PADDING, this.listArea.getY() - ScrollableItemContainer.PADDING, 0, 0 );
        }
        else
        {
            this.taskList.setBounds( this.listArea.getX() - ScrollableItemContainer.PADDING, this.listArea.getY() - ScrollableItemContainer.PADDING, this.listArea.getWidth() + ScrollableItemContainer.PADDING * 2, this.listArea.getHeight() + ScrollableItemContainer.PADDING * 2 );
        }
        this.taskList.setDirection( (byte) 0 );
        this.taskList.setIconRenderer( new BackgroundPainter( this ) );
        this.headerButton = new ImageButton();
        this.headerButton.setImages( this.images[0][0], this.images[0][0], this.images[0][0] );
        // The header is centred vertically on the list: 3 rows (81 high) and a 21-high image give
        // y 93 + 30 = 123. When expanded it is pinned to the list top.
        int hy = this.listArea.getY() + ( this.listArea.getHeight() - this.headerButton.getHeight2() ) / 2;
        if ( this.expanded )
        {
            hy = this.listArea.getY();
        }
        // x is the list's right edge: 160 normally and 0 when the list has zero width.
        this.headerButton.setPosition( this.listArea.getX() + this.listArea.getWidth(), hy );
        int hb2W = this.headerButton.width + 30;
        if ( this.expanded )
        {
            hb2W = hb2W * 2;
        }
        // The hit box reaches 15 beyond the image above and below, and extends 30 wider to the
        // right only (doubled when expanded, so a 20-wide image gives 50 or 100).
        this.headerButton.setBounds2( this.headerButton.left, this.headerButton.top - 15, hb2W, this.headerButton.height + 30 );
        this.headerButton.setClickListener( new ExpandToggleListener( this ) );
        this.headerButton.setIconRenderer( new HeaderPainter( this ) );
        // The second tab exists only with a team; CollapsedClickListener and ExpandClickListener
        // index buttons[0] and buttons[1] accordingly.
        if ( TeamManager.getInstance().getMemberCount() > 0 )
        {
            this.buttons = new ImageButton[2];
        }
        else
        {
            this.buttons = new ImageButton[1];
        }
        for ( i = 0; i < this.buttons.length; ++i )
        {
            this.buttons[i] = new ImageButton();
            this.buttons[i].setImages( this.images[1][i], this.images[2][i], this.images[2][i] );
            // Tabs sit side by side above the list, 4 pixels clear of it, each with a hit box
            // extended 5 pixels upward.
            this.buttons[i].setPosition( this.images[1][i].getWidth() * i, this.listArea.getY() - this.images[1][i].getHeight() - 4 );
            this.buttons[i].setBounds2( this.buttons[i].getLeft(), this.buttons[i].getTop() - 5, this.buttons[i].getWidth2(), this.buttons[i].getHeight2() + 5 );
            // Each tab's overlay reports the expanded flag.
            this.buttons[i].setIconRenderer( new ExpandedCondition( this ) );
        }
        this.buttons[0].setClickListener( new CollapsedClickListener( this ) );
        if ( TeamManager.getInstance().getMemberCount() > 0 )
        {
            this.buttons[1].setClickListener( new ExpandClickListener( this ) );
            this.autoRouteButton = new ImageButton();
            // The auto-route hit box covers the top 155 × 55 of the list area.
            final ShortBox fs = new ShortBox( 0, this.listY, 155, 55 );
            this.autoRouteButton.setBounds2( fs.getX(), fs.getY(), fs.getWidth(), fs.getHeight() );
            this.autoRouteButton.setClickListener( new AutoRouteClickListener( this ) );
            this.autoRouteButton.setIconRenderer( new TaskListPainter( this ) );
        }
        final ArrayList btns = new ArrayList();
        for ( i = 0; i < this.buttons.length; ++i )
        {
            btns.add( this.buttons[i] );
        }
        this.buttonGroup = new ItemContainer( btns );
        // The tab selection mirrors the mode: index 1 for the team panel, 0 for the task list.
        if ( collapsed )
        {
            this.buttonGroup.setSelectedIndex( 1 );
        }
        else
        {
            this.buttonGroup.setSelectedIndex( 0 );
        }
        // items is replaced wholesale, so nothing from the previous build stays reachable through
        // this container.
        this.items = new ArrayList();
        if ( collapsed )
        {
            this.items.add( this.autoRouteButton );
        }
        else
        {
            this.items.add( this.taskList );
        }
        // The header and tabs are present in both modes.
        this.items.add( this.headerButton );
        this.items.add( this.buttonGroup );
        this.setItems( this.items );
    }

    /**
     * Listener of the route dialog: message 1 confirms it, hides and clears the dialog, then
     * queues a save of type 2 with the pending order and step id, with this screen registered as
     * the queue's listener. Other messages are ignored, and the result is always false.
     */
    @Override
    public boolean onArrowEvent( final Arrow a, final int msg )
    {
        if ( msg == 1 )
        {
            this.routeDialog.hide();
            this.routeDialog = null;
            // The listener is registered before save is called.
            SaveQueue.getInstance().setListener( this );
            SaveQueue.getInstance().save( (byte) 2, this.pendingType, this.pendingArg );
        }
        return false;
    }

    /**
     * Shades listArea (passing 128) unless the list is hidden, then paints the children over it;
     * always reports true.
     */
    @Override
    public boolean paint( final Graphics g )
    {
        if ( !this.listHidden )
        {
            UiHelper.drawBarWithColor( g, this.listArea.getX(), this.listArea.getY(), this.listArea.getWidth(), this.listArea.getHeight(), 128 );
        }
        super.paint( g );
        return true;
    }
}
