/*
 * Shows a toast from any thread by posting the Toast call to the given activity's UI thread.
 */
package com.pelrovex.notifications;

import android.app.Activity;
import android.widget.Toast;

public class Notifications {

	public static void show(final Activity _a, final String _text, final int _length) {
		_a.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(_a, _text, _length).show();
			}
		});
	}
}
