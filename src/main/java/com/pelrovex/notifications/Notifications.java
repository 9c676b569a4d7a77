package com.pelrovex.notifications;

import android.app.Activity;
import android.widget.Toast;

public class Notifications {

	public static void show(Activity _a, final String _text, final int _length) {
		final Activity a = _a;
		_a.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(a, _text, _length).show();
			}
		});
	}
}
