/*
 * Handler for the exit dialog's negative button; it does nothing, so pressing it just closes the
 * dialog.
 */
package com.app.main;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{

    final MainActivity activity;

    CancelClickListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
