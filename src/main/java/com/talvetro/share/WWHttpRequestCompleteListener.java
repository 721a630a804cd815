/*
 * Callbacks for a request's start, failure by command code, and success.
 */
package com.talvetro.share;

public interface WWHttpRequestCompleteListener {
	 abstract void onRequestStart();
	
	 abstract void  onRequestFail(int command);
	
	 abstract void  onRequestSuccess(ResponseMsg msg);
}
