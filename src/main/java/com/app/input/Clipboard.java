/*
 * Puts a string on the system clipboard through MainActivity's clipboard service, using the older
 * android.text.ClipboardManager API.
 */
package com.app.input;

import android.app.Service;
import android.text.ClipboardManager;

import com.app.main.MainActivity;

public class Clipboard {

	public static void copyText(String text) {
		ClipboardManager clipboard = (ClipboardManager) MainActivity
				.getInstance().getSystemService(Service.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}

}
