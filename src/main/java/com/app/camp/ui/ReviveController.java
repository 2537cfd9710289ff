/*
 * Singleton that drives the death and revive dialogs and handles their results. showRevive and
 * showNearbyDialog each build a DoubleListDialog with this object as listener. refresh shows the
 * countdown dialog while reviveTimer is non-zero and the choice dialog otherwise. onArrowEvent
 * with vkey 0 to 20 shows the SceneScreen wait effect and sends vkey through MainHandler with this
 * object as callback. notify then hides SceneScreen and acts on the result: it applies the chosen
 * revive, confirms the timed revive, or shows the server text.
 */
package com.app.camp.ui;

import com.app.net.MainHandler;
import com.app.pet.PetScene;
import com.app.player.stats.Hero;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.TextDialog;

/**
 * 控制复活功能
 * 
 */

public class ReviveController implements Listener,ArrowListener{
	
	private static ReviveController instance;

	public int reviveTimer;//复活剩余时间
	// 倒计时复活对话框
	public DoubleListDialog reviveDialog;
	// 选择复活方式对话框
	private DoubleListDialog nearbyDialog;
	
	private ReviveController(){
		
	}
	
	public static ReviveController getInstance(){
		if(instance == null){
			instance = new ReviveController();
		}
		return instance;
	}
	
	public void showRevive(int revive_psec){
		
		reviveTimer = revive_psec;
		String[] btns2 = new String[] { "/c" + revive_psec + "秒后复活" };
		reviveDialog = new DoubleListDialog(btns2, "/c角色死亡",
				"/m/c你挂了...", this, 100, false);
		reviveDialog.updateViews(false);
	}
	
	/** 监听复活点再选择事件 */
	@Override
	public void notify(int subCode, Object data) {
		SceneScreen.getInstance().hide();

		if (subCode == 0) {
			// subCode 0 needs nearbyDialog, so showNearbyDialog must have run first; data must be
			// a Byte.
			nearbyDialog.hide();
			byte type = (Byte) data;
			Hero.getInstance().clearBits();
			if (type == 1) {
				Hero.getInstance().setBit((byte) 23);
			} else if (type == 0) {
				if (PetScene.getInstance() != null
						&& PetScene.getInstance().config.state == 0)
					PetScene.getInstance().reset();
				GuideController.getInstance().runStep((byte) 40, PropertyScreen2.getInstance());
			}
		} else if (subCode == 2){//复活确认
			// reviveTimer is zeroed too, so a later refresh shows nearbyDialog and never the
			// cleared countdown dialog.
			reviveDialog.hide();
			reviveDialog = null;
			
			reviveTimer = 0;
			Hero.getInstance().clearBits();
			Hero.getInstance().restoreStats();
			//收回宠物
			if (PetScene.getInstance() != null
					&& PetScene.getInstance().config.state == 0)
				PetScene.getInstance().reset();
		} else {

			TextDialog dlg = new TextDialog(String.valueOf(data), -1,
					null, -1);
			dlg.show();
		}
	}

	@Override
	public boolean onArrowEvent(Arrow action, int vkey) {
		if (vkey >= 0 && vkey <= 20) {
			Hero.getInstance().setBit((byte) 26);
			SceneScreen.getInstance().show();
			MainHandler mh = MainHandler.getInstance();
			mh.setCallback(this);
			mh.sendMode((byte)vkey);
		}
		return false;
	}
	
	public void showNearbyDialog(){
		String[] btns = new String[] { "/c原地复活(-5点活力)",
				"/c附近复活" };
		nearbyDialog = new DoubleListDialog(btns,
				"/c角色死亡", "/m/c你挂了...", this, 0, false);
		nearbyDialog.updateViews(false);
	}
	
	public void refresh(){
		Hero.getInstance().role.resetEffectLists();	
		if(this.reviveTimer ==0){
			this.nearbyDialog.show();
		}else{
			if (reviveDialog != null) {
				reviveDialog.show();// 自动倒数复活对话框
			}
		}
	}

}
