/*
 * Receives gestures from MainActivity's GestureDetector and forwards only flings, with both events
 * and both velocities, to MainCanvas.handleFling; every other callback is empty. Each boolean
 * callback returns false, which reports the gesture as not consumed.
 */
package com.app.main;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener implements GestureDetector.OnGestureListener
{

    final MainActivity activity;

    GestureListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public boolean onDown(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent down, MotionEvent move, float velocityX, float velocityY)
    {
       // The canvas turns the fling into a direction and a speed, and it may store an arrow built
       // from them.
       MainCanvas.getInstance().handleFling(down, move, velocityX, velocityY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event)
    {
    }

    @Override
    public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        return false;
    }
}
