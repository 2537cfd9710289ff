package com.app.main;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Only flings are forwarded, to MainCanvas. MainActivity ignores the detector's result, so these
 * return values change nothing there.
 */
class GestureListener implements GestureDetector.OnGestureListener
{

    final MainActivity activity;

    GestureListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public boolean onDown(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
       MainCanvas.getInstance().handleFling(motionevent, motionevent1, f, f1);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionevent)
    {
    }

    @Override
    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionevent)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionevent)
    {
        return false;
    }
}
