package com.evtavia.pianokeyboard.network;

public interface RemoteService{
	/**
	 * Takes the error code and target URL; ErrorReporter chains further calls on the returned
	 * h.c_2.
	 */
	h.c_2<Object> request(int error, String url);

}
