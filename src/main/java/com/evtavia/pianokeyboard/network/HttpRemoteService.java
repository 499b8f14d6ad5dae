/*
 * Builds a deferred error report: nothing connects until the returned Observable is subscribed,
 * and each subscription opens a fresh connection.
 */
package com.evtavia.pianokeyboard.network;

import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;

/**
 * Sends the error code to url as an HTTP GET when subscribed, and emits the response code.
 */
public class HttpRemoteService implements RemoteService{

	@Override
	public Observable<Object> request(int error, String url){
		return Observable.fromCallable(() -> {
			HttpURLConnection connection = (HttpURLConnection)new URL(url + "?error=" + error).openConnection();
			try{
				// getResponseCode sends the request; an exception here reaches subscribers as
				// onError through fromCallable.
				return connection.getResponseCode();
			}
			finally{
				connection.disconnect();
			}
		});
	}
}
