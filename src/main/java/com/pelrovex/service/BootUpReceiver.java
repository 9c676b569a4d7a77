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
        List<ActivityManager.RunningServiceInfo> servicesi = activityManager.getRunningServices(200);
        Iterator<ActivityManager.RunningServiceInfo> i = servicesi.iterator();
        ActivityManager.RunningServiceInfo inforr;
        boolean flag = false;
        while (i.hasNext()) {
        	inforr = i.next();
        	if (inforr.process.contains("ezhstudio.universal")) {
        		flag = true;
        	}
        }
        if (!flag) {
            Intent myIntent = new Intent(context, NotifyService.class);
            context.startService(myIntent);   
        }
    }
}
