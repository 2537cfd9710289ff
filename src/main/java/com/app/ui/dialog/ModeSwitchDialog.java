/*
 * Asks the player to confirm or decline an action chosen by the item's typeCode, then sends the
 * answer through the matching network handler. Confirming runs onArrowEvent, and dismissing runs
 * close(), which calls onKey. Modes that expect a reply pause audio and register this dialog.
 * notify then resumes audio and either shows the server's text or opens the trade screen.
 */
package com.app.ui.dialog;

import com.app.game.form.TradeScreen;
import com.app.game.chat.ItemDef;
import com.app.net.GameHandler;
import com.app.net.PacketHandler;
import com.app.net.TeamPacketHandler;
import com.app.net.TradeMessageHandler;
import com.app.screen.base.KeyListener;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.state2.GameState;
import com.app.ui.Listener;

//按物品的模式码向服务器发送选择的对话框
public class ModeSwitchDialog extends TextDialog
		implements Listener, ArrowListener, KeyListener
{

	public ModeSwitchDialog(ItemDef def) {
		super(def.name);
		settings = def;
		// Uses button image column 2, with this dialog as the confirm callback and result code 0.
		setupButtons(2, this, 0);
		// Makes close() call onKey, the decline path.
		super.setListener(this);
	}

	private ItemDef settings;

	private void showTextDialog(String text) {
		// Result dialogs have no confirm button and close on a tap outside.
		TextDialog dialog = new TextDialog(text, -1, null, -1, true);
		dialog.show();
	}

	@Override
	public void notify(int event, Object data) {
		resumeAudio();
		// The low byte is read signed, so a byte of 0x80 or above is negative and is not shown for
		// the positive-only types below.
		final byte resultCode = (byte) event;
		switch ((short) (event >> 16)) {

		case 2309:

			showTextDialog((String) data);
			break;
		case 2391:
		case 4885:

			// Only positive result codes produce a message.
			if (resultCode > 0) {
				showTextDialog((String) data);
			}

			break;

		case 2821:

			if (resultCode != 0) {
				showTextDialog((String) data);
			} else {
				// A zero result opens the trade screen instead of showing text.
				TradeScreen.getInstance().show();
			}
			break;

		default:
			break;
		}
	}

	// 对话框被关闭时调用
	@Override
	public boolean onKey(int key) {

		// Called from close(). Each typeCode sends its value 1 variant.
		if (settings.typeCode == 0) {
			TeamPacketHandler.getInstance().sendTeamByte((byte) 1);
		} else if (settings.typeCode == 4) {
			// Game state is reset before the typeCode 4 selection is sent.
			GameState.reset();
			TradeMessageHandler.getInstance().sendSelection((byte) 1);
		} else if (settings.typeCode == 1) {
			GameHandler.getInstance().sendPlayerAction((byte) 1, (byte) 1);
		} else if (settings.typeCode == 8) {
			GameHandler.getInstance().sendPlayerAction((byte) 2, (byte) 1);
		} else if (settings.typeCode == 6) {
			PacketHandler.getInstance().sendQuery((byte) 1);
		} else if (settings.typeCode == 7) {
			pauseAudio();
			// Marks the dialog not shown and registers for the reply before sending.
			super.setShown(false);
			TeamPacketHandler.getInstance().setListener(this);
			TeamPacketHandler.getInstance().sendTeamByteAction((byte) 1);
		}
		return false;
	}

	/**
	 * Confirm path. Each typeCode sends its value 0 variant. Modes with a reply register this
	 * object and pause audio first.
	 */
	@Override
	public boolean onArrowEvent(Arrow event, int listenerId) {

		if (settings.typeCode == 0) {
			pauseAudio();
			TeamPacketHandler.getInstance().setListener(this);
			TeamPacketHandler.getInstance().sendTeamByte((byte) 0);
		} else if (settings.typeCode == 4) {
			pauseAudio();
			TradeMessageHandler.getInstance().setCallback(this);
			TradeMessageHandler.getInstance().sendSelection((byte) 0);
		} else if (settings.typeCode == 1) {
			GameHandler.getInstance().sendPlayerAction((byte) 1, (byte) 0);
		} else if (settings.typeCode == 8) {
			GameHandler.getInstance().sendPlayerAction((byte) 2, (byte) 0);
		} else if (settings.typeCode == 6) {
			pauseAudio();
			PacketHandler.getInstance().setCallback(this);
			PacketHandler.getInstance().sendQuery((byte) 0);
		} else if (settings.typeCode == 7) {
			pauseAudio();
			TeamPacketHandler.getInstance().setListener(this);
			TeamPacketHandler.getInstance().sendTeamByteAction((byte) 0);
		}
		// The dialog hides for every typeCode; an unknown code sends nothing.
		hide();
		return true;
	}

}
