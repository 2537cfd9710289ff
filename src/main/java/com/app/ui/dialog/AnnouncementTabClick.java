/*
 * Handles a click on one announcement row. When the row accepts the arrow, it reads the entry id
 * at that index from ChatLog, pauses audio and sends a role query for the id, then reports the
 * event as handled.
 */
package com.app.ui.dialog;

import com.app.game.chat.ChatLog;
import com.app.game.chat.NameEntry;
import com.app.net.LoginHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class AnnouncementTabClick implements ArrowListener {
   final AnnouncementDialog owner;
   private final ImageButton2 row;

   AnnouncementTabClick(AnnouncementDialog owner, ImageButton2 row) {
      this.owner = owner;
      this.row = row;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int index) {
      boolean handled = false;
      if(this.row.canActivate(arrow)) {
         short id = ((NameEntry)ChatLog.getInstance().recent.get(index)).id;
         AnnouncementDialog.pauseAudio();
         // The owning dialog is registered as callback before the query goes out; its notify
         // resumes the paused audio.
         LoginHandler.getInstance().setCallback(this.owner);
         LoginHandler.getInstance().sendRoleQuery(id);
         handled = true;
      }

      return handled;
   }
}
