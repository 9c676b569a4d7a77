/*
 * A started service polls the game's server on a background thread and posts a notification that
 * opens a URL supplied by the server. onCreate builds the polling URL from the stored server
 * address and the device's Android ID, and it runs before onStartCommand starts the thread. Every
 * two minutes the thread checks the local time. During the 19:00 hour, once the minute passes a
 * random threshold, getHttpData fetches a title and URL into fields, and notif reads them to build
 * the notification. The isRunning flag links the lifecycle callbacks to the loop: onStartCommand
 * sets it and onDestroy clears it.
 */
package com.pelrovex.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Random;

public class NotifyService extends Service {
	public static final String ID = "idishkka";
	
	public static final String SETTINGS_FILE = "Nimpha_notify_service"; 
	public static final String SERVER = "server"; // in SETTINGS_FILE: the game's server, scheme, host and port
	
	final String LOG_TAG = "myLogs";
	
	/**
	 * This is the sleep between polls, so a fetch happens up to about two minutes after the random
	 * minute is passed.
	 */
	private static int updateTime = 2 * 60 * 1000; // in milisecond
	
	NotificationManager notificationManager;
	
	private boolean vibro = true;
	private boolean sound = true;
	private String notifUrl = "";
	private String notifTitle = "";
	
	private Context 		context;
	private String 			url = "/gameplay.php?android_id=";
	private String 			android_id = "";
	private volatile boolean isRunning = false;
	
	/**
	 * canShow allows one notification per 19:00 hour and resets in any other hour. After each
	 * post, minutes is redrawn in the range 2..36. For example, with minutes = 10, the first poll
	 * at 19:11 or later fetches.
	 */
	Thread task = new Thread(new Runnable() {
		
		@Override
		public void run() {
			Random r = new Random();
			int minutes = r.nextInt(35) + 2;
			boolean canShow = true;
				while (isRunning) {
					try {
						Thread.sleep(updateTime);
						if (isRunning) {
							// at most once per 19:00 hour, after a random minute, if the server has a message
							if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 19) {
								if (canShow && (Calendar.getInstance().get(Calendar.MINUTE) > minutes)) {
									if (getHttpData("utf-8", url)) {
										canShow = false;
										minutes = r.nextInt(35) + 2;
										notif();
									}
								}
							} else {
								canShow = true;
							}
						}
						else {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
		}
	});
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		context = this;
		android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// onCreate runs once per instance, so the server prefix is added to the path only once.
		url = server(this) + url;
		url += android_id;
		
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		super.onCreate();
	}
	
	static String server(Context c) {
		// Falls back to a built-in default address when the preferences hold no server value.
		return c.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE).getString(SERVER, "http://203.0.113.10:81");
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null; 
	}
	
	@Override
	   public int onStartCommand(Intent intent, int flags, int startId) {
		// A Thread can be started only once, so the flag ignores repeat start commands.
		// START_STICKY asks the system to recreate the service if it is killed.
		if (!isRunning) {
			isRunning = true;
			task.start();
		}
	    return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The loop sees this change only after its current two-minute sleep ends.
		isRunning = false;
		super.onDestroy();
	}

	
	public void notif() {
		// Uses the title and URL stored by the last getHttpData call that returned true.
		Notification notif = new Notification(R.drawable.ic_launcher, notifTitle, System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				new Intent(Intent.ACTION_VIEW, Uri.parse(notifUrl)), 0);
		notif.setLatestEventInfo(context, notifTitle, "", pendingIntent);
		
		// автоматически убрать после нажатия
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// по умолчанию для звука и вибро (не забудьте дать разрешение на вибро)
		if (sound) {
			notif.defaults |= Notification.DEFAULT_SOUND;
		}
		if (vibro) {
			notif.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// уведомление
		notificationManager.notify(1, notif);
	}	

	
	
	@SuppressLint("NewApi")
	public boolean getHttpData(String _encoding, String _url) {
		HttpURLConnection c = null;
		try {
			URL url = new URL(_url);

			c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			c.setConnectTimeout(40000);
			c.connect();

			int status = c.getResponseCode();

			if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED) {
				BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream(), _encoding));
				StringBuilder sb = new StringBuilder();

				String str;
				while ((str = br.readLine()) != null) {
					sb.append(str + "\n");
				}
				br.close();
				
				// split drops trailing empty strings, so the final appended newline adds no
				// element: a body of A and B on two lines gives [A, B].
				String strarr[] = sb.toString().split("\n");
				
				if ((strarr == null) || (strarr.length < 2)) {
					return false;
				}
				if (strarr.length != 2) {
					return false;
				}
				notifTitle = strarr[0];
				notifUrl = strarr[1];
				
				if (notifUrl.isEmpty()) {
					return false;	
				}
				
				return true;
			}
		} catch (MalformedURLException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
		return false;
	}
}
