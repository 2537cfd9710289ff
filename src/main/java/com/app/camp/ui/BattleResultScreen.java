/*
 * Shows a post-battle scoreboard: a pre-composed 640x384 background with column headers, a result
 * line and a title drawn each frame, three tab buttons and, for the selected tab, a scrolling list
 * of player rows built from the matching ItemTable. The constructor loads images before building
 * controls because row sizes and the list area come from those images. Input goes through
 * onCommand into contentGroup, and a tab change rebuilds every control. Two menu actions arrive in
 * onArrowEvent; one pauses audio and sends a request whose callback to notify resumes it.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.f.data.ItemTable;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.net.GameStateHandler;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleResultScreen extends BaseScreen implements Listener, ArrowListener
{
    /**
     * Frame drawn around the content in loadImages; it is set in the static block at the end,
     * which runs before any instance is built.
     */
    private static final ShortBox AREA;
    public static boolean visible = false;
    int roomId;
    /**
     * Index of the tab whose list is shown; buildContent indexes tabLists with it, so it must stay
     * in 0 to 2.
     */
    public int selectedTab;
    Image[][] images;
    private Image background;
    private ItemContainer contentGroup;
    private ItemContainer tabGroup;
    private ScrollableItemContainer[] tabLists;
    ImageButton closeButton;
    private ShortBox listArea;
    PopupMenu controller;
    String lobbyName;
    private int padding;
    /**
     * Centre x of each of the four columns; headers are centred on these, and the title and result
     * positions derive from the first two.
     */
    final int columnX[] = {
    	140,240,368,518			
    };
    private final String columnTitles[] = {
        "\u540D\u5B57", "\u51FB\u6740\u6570", "\u6B7B\u4EA1\u6570", "\u8363\u8A89\u70B9\u6570"
    };
    /**
     * Indexed by resultIndex, so the constructor's result must be 0 to 3.
     */
    private final String resultTexts[] = 
    {
        "\u672A\u5206\u80DC\u8D1F\uFF0C\u5E73\u5C40\uFF01", "\u5929\u542F\u8005\u80DC\u5229\uFF01", "\u590D\u4EC7\u8005\u80DC\u5229\uFF01", "\u6218\u6597\u8FDB\u884C\u4E2D..."
    };
    private RichText titleRenderer;
    private int resultIndex;
    /**
     * One table per tab; buildControls makes one row for each entry in names.
     */
    ItemTable teams[];


    /**
     * Fields are set before loadImages and buildControls because those read padding and teams; the
     * title is wrapped to the 640-pixel screen width.
     */
    public BattleResultScreen(String title, ItemTable teamTables[], int result)
    {
        padding = 2;
        titleRenderer = RichText.create( title, 640 );
        resultIndex = result;
        teams = teamTables;
        loadImages();
        buildControls();
    }

    /**
     * Loads every image by row, choosing the folder from the row index, then paints everything
     * static once into background so draw only has to blit it.
     */
    private void loadImages()
    {
        String imageNames[][] = {
            {
                "bg_1", "bg_2", "bg_3", "bg_4"
            }, {
                "bg_1"
            }, {
                "suoyou_1", "tianqi_1", "fuchou_1"
            }, {
                "suoyou", "tianqi", "fuchou"
            }, {
                "kuang_1", "kuang_2"
            }, {
                "di"
            }
        };
        images = new Image[imageNames.length][];
        for(int i = 0; i < imageNames.length; i++)
        {
            images[i] = new Image[imageNames[i].length];
            for(int j = 0; j < imageNames[i].length; j++)
            {
                // Rows 4 and 5 keep this default folder; row 1 uses bag_form, row 0 property, and
                // rows 2 and 3 war.
                String folder = "/image/neerby/";
                if(i == 1)
                    folder = "/image/bag_form/";
                else
                if(i == 0)
                    folder = "/image/property/";
                else
                if(i == 2 || i == 3)
                    folder = "/image/war/";
                images[i][j] = PickCache.getInstance().getImage( ( new StringBuilder( String.valueOf( folder ) ) ).append( imageNames[i][j] ).append( ".png" ).toString() );
            }

        }

        background = Image.createImage( 640, 384 );
        Graphics g = background.getGraphics();
        g.drawImage( images[0][3], 0, 0, 20 );
        g.drawImage( images[0][2], 0, images[0][3].getHeight(), 20 );
        // Anchor 24 is TOP|RIGHT, so this copy ends at the right edge, x 640, while the copy above
        // starts at x 0 with TOP|LEFT (20).
        g.drawImage( images[0][2], 640, images[0][3].getHeight(), 24 );
        g.drawImage( images[1][0], 43, images[0][3].getHeight(), 20 );
        UiHelper.drawImageRegion( g, images[1][0], images[1][0].getWidth() + 43, images[0][3].getHeight(), 20, 2 );
        UiHelper.drawRectBorder( g, AREA );
        // Seven rows fit, each followed by one padding gap, and the area is two paddings wider
        // than a row; a 400x40 row gives 404 by 294.
        listArea = new ShortBox( 72, 91, padding * 2 + images[4][0].getWidth(), padding * 7 + images[4][0].getHeight() * 7 );
        // setColor keeps only the low 24 bits, so the leading ff byte has no effect.
        g.setColor( 0xffffff00 );
        Font font = FontCache.getFont( 20 );
        g.setFont( font );
        // E.g. a 60-pixel top image and a 20-pixel divider give headerY 82; the divider is then
        // drawn 8 lower, at 90.
        int headerY = (images[0][3].getHeight() - images[5][0].getHeight()) + 36 + 6;
        for(int k = 0; k < columnX.length; k++)
        {
            g.drawImage( images[5][0], columnX[k] - images[5][0].getWidth() / 2, headerY + 8, 20 );
            int titleWidth = font.stringWidth( columnTitles[k] );
            g.drawString( columnTitles[k], columnX[k] - titleWidth / 2, headerY, 20 );
        }

        g.setFont( ScreenMetrics.font );
    }

    /**
     * Creates the close button, three tabs and one scrolling list per tab, then assembles
     * contentGroup; because onCommand calls it again on a tab change, each call replaces all of
     * these objects.
     */
    private void buildControls()
    {
        Image closeImage = PickCache.getInstance().getImage( "/image/dialog/X_1" );
        Image closePressedImage = PickCache.getInstance().getImage( "/image/dialog/X_2" );
        closeButton = new ImageButton();
        closeButton.setImages( closeImage, closePressedImage, closeImage );
        closeButton.setPosition( 640 - closeImage.getWidth(), 0 );
        // The touch area grows by 12 pixels on every side, 24 in total width and height, beyond
        // the drawn image.
        closeButton.setBounds2( closeButton.getLeft() - 12, closeButton.getTop() - 12, closeButton.getWidth2() + 24, closeButton.getHeight2() + 24 );
        closeButton.setClickListener( new ConfirmClickListener( this ) );
        ArrayList tabs = new ArrayList();
        for(int i = 0; i < 3; i++)
        {
            ImageWidget tab = new ImageWidget();
            tab.setImages( images[3][i], images[2][i], images[2][i] );
            // Tabs stack down the left edge at y 97, 147 and 197, and each carries its own index
            // as icon id.
            tab.setPosition( 0, i * 50 + 97 );
            tab.setIconId( i );
            tab.setClickListener( new SelectIndexListener( this, tab ) );
            tabs.add( tab );
        }

        tabGroup = new ItemContainer( tabs );
        tabGroup.setSelectedIndex( selectedTab );
        tabLists = new ScrollableItemContainer[3];
        for(int j = 0; j < tabLists.length; j++)
        {
            ArrayList rows = new ArrayList();
            // teams must hold at least three tables, each with a names array; an empty array
            // yields an empty list.
            for(int k = 0; k < teams[j].names.length; k++)
            {
                ImageButton2 row = new ImageButton2();
                row.setImages( images[4][0], images[4][1], images[4][1] );
                // Rows step by row height plus padding; with a 40-pixel row, row 2 starts 84 below
                // the top of listArea.
                row.setPosition( listArea.getX(), listArea.getY() + (images[4][0].getHeight() + padding) * k );
                // Tab and row are packed into one id, e.g. tab 1 row 3 gives 1003; the id stays
                // unique while no team has 1000 or more names.
                row.setIconId( j * 1000 + k );
                row.setIconRenderer( new PlayerRowRenderer( this, row ) );
                row.setClickListener( new PlayerMenuListener( this, row ) );
                rows.add( row );
            }

            tabLists[j] = new ScrollableItemContainer( rows );
            // The scroll bounds extend listArea by the container's PADDING on every side.
            tabLists[j].setBounds( listArea.getX() - ScrollableItemContainer.PADDING, listArea.getY() - ScrollableItemContainer.PADDING, listArea.getWidth() + 2 * ScrollableItemContainer.PADDING, listArea.getHeight() + 2 * ScrollableItemContainer.PADDING );
            tabLists[j].setDirection( (byte) 0 );
        }

        buildContent();
    }

    /**
     * Only the selected tab's list goes into contentGroup, so the other lists neither draw nor
     * take input until a rebuild selects them.
     */
    private void buildContent()
    {
        ArrayList items = new ArrayList();
        items.add( closeButton );
        items.add( tabGroup );
        items.add( tabLists[selectedTab] );
        contentGroup = new ItemContainer( items );
        contentGroup.setLocked( true );
    }

    public void hide()
    {
        visible = false;
        super.hide();
    }

    /**
     * Serves as the GameStateHandler callback registered in onArrowEvent; it ignores its arguments
     * and only resumes the audio paused before the request.
     */
    public void notify(int i, Object obj)
    {
        resumeAudio();
    }

    public void onCommand(ActionState actionstate)
    {
        // The cast means any ActionState that is not an Arrow throws ClassCastException.
        contentGroup.handleArrow( (Arrow)actionstate );
        // A tab change rebuilds everything so contentGroup holds the list for the current
        // selectedTab.
        if(tabGroup.wasChanged())
            buildControls();
    }

    public void draw(Graphics g)
    {
        g.drawImage( background, 0, 0, 20 );
        if(contentGroup != null)
            contentGroup.paint( g );
        // The title starts 15 pixels right of where the second header begins, measured with the
        // default font.
        titleRenderer.drawLines( g, columnX[1] - ScreenMetrics.font.stringWidth( columnTitles[1] ) / 2 + 15, 5, 0, titleRenderer.getLineCount(), ScreenMetrics.fontHeight, 0xfff3a4 );
        g.setFont( FontCache.getFont( 20 ) );
        g.setColor( 0xfff3a4 );
        // The result line sits 50 pixels left of where the first header begins, 10 pixels from the
        // top.
        int firstTitleX = columnX[0] - ScreenMetrics.font.stringWidth( columnTitles[0] ) / 2;
        g.drawString( resultTexts[resultIndex], firstTitleX - 50, 10, 20 );
        g.setFont( ScreenMetrics.font );
    }

    /**
     * Key code 10000 pauses audio, registers this screen for the reply and sends a request with
     * roomId; 10001 switches OwnerScreen to tab 3 with lobbyName. Both hide the popup first, and
     * the event is never reported as consumed.
     */
    public boolean onArrowEvent(Arrow arrow, int keyCode)
    {
        if(keyCode == 10000)
        {
            controller.hide();
            pauseAudio();
            GameStateHandler.getInstance().setCallback( this );
            GameStateHandler.getInstance().requestValue( (byte)0, (byte)0, roomId );
        } else
        if(keyCode == 10001)
        {
            controller.hide();
            OwnerScreen.getInstance().selectTabWithMessage( (byte)3, lobbyName );
        }
        return false;
    }

    

    /**
     * visible is static, so it is shared by all instances; show sets it and hide clears it.
     */
    public void show()
    {
        visible = true;
        super.show();
    }

    static
    {
        AREA = new ShortBox( 49, 54, 587, 330 );
    }


}
