/*
 * Checks every 500 ms until the activity's root view has a width, then builds the MIDlet, stores
 * it on the activity for later resumes and starts it. Start errors are only printed.
 */
package com.app.main;

import javax.microedition.midlet.MIDlet;

class StartAppThread extends Thread
{

    final MainActivity activity;

    StartAppThread(MainActivity mainActivity)
    {
        super();
       activity = mainActivity;
    }

    @Override
    public void run()
    {
        // 等待界面完成布局后再启动 MIDlet
        while(activity.rootView.getWidth() == 0)
        {
            try {
				Thread.sleep(500L);
			} catch (Exception e) {				
				e.printStackTrace();
			}
        }

        MIDlet midlet = activity.createMidlet();
        activity.midlet = midlet;
        if(midlet != null)
        {
            try {
				midlet.doStartApp();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    
}
