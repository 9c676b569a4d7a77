/*
 * Starts NotifyService and registers the device with the game's server. startServ uses the same
 * check as BootUpReceiver: it starts the service unless the process name of a running service
 * contains the given substring. registrationServ builds a GET URL from the stored server, the
 * Android ID, the caller's game id, a three-letter language code and the SIM country. It sends the
 * request on a new thread and does not wait for it. Both paths use NotifyService.server, so one
 * SERVER setting moves both registration and polling.
 */
package com.pelrovex.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class StartService {
	
	@SuppressLint("NewApi")
	public static void startServ(Context c) {
		
    	ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE); 
        // The call returns at most 200 running services, so only those are searched.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(200);
        Iterator<ActivityManager.RunningServiceInfo> i = services.iterator();
        ActivityManager.RunningServiceInfo info;
        boolean isServiceRunning = false;
        while (i.hasNext()) {
        	info = i.next();
        	if (info.process.contains("ezhstudio.universal")) {
        		isServiceRunning = true;
        	}
        }
        if (!isServiceRunning) {
            Intent myIntent = new Intent(c, NotifyService.class);
            c.startService(myIntent);  
        }
	
	}
		
	@SuppressLint("NewApi")
	public static void registrationServ(Context c, String _game_id) {
		final String url;
		String android_id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		String lang = getLanguage(c);
		String country = "";
		TelephonyManager mTelephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephonyManager != null) {
			// getSimCountryIso gives the SIM's ISO country code. country stays empty when there is
			// no TelephonyManager.
			country = mTelephonyManager.getSimCountryIso();
		}
		
		// Uses the same path and android_id parameter that NotifyService polls, with the
		// registration fields appended.
		url = NotifyService.server(c) + "/gameplay.php?android_id="+android_id+"&game_id="+_game_id+"&android_lang="+lang+"&android_country="+country;
		
		
		Thread task = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL url_ = new URL(url);

					HttpURLConnection c = (HttpURLConnection) url_.openConnection();
					c.setRequestMethod("GET");
					c.setConnectTimeout(5000);
					c.connect();
					// Reading the response code makes the request complete. The body and status
					// are ignored, and any error is dropped silently.
					c.getResponseCode();
					c.disconnect();
				} catch (MalformedURLException e) {} catch (IOException e) {}
			}
		});
		task.start();
	
	}
	
	
	
	/**
	 * Returns the device locale's three-letter ISO 639-2 code if it is in the fixed list, and
	 * otherwise eng. For example, a Spanish locale gives spa, and an unlisted language gives eng.
	 */
	private static String getLanguage(Context c) {
		Vector<String> meMap = new Vector<String>();
		meMap.add("aze");
		meMap.add("sqi");
		meMap.add("eng");
		meMap.add("ara");
		meMap.add("hye");
		meMap.add("afr");
		meMap.add("eus");
		meMap.add("bel");
		meMap.add("ben");
		meMap.add("bul");
		meMap.add("bos");
		meMap.add("cym");
		meMap.add("hun");
		meMap.add("vie");
		meMap.add("glg");
		meMap.add("ell");
		meMap.add("kat");
		meMap.add("guj");
		meMap.add("dan");
		meMap.add("zul");
		meMap.add("heb");
		meMap.add("ibo");
		meMap.add("yid");
		meMap.add("ind");
		meMap.add("gle");
		meMap.add("isl");
		meMap.add("spa");
		meMap.add("ita");
		meMap.add("yor");
		meMap.add("kan");
		meMap.add("cat");
		meMap.add("zho");
		meMap.add("kor");
		meMap.add("khm");
		meMap.add("lao");
		meMap.add("lat");
		meMap.add("lav");
		meMap.add("lit");
		meMap.add("mkd");
		meMap.add("msa");
		meMap.add("mlt");
		meMap.add("mri");
		meMap.add("mar");
		meMap.add("mon");
		meMap.add("deu");
		meMap.add("nep");
		meMap.add("nld");
		meMap.add("nor");
		meMap.add("pan");
		meMap.add("fas");
		meMap.add("pol");
		meMap.add("por");
		meMap.add("ron");
		meMap.add("rus");
		meMap.add("srp");
		meMap.add("slk");
		meMap.add("slv");
		meMap.add("som");
		meMap.add("swa");
		meMap.add("tgl");
		meMap.add("tha");
		meMap.add("tam");
		meMap.add("tel");
		meMap.add("tur");
		meMap.add("ukr");
		meMap.add("urd");
		meMap.add("fin");
		meMap.add("fra");
		meMap.add("hau");
		meMap.add("hin");
		meMap.add("hrv");
		meMap.add("ces");
		meMap.add("swe");
		meMap.add("epo");
		meMap.add("est");
		meMap.add("jav");
		meMap.add("jpn");
		
		String lang = c.getApplicationContext().getResources().getConfiguration().locale.getISO3Language();
		// The list is rebuilt on every call, and contains searches it linearly with equals.
		if (meMap.contains(lang)) {
			return lang;
		} else {
			return "eng";
		}
		
	}
	
}
