/*
 * When it receives a broadcast, starts NotifyService unless the process name of a running service
 * already contains the given substring.
 */
package com.pelrovex.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class BootUpReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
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
        // If the service is already running, another start call only delivers another
        // onStartCommand, and NotifyService's isRunning check keeps a single polling thread.
        if (!isServiceRunning) {
            Intent myIntent = new Intent(context, NotifyService.class);
            context.startService(myIntent);   
        }
    }
}
