/*
 * Callbacks for one network request: start, end, success with the URL and response, failure with
 * an error number, and log text.
 */
package com.ww.network;

/**
 * 网络请求的回调，由 OkHttpRequest 在主线程中调用
 */
public interface HttpRequestCompleteListener {

    void onStart();

    void onEnd();

    /**
     * @param responseObject org.json.JSONObject {"body":返回内容, "headers":{...}}
     */
    void onSuccess(String url, Object responseObject);

    void onFail(int errorNo, String url);

    void onShowLog(String log);

    IHttpCancelListener getCancelListener();
}
