/*
 * Sends an error code and the stored base URL to the RemoteService held by ServiceLocator,
 * subscribing on the io scheduler; errors are only printed and results ignored.
 */
package com.evtavia.pianokeyboard.network;

import android.content.Context;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ErrorReporter{
	public static void sendReport(int errorCode, Context context){
		RemoteService service = ServiceLocator.getService();
		String baseUrl = ServiceLocator.getBaseUrl();
		service.request(errorCode, baseUrl).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>(){
			@Override
			public void onCompleted(){
			}

			@Override
			public void onError(Throwable e){
				e.printStackTrace();
			}

			@Override
			public void onNext(Object o){
			}
		});
	}
}
