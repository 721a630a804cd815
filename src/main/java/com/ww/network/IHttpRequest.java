/*
 * Request object contract: choose a method type and a completion listener, then start;
 * requestCancel stops a started request.
 */
package com.ww.network;

public interface IHttpRequest {

	public static enum RequestTypeEnum {
		POST,

		GET,
		PUT,
		DELETE,
		JSON
	}

	public abstract void setHttpRequestComplateListener(HttpRequestCompleteListener listener);

	public abstract void start();

	public abstract void setHttpRequestType(RequestTypeEnum requestType);

	public abstract void requestCancel();
}
