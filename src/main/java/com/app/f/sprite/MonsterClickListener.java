/*
 * Touch handler that MonsterSprite installs on itself: when Sprite.canClick accepts the event, the
 * hero walks to the touched tile and the event counts as consumed.
 */
package com.app.f.sprite;

import com.app.player.stats.Hero;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class MonsterClickListener implements ArrowListener {
    
    final MonsterSprite owner;

    MonsterClickListener(MonsterSprite sprite) {
        this.owner = sprite;
    }

    @Override
    public boolean onArrowEvent(Arrow evt, int unused) {
        if (this.owner.canClick(evt)) {
            Hero.getInstance().moveToTile(evt, false);
            return true;
        }
        return false;
    }
}
