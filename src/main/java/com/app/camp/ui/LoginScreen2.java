/*
 * Singleton login screen. Construction loads the label and button images, queues LoginFieldsTask
 * on the main thread to create the two input fields and then the button menu, and fills those
 * fields from the stored credential record. Showing the screen first pushes server-supplied
 * strings into the scroll ticker once per process. Drawing paints a label beside each field, the
 * buttons and a version string, and arrow commands go to the button menu, whose listeners start
 * login, registration or the service page. Failed logins come back through showError.
 */
package com.app.camp.ui;

import com.app.cache.ImageCache;
import com.app.game.chat.ScrollTicker;
import com.app.ui.dialog.TextDialog;
import com.app.input.CustomEditText;
import com.app.render.ScreenMetrics;
import com.app.net.Packet;
import com.app.net.ServerMessageHandler;
import com.app.storage.RecordStorage;
import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;
import com.app.d.battle.ItemContainer;
import com.app.log.Logger;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoginScreen2 extends BaseScreen {

	public CustomEditText accountField;
	public CustomEditText passwordField;
	/**
	 * Single shared screen; destroy hides it and clears this, so the next getInstance builds a
	 * fresh screen with new fields.
	 */
	private static LoginScreen2 instance;
	ItemContainer buttonMenu;
	ArrayList buttons;
	/**
	 * Row 0 holds the two field label images, row 1 each button's first and third image, and row 2
	 * each button's second image; in rows 1 and 2, column 0 is the login button, column 1 the
	 * service button and column 2 the register button.
	 */
	private Image[][] images;
	/**
	 * Static, so it survives destroy: the ticker import runs at most once per process even if the
	 * screen is rebuilt.
	 */
	private static boolean accountsImported = false;

	public static LoginScreen2 getInstance() {
		if (instance == null) {
			instance = new LoginScreen2();
		}
		return instance;
	}

	public static void destroy() {
		if (instance != null) {
			instance.hide();
			instance = null;
		}
	}

	private LoginScreen2() {
		loadImages();
		runOnMain(new LoginFieldsTask(this));
		// restoreCredentials writes into accountField and passwordField, which LoginFieldsTask
		// assigns; any exception while decoding or filling them is logged rather than thrown.
		restoreCredentials();
	}

	/**
	 * Maps a server status to dialog text. Statuses 5 and 6 share the wrong-credentials text, and
	 * any unlisted status yields null, which showError still passes to the dialog.
	 */
	private String getErrorMessage(int status) {
		switch (status) {
			case 5:
			case 6:
				return "账号或者密码错误，请重新输入。";
			case 7:
				return "帐号已被冻结。";
			case 9:
				return "账号被锁定。";
			case 4:
				return "您输入的内容格式错误，请重新输入。";
			case 8:
				return "网络异常，请稍后再试。";
			case 10:
				return "身份验证失败";
			default:
				return null;
		}
	}

	/**
	 * Stores the pair in two ways: as the RecordStorage tag and label, and as a length-prefixed
	 * record that restoreCredentials reads back.
	 */
	public static void saveCredentials(String account, String password) {
		RecordStorage.getInstance().setTag(account);
		RecordStorage.getInstance().setLabel(password);
		byte[] accountBytes = account.getBytes();
		byte[] passwordBytes = password.getBytes();
		// The layout is [account length][account bytes][password length][password bytes]. For
		// account "abc" and password "12" that is 7 bytes: 3, a, b, c, 2, 1, 2. Each length takes
		// one byte, and the strings are encoded with the platform default charset.
		byte[] credentialData = new byte[accountBytes.length + passwordBytes.length + 2];
		int index = 0;
		credentialData[index++] = (byte) accountBytes.length;
		System.arraycopy(accountBytes, 0, credentialData, index, accountBytes.length);
		index += accountBytes.length;
		credentialData[index++] = (byte) passwordBytes.length;
		System.arraycopy(passwordBytes, 0, credentialData, index, passwordBytes.length);
		RecordStorage.getInstance().updateRecord("U_W_K___1_2_0_csz2h_7", credentialData);
	}
	private void loadImages() {
		String[][] input2Paths ={
				{"zhanghao","mima"},
				{"denglu", "fangwenguanwang", "zhecezhanghao" },				
				{"denglu_1", "fangwenguanwang_1", "zhecezhanghao_1",},
		};
		images = new Image[input2Paths.length][];
		for(int j = 0;j < input2Paths.length;j++){
			images[j] = new Image[input2Paths[j].length];
			for (int i = 0; i < images[j].length; i++) {
				images[j][i] = ImageCache.getInstance().getImage(
						"/image/newlogin/" + input2Paths[j][i] + ".png");
			}
			
		}
	}

	/**
	 * LoginFieldsTask calls this once the fields exist. Positions use a 640x384 layout, and field
	 * pixel coordinates are converted through ScreenMetrics.unscaleX and unscaleY.
	 */
	final void createButtons() {
		buttons = new ArrayList();
		ImageWidget loginButton = new ImageWidget();
		loginButton.setImages(images[1][0], images[2][0], images[1][0]);
		// Places the login button just right of the centred account field's right edge (320 plus
		// half the field width plus a 10-pixel gap) and centres it vertically on 192, half of 384.
		loginButton.setPosition(ScreenMetrics.unscaleX(accountField.getW()/2) + 320 + ScreenMetrics.unscaleX(10) ,192 - loginButton.getHeight2() / 2 );
		buttons.add(loginButton);

		ArrowListener clickListener = new LoginClickListener(this, loginButton);
		loginButton.setClickListener(clickListener);
		ImageWidget registerButton = new ImageWidget();
		registerButton.setImages(images[1][2], images[2][2],
				images[1][2]);
		int imgW = images[1][2].getWidth();
		// The register button is centred horizontally, 20 units below the bottom of the password
		// field; the service button goes a further register-image height plus 20 lower.
		registerButton.setPosition((640 - imgW)/2 , ScreenMetrics.unscaleY(this.passwordField.getPosY()+this.passwordField.getFontH())  + 20);
		ArrowListener registerClickListener = new RegisterClickListener(this,
				registerButton);
		registerButton.setClickListener(registerClickListener);
		buttons.add(registerButton);
		
		ImageWidget serviceTextButton = new ImageWidget();
		serviceTextButton.setImages( images[1][1], images[2][1],
				images[1][1]);

		serviceTextButton.setPosition((640 - images[1][1].getWidth())/2 ,
				ScreenMetrics.unscaleY(this.passwordField.getPosY()+this.passwordField.getFontH())  + 20 + images[1][2].getHeight() + 20);
		serviceTextButton
				.setClickListener(new ServiceClickListener(this, serviceTextButton));
		buttons.add(serviceTextButton);
		// draw and onCommand both use this menu, so createButtons must have run before either is
		// called.
		buttonMenu = new ItemContainer(buttons);

	}

	/**
	 * Adds each value from the server handler to the scroll ticker; the static flag keeps repeated
	 * show calls from adding the values again.
	 */
	private void importAccounts() {
		if (!accountsImported) {
			String[] values = ServerMessageHandler.getInstance().getValues();
			for (int i = 0; i < values.length; i++) {
				ScrollTicker.getInstance().add(values[i]);
			}
			accountsImported = true;
		}
	}

	private void restoreCredentials() {
		byte[] credentialData = RecordStorage.getInstance().readRecord("U_W_K___1_2_0_csz2h_7");
		if (credentialData != null) {
			int index = 0;
			int accountLength = 0;
			int passwordLength = 0;
			String account = "";
			String password = "";
			try {
				// Reverses saveCredentials: read a length byte, decode that many bytes, then
				// repeat for the password. A short or damaged record throws and is logged, and
				// whatever was decoded so far is still stored as tag and label below.
				accountLength = credentialData[index++];
				account = new String(credentialData, index, accountLength);
				index += accountLength;
				passwordLength = credentialData[index++];
				password = new String(credentialData, index, passwordLength);
				this.accountField.setText(account);
				// A blank stored account gets a prompt hint instead of empty text.
				if (account.trim().equals("")) {
					this.accountField.setHint("点击输入");
				}
				this.passwordField.setText(password);
			} catch (Exception e) {
				Logger.getInstance().error(e + getClass().getName());
			}
			RecordStorage.getInstance().setTag(account);
			RecordStorage.getInstance().setLabel(password);
		}
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void onCommand(ActionState action) {
		// Each command is cast to Arrow and handed to the button menu built by createButtons.
		this.buttonMenu.handleArrow((Arrow) action);
	}

	/**
	 * Resumes the audio that LoginClickListener paused, then shows the message for the packet's
	 * status.
	 */
	public void showError(Packet packet) {
		resumeAudio();
		this.openPage(getErrorMessage(packet.getStatus()));

	}

	public void openPage(final String info) {
		TextDialog dialog = new TextDialog(info, -1,
				null, -1);
		dialog.show();
	}
	

	@Override
	public void draw(Graphics g) {
		// Reuses LoginScreen's background. Each label image is drawn left of its field with a
		// 10-unit gap and centred vertically on the field.
		LoginScreen.getInstance().drawBackground(g);
		
		Image userNameImage = images[0][0];
		g.drawImage(userNameImage, ScreenMetrics.unscaleX(accountField.getLeft())-userNameImage.getWidth()-ScreenMetrics.unscaleY(10), ScreenMetrics.unscaleY(accountField.getTop()+accountField.getHeight()/2)-userNameImage.getHeight()/2, Graphics.LEFT
				| Graphics.TOP);
		Image passwordImage = images[0][1];
		g.drawImage(passwordImage, ScreenMetrics.unscaleX(passwordField.getLeft())-passwordImage.getWidth()-ScreenMetrics.unscaleY(10), ScreenMetrics.unscaleY(passwordField.getTop()+passwordField.getHeight()/2)-passwordImage.getHeight()/2, Graphics.LEFT
				| Graphics.TOP);

		this.buttonMenu.paint(g);
		g.setColor(0xffffff);
		g.drawString(RecordStorage.getInstance().getVersionString(), 10, 10,
				Graphics.LEFT | Graphics.TOP);
	}

	@Override
	public void show() {
		// The ticker import runs before the base show.
		this.importAccounts();
		super.show();
	}
}
