package com.evtavia.pianokeyboard.network;

import rx.Observable;

public interface RemoteService{
	/**
	 * Takes the error code and target URL; ErrorReporter chains further calls on the returned
	 * rx.Observable.
	 */
	Observable<Object> request(int error, String url);

}
