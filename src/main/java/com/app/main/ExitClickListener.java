/*
 * Handler for the exit dialog's positive button: it finishes the activity, then System.exit(0)
 * ends the whole process, including the game loop and task threads.
 */
package com.app.main;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener
{

    final MainActivity activity;

    ExitClickListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
        System.exit(0);
    }
}
