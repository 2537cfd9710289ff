/*
 * Shows server groups and their servers, then drives the steps from picking a server to logging
 * in. open builds the group buttons, one two-column scrolling list per group and the root
 * container, in that order, and sets ready so draw switches from the login background to this
 * panel. After the login button sends the chosen id, onPacket reads the reply and opens a socket
 * to the given host, reporting the result to notify, which starts UpdateController on success.
 * notify also decodes later replies whose code carries a command in the high 16 bits and a result
 * in the low byte.
 */
package com.app.camp.ui;

import com.app.cache.ImageCache;
import com.app.cache.PickCache;
import com.app.ui.Listener;
import com.app.ui.ShortBox;
import com.app.d.battle.BaseItem;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.d.battle.ScrollableItemContainer;
import com.app.game.chat.ScrollTicker;
import com.app.font.UiHelper;
import com.app.log.Logger;
import com.app.resource.UpdateController;
import com.app.main.task.PlayTimer;
import com.app.net.LoginHandler;
import com.app.net.Packet;
import com.app.net.SocketManager;
import com.app.screen.base.BaseScreen;
import com.app.serverform.ServerFormGroup;
import com.app.serverform.ServerFormItem;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.ui.dialog.TextDialog;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ServerListScreen extends BaseScreen implements Listener {
	private static ServerListScreen instance;
    /**
     * False until open runs; until then draw shows the login background.
     */
    boolean ready;
	/**
	 * Centred panel bounds computed in loadResources.
	 */
	int left;
	int top;
	int width;
	int height;
    private ServerFormGroup serverGroups;
    private int serverId;
    private String serverHost;
    private int serverPort;
    private short version;
    private byte flag;
    private int sessionKey;
    private String token;
    private Image[][] images;
    private Image background;
    private ArrayList serverButtons;
    private ArrayList navButtons;
	private ItemContainer serverListGroup;
    private ItemContainer navGroup;
    private ItemContainer rootGroup;
    /**
     * One list per server group, indexed like the group buttons; ServerEnterListener reads the
     * focused entry of the selected list.
     */
    ScrollableItemContainer[] serverLists;
    private ShortBox panelRect;
    private ShortBox listRect;
    /**
     * Height of each server cell and the vertical step between rows.
     */
    private int rowHeight = 55;
    
    private ServerListScreen()
    {
    	loadResources();
    	
    }
    /**
     * Created lazily; images load once per instance until release clears it.
     */
    public static ServerListScreen getInstance()
    {
    	if(instance == null )
    	{
    		instance = new ServerListScreen();
    	}
    	return instance;
    }

    /**
     * Hides and drops the instance, so the next getInstance builds a new screen and reloads its
     * images.
     */
    public static void release()
    {
    	ScrollTicker.getInstance().clear();
    	
    	if( instance != null )
    	{
    		instance.hide();
    		instance = null;
    	}
    }
    private void loadResources ()
    {
    	String[][] imageNames =
    		new String[][] {
                new String[] { "1qu", "2qu", "3qu", "fanhui", "denglu" },
                new String[] { "1qu_1", "2qu_1", "3qu_1", "fanhui_1", "denglu_1" },
                new String[] { "bg", "lianghao", "yongji", "huobao", "weihu" },
                new String[] { "d_1", "d_2", "g", "y", "r", "h", "gou" } };

        images = new Image[imageNames.length][];

        for (int i = 0; i < imageNames.length; i++) {
            images[i] = new Image[imageNames[i].length];

            for (int j = 0; j < imageNames[i].length; j++) {
                images[i][j] = PickCache.getInstance().getImage(
                        "/image/server_form/" + imageNames[i][j] + ".png");
            }
        }
        // The panel is twice the background image's width, centred on the 640 by 384 screen; a 250
        // by 300 image gives width 500, left 70 and top 42.
        width = images[2][0].getWidth()*2;
        height = images[2][0].getHeight();
        left = 320 - width / 2;
        top = 192 - height / 2;
        background = Image.createImage(640, 384);
        // Anchor 24 (TOP|RIGHT) at the centre puts the image's right edge on the screen middle;
        // the next call draws from the centre rightward with mode 2.
        background.getGraphics().drawImage( images[2][0], background.getWidth() / 2, background.getHeight() / 2 - images[2][0].getHeight() / 2, 24 );
        UiHelper.drawImageRegion( background.getGraphics(), images[2][0], background.getWidth() / 2, background.getHeight() / 2 - images[2][0].getHeight() / 2, 20, 2 );

        // Draws four legend entries 70 pixels apart starting 140 left of centre, each icon from
        // images[3][2..5] followed by its label from images[2][1..4], vertically centred on the
        // icon and 44 pixels above the panel's bottom.
        for ( int i = 0; i < 4; i++ ) {
            background.getGraphics().drawImage(
                    images[3][i + 2], background.getWidth() / 2 - 140 + i * 70 , background.getHeight() / 2 + images[2][0].getHeight() / 2 - 44, 20 );
            background.getGraphics().drawImage( images[2][1 + i], background.getWidth() / 2 - 140 + i * 70 + images[3][i+2].getWidth() + 2,
                    background.getHeight() / 2 + images[2][0].getHeight() / 2 - 44 + images[3][i+2].getHeight() / 2 - images[2][i + 1].getHeight() / 2,
                    20 );
        }
        // panelRect is the panel inset 25 pixels on each side; listRect starts 44 below its top
        // and is 103 shorter, so a 300-pixel panel gives a 197-pixel list.
        panelRect = new ShortBox((640 - images[2][0].getWidth()*2) / 2 + 25, (384 - images[2][0].getHeight()) / 2, images[2][0].getWidth()*2 - 50, images[2][0].getHeight());
        listRect = new ShortBox(panelRect.getX(), panelRect.getY() + 44, panelRect.getWidth(), panelRect.getHeight() - 44*2 - 15);
        // Later code uses the saved width and height instead of this image.
        images[2][0] = null;
    }
    
    /**
     * images[0] holds three group images before the back and login images, so the layout assumes
     * at most three groups.
     */
    private void buildNavButtons ()
    {
        serverButtons = new ArrayList();
        serverLists = new ScrollableItemContainer[serverGroups.getItems().length];

        for ( int i = 0; i < serverGroups.getItems().length; i++ ) {
            ImageWidget bn1 = new ImageWidget();
            // group buttons carry their index offset by 10000
            bn1.setIconId( i + 10000 );
            bn1.setImages( images[0][i], images[1][i], images[1][i] );
            // Group buttons sit at x 115, 230 and 345, and above the screen centre by their image
            // height plus 117.
            bn1.setPosition( 320 - ( 205 - i*115 ), 192  -(images[0][i].getHeight() + 117));
            serverButtons.add( bn1 );
        }
        navButtons = new ArrayList();
        ImageWidget bn1 = new ImageWidget();
        bn1.setImages(images[0][3], images[1][3], images[0][3]);
        // The back button starts 25 from the left and the login button ends 25 from the right,
        // both with bottoms at y 374.
        bn1.setPosition(25, 374-bn1.getHeight2());
        navButtons.add(bn1);
        bn1.setClickListener( new ClickSoundListener( this, bn1 ) );
        ImageWidget bn2 = new ImageWidget();
        bn2.setImages(images[0][4], images[1][4 ], images[0][4]);
        bn2.setPosition(615-bn2.getWidth2(), 374-bn2.getHeight2());
        navButtons.add(bn2);
        bn2.setClickListener( new ServerEnterListener( this, bn2 ) );
    }
    /**
     * Rebuilds the root container: group buttons, nav buttons, the selected group's list and a
     * user-center button under the panel. serverListGroup is recreated before getSelectedIndex
     * reads it, since the list choice depends on it.
     */
    private void buildRootGroup ()
    {
        ArrayList items = new ArrayList();
        serverListGroup = new ItemContainer( serverButtons );
        navGroup = new ItemContainer( navButtons );
        items.add( serverListGroup );
        items.add( navGroup );
        int offset = this.getSelectedIndex();
        items.add( serverLists[offset] );
        ImageWidget userCenterButton = new ImageWidget();
        Image buttonImage = ImageCache.getInstance().getImage( "/image/newlogin/gerenzhongxin.png" );
        userCenterButton.setImages(buttonImage, ImageCache.getInstance().getImage( "/image/newlogin/gerenzhongxin_1.png" ),buttonImage);
        userCenterButton.setLeft( (640 - userCenterButton.getWidth2()) / 2 );
        userCenterButton.setTop( panelRect.getY() + panelRect.getHeight());
        userCenterButton.setClickListener( new UserCenterListener( this, userCenterButton ) );
        items.add(userCenterButton);
        rootGroup = new ItemContainer( items );
        rootGroup.setLocked( true );
    }
    /**
     * Lays out each group in two columns: j%2 picks the column and j/2 the row, so item 3 sits in
     * the right column one row, 55 pixels, down.
     */
    private void buildServerLists ()
    {
        for ( int index = 0; index < serverGroups.getItems().length; index++ ) {
            int listLen = serverGroups.getItems()[index].length;
            ArrayList itemList = new ArrayList();

            for ( int j = 0; j < listLen; ++j ) {
                ServerFormItem item = serverGroups.getItems()[index][j];
                item.setLeft( listRect.getX() + j % 2*(listRect.getWidth()/2) );
                item.setTop( listRect.getY() + j / 2 * rowHeight );
                // With width 500 each cell is (500 - 84) / 2 = 208 pixels wide.
                item.setWidth( ( width - 84 ) / 2 );
                item.setHeight( rowHeight );
                item.setIcons(images[3]);
                itemList.add( item );
            }

            serverLists[index] = new ScrollableItemContainer( itemList );
            serverLists[index].deselectAll();
            serverLists[index].setBoundsFromRect(listRect);
            serverLists[index].setDirection((byte) 0);
            serverLists[index].setVisibleCount(2);
            // The list's icon id is its group index.
            serverLists[index].setIconId(index);
        }
    }
    
    /**
     * Strips the 10000 offset from the focused button's id, so 10002 gives group 2; valid only
     * after open has built serverListGroup.
     */
    final int getSelectedIndex()
    {
    	return ((BaseItem)this.serverListGroup.getFocusedItem()).getIconId() - 10000;
    }
	public void notify(int code, Object result) {

		// 102411: result of the socket connection attempt
		if (code == 102411) 
		{
			// The result is a Boolean; on success the update starts with the server id and session
			// key read in onPacket.
			boolean isConnected = (Boolean)result;
			if(isConnected)
		        {
		            UpdateController.getInstance().startUpdate(serverId, sessionKey);
		        } else
		        {
		            Logger.getInstance().error((new StringBuilder()).append("\u672A\u80FD\u8FDE\u63A5\u5230").append(SocketManager.fallbackUrl).append(getClass().getName()).toString());
		            resumeAudio();
		            showMessage("网络超时，请重新登录。");
		        }
		}
		
		else
		{
			// Other codes pack the command into the high 16 bits and a result byte into the low 8;
			// the arithmetic shift keeps the sign, so -22007 decodes as a negative command. For
			// example, (21 << 16) | 0 means command 21 succeeded and hides the screen.
			short responseCmd = (short) (code >> 16);
			byte result2 = (byte)code;
			if (responseCmd == 21) 
			{
				resumeAudio();
				if (result2 != 0) 
				{
					showMessage(("获取角色列表失败"));
				}else{
					hide();
				}
				
			} 
			else if(responseCmd == -22007)
			{
		            resumeAudio();
		            if (result2 == 0)
		            {
		                showMessage("\u4FEE\u6539\u5BC6\u7801\u6210\u529F\uFF0C\u8BF7\u7262\u8BB0\u60A8\u7684\u65B0\u5BC6\u7801\u3002");
		            } else
		            {
		                // A failed result is expected to carry a String message.
		                showMessage((String)result);
		            }
			}
			else if (responseCmd == 17) 
		      {
		            // Only results 4 and 5 show a dialog here; other values show nothing.
		            byte errCode = (byte)code;
		            if (errCode == 4)
		                showMessage("\u767B\u5F55\u8D85\u65F6\uFF0C\u8BF7\u91CD\u65B0\u767B\u5F55\u3002");
		            else
		            if (errCode == 5)
		                showMessage("\u670D\u52A1\u5668\u5FD9\u788C\uFF0C\u8BF7\u91CD\u65B0\u767B\u5F55\u3002");
		        }
			
		}
	}
	/**
	 * Input is ignored until open has built rootGroup; a change of group rebuilds the root so it
	 * shows that group's list.
	 */
	public void onCommand(ActionState arrow) 
	{	
		
		if ( this.rootGroup != null )
        {
            this.rootGroup.handleArrow( (Arrow)arrow );
            if ( this.serverListGroup.wasChanged() )
            {
                buildRootGroup();
            }
        }
	}
	/**
	 * buildNavButtons creates serverButtons and sizes serverLists, buildServerLists fills it, and
	 * buildRootGroup needs both, so this order is required.
	 */
	public void open(ServerFormGroup groups) {
		ready=true;
		resumeAudio();
	    this.serverGroups = groups;
	    buildNavButtons();
	    buildServerLists();
	    buildRootGroup();
		
	}
	
	/**
	 * Status 0 reads id, host, port, version, flag, session key and token in this fixed order and
	 * connects with audio still paused; each other status resumes the audio, some after showing a
	 * dialog.
	 */
	public void onPacket(Packet packet) {	
		switch( packet.getStatus() )
		{
	        case 0:
	            this.serverId = packet.readInt();
	            this.serverHost = packet.readString();
	            this.serverPort = packet.readInt();
	            // The version is kept both in SocketManager.statusCode and in this screen.
	            SocketManager.statusCode = packet.readShort();
	            this.version = SocketManager.statusCode;
	            this.flag = packet.readByte();
	            this.sessionKey = packet.readInt();
	            this.token = packet.readString();
	            SocketManager.fallbackUrl = (( "socket" + "://" ) + this.serverHost) + ":" + this.serverPort;
	            // The callback is set before connect so that the connection result reaches notify.
	            SocketManager.getInstance().setCallback(this);
	            SocketManager.getInstance().connect( SocketManager.fallbackUrl);
	            Logger.getInstance().info( "正在连接游戏服务器" + SocketManager.fallbackUrl );               
	            break;
	        case 6:
	            showMessage("服务器人数已满，请稍后再试。");
	            resumeAudio();
	            break;
	        case 2:
	            showMessage("服务器维护中，请稍后再试。");
	            resumeAudio();
	            break;
	        case 4:
	        case 5:
	            showMessage("网络超时，请重新登录。");
	            resumeAudio();
	            break;
	        default:
	            resumeAudio();
	            break;
		}
	}
	public void showMessage( String message )
	{
        TextDialog dialog = new TextDialog( message, -1, null, -1 );
        dialog.show();
	}

	
	/**
	 * Scroll arrows appear only when the selected list's scroll range is positive: the down arrow
	 * while -offsetY is below the range, and the up arrow, rotated 180 degrees by transform 3,
	 * while offsetY is not zero.
	 */
	public void draw(Graphics g) {
		int tick	=0;
		if(!ready)
		{
			LoginScreen.getInstance().drawBackground(g);
		}
		else
		{
			UiHelper.drawLoginBackground( g );
	        g.drawImage( background, 0, 0, 20 );
	        if ( this.rootGroup != null ) this.rootGroup.paint(g);
		}
		// no server lists exist before open() has run
		if ( this.serverListGroup == null ) return;
        ScrollableItemContainer offset = serverLists[this.getSelectedIndex()];
        int firstIndex = offset.getScrollRange();
        
        if(firstIndex >0)
        {
        	Image arrowImage = PickCache.getInstance().getImage("/image/dialog/jiantou2.png");
        	// tick is 3 for four ticks and then 0 for four, so the arrows bob by 3 pixels.
        	tick	=(PlayTimer.getInstance().getTickCount() %8) <4?3:0;
        	if(-offset.offsetY <offset.getScrollRange())
            {
                g.drawRegion( arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 0, listRect.getX() + (listRect.getWidth() - arrowImage.getWidth()) / 2, listRect.getY() + listRect.getHeight() + tick, 20 );
            }
            if(offset.offsetY != 0)
            {
                g.drawRegion( arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 3, listRect.getX() + (listRect.getWidth() - arrowImage.getWidth()) / 2, listRect.getY() - arrowImage.getHeight() - tick, 20 );
            }
        }
	}
	
	/**
	 * Registers for the login replies, then sends the server id and session key and a create
	 * request with the token; audio stays paused until the command-21 reply in notify resumes it.
	 */
	public void connect() 
	{
		LoginHandler.getInstance().setCallback(this);
		LoginHandler.getInstance().sendTwoInts(serverId, sessionKey);
		LoginHandler.getInstance().sendCreate(sessionKey,token, 0, (byte) 3, (byte) 0);
		Logger.getInstance().info("成功连接到" + SocketManager.fallbackUrl + "正在登陆账号");
		pauseAudio();
	}


	

}
