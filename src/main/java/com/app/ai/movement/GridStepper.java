/*
 * Steps an entity along the tile grid one axis at a time, in the direction given by its layer: 0
 * up, 1 left, 2 down, 3 right, and 100 horizontal by mode. canStep measures the pixel distance to
 * a tile edge, then takes either a full step or a final one that stops 7 pixels from that edge,
 * and returns true for the final step.
 */
package com.app.ai.movement;

import com.app.battle.scene.BattleStage;
import com.app.camp.ui.MapView;

public class GridStepper extends PathFollower {

    public GridStepper(BattleStage bs) {
        super(bs);
    }

    @Override
    public void onStep(int speed) {
        // A negative speed, which canStep passes when the actor is already within 7 pixels of the
        // edge, moves the other way. The move is dropped when either coordinate would be 0 or
        // below, or when the pixel is blocked.
        int x = owner.getX(), y = owner.getY();
        switch (owner.getLayer()) {
            case 0:
                y -= speed;
                break;
            case 1:
                x -= speed;
                break;
            case 2:
                y += speed;
                break;
            case 3:
                x += speed;
                break;
            case 100:
                // horizontal movement, side taken from the owner's mode
                switch (owner.getMode()) {
                    case 0:
                        x += speed;
                        break;
                    case 1:
                        x -= speed;
                        break;
                }
                break;
        }
        if (!(x <= 0 || y <= 0)) {
            if (!MapView.getInstance().getMapData().isPixelBlocked(x, y)) {
                owner.setX((short) x);
                owner.setY((short) y);
            }
        }
    }

    @Override
    public boolean canStep(int speed) {
        int distance = 0;
        boolean complete = false;
        short x = this.owner.getX();
        short y = this.owner.getY();
        switch (this.owner.getLayer()) {
            case 0:
                // Up and left measure to the current tile's near edge, down and right to the next
                // edge; any other layer leaves distance at 0.
                distance = y % 16;
                break;
            case 1:
                distance = x % 16;
                break;
            case 2:
                distance = 16 - y % 16;
                break;
            case 3:
                distance = 16 - x % 16;
                break;
        }
        // snap onto the tile once its boundary is within one step
        if (distance <= speed + 7) {
            onStep(distance - 7);
            complete = true;
        } else
            onStep(speed);
        return complete;
    }

}
