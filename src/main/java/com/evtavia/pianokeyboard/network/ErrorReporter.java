package com.evtavia.pianokeyboard.network;

import android.content.Context;

public class ErrorReporter{
	/**
	 * If ServiceLocator holds no service, this throws NullPointerException; BitmapScaler catches
	 * it.
	 */
	public static void sendReport(int errorCode, Context context){
		RemoteService service = ServiceLocator.getService();
		String baseUrl = ServiceLocator.getBaseUrl();
		service.request(errorCode, baseUrl).a(h.k.a.c()).a(new Object(){
		});
	}
}
