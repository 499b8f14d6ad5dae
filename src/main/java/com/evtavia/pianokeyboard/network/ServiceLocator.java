/*
 * Holds a process-wide RemoteService and base URL; setService must run first, or getService logs
 * and returns null.
 */
package com.evtavia.pianokeyboard.network;

import android.util.Log;

public class ServiceLocator{
	private static RemoteService service;
	public static String baseUrl;


	public static RemoteService getService(){
		if(service == null){
			Log.e("ERROR", "SERVICE is null");
		}
		return service;
	}

	public static void setService(RemoteService remoteService){
		service = remoteService;
	}

	public static String getBaseUrl(){
		return baseUrl;
	}
}
