/*
 * Sends one HTTP request built from AjaxParams through a shared OkHttpClient and reports the
 * outcome to an HttpRequestCompleteListener on the main thread. OkHttp's onFailure and onResponse
 * either resend the same Request while requestNum is below RECONTION_NUMBER, or post a result code
 * to mHandler. The handler then calls onShowLog, onEnd, and onSuccess or onFail. The request type
 * and the listener must be set before start(), because the type is read while the request is built
 * and the listener when messages arrive. httpLog accumulates the request details and the outcome
 * across attempts.
 */
package com.ww.network.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.talvetro.BaseApplication;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.ww.network.HttpRequestCompleteListener;
import com.ww.network.IHttpRequest;
import com.ww.util.Debug;
import com.ww.util.NetworkUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 这个类就是Okhttp对网络请求的具体实现
 *
 * 这个类实现了 Callback, 所以其中的方法 onFailure() onResponse() 方法是在子线程中执行的, 我们不能直接在其中做UI操作
 *
 * 这个类中用了一个 mHandler , 通过这个Handler, 可以实现上述的功能, 在UI线程中做UI操作; 或者说在UI线程中对返回结果做下一级的处理
 *
 * 另外一点, 这个类向外提供的最主要的方法是 start() , 但是我们在这些方法中不会直接调用Okhttp的请求方法
 * 而是调用 this.obtainRequest() 方法得到一个Request, 然后在调用私有的 start(Request) 方法,
 * 这个类第一次加载的时候, 这里会创建 OkHttpClient 实例;
 * 同时给client设置 连接、读取超时时间
 *
 */
public class OkHttpRequest implements IHttpRequest, Callback {

    /**
     * Result codes sent as msg.what to mHandler. COMPLETE leads to onSuccess, and each other code
     * that has a case in the handler leads to onFail with that code.
     */
    public static final int HTTPREQUEST_COMPLETE = 0;
    public static final int HTTPREQUEST_TIMEOUT = 1;
    public static final int HTTPREQUEST_FAILURE = 2;
    public static final int HTTPREQUEST_CANCEL = 103;
    public static final int HTTPREQUEST_NETWORK_ERROR = 0X4;
    public static final int NO_EXCEPTION = 0x0;
    public static final int EXCEPTION_XML_PULLPARSER = 0x1;
    public static final int EXCEPTION_IO = 0x2;
    public static final int EXCEPTION_CLIENT_PROTOCOL = 0x3;
    public static final int EXCEPTION_URI_SYNTAX = 0x4;
    public static final int EXCEPTION_CATEGORY_XML_PULLPARSER = 0x5;
    public static final int EXCEPTION_CATEGORY_IO = 0x6;
    public static final int EXCEPTION_CATEGORY_CLIENT_PROTOCOL = 0x7;
    public static final int EXCEPTION_CATEGORY_URI_SYNTAX = 0x8;
    public static final int EXCEPTION_URI_INVALID = 0x9;
    public static final int EXCEPTION_FILE_NOTFOUND = 0xa;
    public static final int EXCEPTION_RESPONSE_FAIL = 0xb;
    public static final int EXCEPTION_PARSER_TIMEOUT = 0xc;
    public static final int EXCEPTION_JSON_PARSER_ERROR = 0xd;
    public static final int EXCEPTION_NO_NETWROK = 0xe;
    public static final int EXCEPTION_RESPONSE_CODE_ERROR = 0xf;
    /**
     * Used in arg1 and arg2: arg1 SHOW_DIALOG marks a dialog message, and arg2 selects onStart or
     * onEnd. Result messages leave arg1 at 0, so they take the other branch.
     */
    public static final int SHOW_DIALOG = 0x1;
    public static final int CLOSE_DIALOG = 0x2;

    /**
     * Created once in the static block and shared by every instance, so the timeouts apply to all
     * requests.
     */
    private static OkHttpClient okHttpClient = null;
    private static final int CONNECT_TIMEOUT = 4;
    private static final int READ_TIMEOUT = 10;
    /**
     * Cap on sends, counted by requestNum including the first one. With 3, a failing request goes
     * out at most three times: once plus two retries.
     */
    private static final int RECONTION_NUMBER = 3;

    private HttpRequestCompleteListener completeListener;
    protected RequestTypeEnum cRequestType = RequestTypeEnum.POST;
    /**
     * Written from the caller thread while the request is built and from OkHttp threads on
     * completion, then passed as text to onShowLog.
     */
    protected StringBuffer httpLog = new StringBuffer();

    private Handler mHandler;
    private AjaxParams params;
    private String mUrl;
    /**
     * Incremented by each start(Request), so after the first send it is 1, and the retry checks
     * compare it against RECONTION_NUMBER.
     */
    private int requestNum = 0;
    private Call mCall;
    /**
     * The Request built once in start(). refresh resends this same object, and the GET branch of
     * obtainRequest tests it to avoid appending the query twice.
     */
    private Request mRequest;
    // Set by requestCancel before the call is cancelled; OkHttp then reports the cancel through
    // onFailure on its own thread.
    private volatile boolean cancelled = false;

    static {
        okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
    }

    public OkHttpRequest(String mUrl, AjaxParams params) {
        super();
        this.params = params;
        this.mUrl = mUrl;
        // Bound to the main looper, so listener callbacks run on the UI thread whichever OkHttp
        // thread posted the message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // While isRequestCancel is true, every message is dropped: the onStart and onEnd
                // calls as well as the result.
                if (!isRequestCancel()) {
                    switch (msg.arg1) {
                        case SHOW_DIALOG:
                            switch (msg.arg2) {
                                case SHOW_DIALOG:
                                    if (completeListener != null) {
                                        completeListener.onStart();
                                    }
                                    break;
                                case CLOSE_DIALOG:

                                    if (completeListener != null) {
                                        completeListener.onEnd();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            // A what code with no case here leaves errorType at 0, which equals
                            // HTTPREQUEST_COMPLETE, so it would be delivered through onSuccess.
                            int errorType = 0;
                            switch (msg.what) {
                                case HTTPREQUEST_COMPLETE:
                                    errorType = HTTPREQUEST_COMPLETE;
                                    break;
                                case EXCEPTION_PARSER_TIMEOUT:
                                    errorType = EXCEPTION_PARSER_TIMEOUT;
                                    break;
                                case HTTPREQUEST_FAILURE:
                                    errorType = HTTPREQUEST_FAILURE;
                                    break;
                                case HTTPREQUEST_NETWORK_ERROR:
                                    errorType = HTTPREQUEST_NETWORK_ERROR;
                                    break;
                                case HTTPREQUEST_CANCEL:
                                    errorType = HTTPREQUEST_CANCEL;
                                    break;
                                case HTTPREQUEST_TIMEOUT:
                                    errorType = HTTPREQUEST_TIMEOUT;
                                    break;
                                default:
                                    break;
                            }
                            if (completeListener != null) {
                                // Order matters: HttpCallback stores the log before building any
                                // notice, and the loading dialog is closed before the result or
                                // error notice is shown.
                                completeListener.onShowLog(httpLog.toString());
                                // 结束进度条
                                completeListener.onEnd();
                                if (errorType != HTTPREQUEST_COMPLETE) {
                                    completeListener.onFail(errorType, mUrl);
                                } else {
                                    completeListener.onSuccess(mUrl, msg.obj);
                                }
                            }
                            break;
                    }
                }
            }

        };

    }

    @Override
    public void setHttpRequestComplateListener(HttpRequestCompleteListener listener) {
        this.completeListener = listener;
    }

    @Override
    public void start() {
        // The show-dialog message is queued on the main thread, so onStart runs later even when
        // start() is called there. It is queued before any result message from this request, so
        // onStart comes before onEnd.
        Message m = mHandler.obtainMessage();
        m.arg1 = SHOW_DIALOG;
        m.arg2 = SHOW_DIALOG;
        mHandler.sendMessage(m);
        httpLog.append("Host : ").append(mUrl);
        Debug.logDebug(String.format("Host : %s",mUrl));
        // Stored before the first send so that refresh can resend it and a repeated start() skips
        // the GET query append.
        mRequest = obtainRequest();
        start(mRequest);
    }

    private void refresh() {
        System.out.println("=============>>>> refresh()");
        if (mRequest != null) {
            start(mRequest);
        }
    }

    /**
     * Each attempt needs a new Call because an OkHttp Call runs only once. mCall is replaced each
     * time, so requestCancel acts on the latest attempt.
     */
    private void start(Request mRequest){
        requestNum ++ ;
        mCall = okHttpClient.newCall(mRequest);
        mCall.enqueue(this);
    }

    /**
     * False when there is no listener or the listener has no cancel listener; otherwise it mirrors
     * isCancel.
     */
    protected boolean isRequestCancel() {
        return completeListener != null && completeListener.getCancelListener() != null ? completeListener
                .getCancelListener().isCancel() : false;
    }


    /**
     * Runs on an OkHttp thread. It retries only when NetworkUtil reports a connection and the cap
     * is not reached. A first failure while connected gives requestNum 1 < 3 and a resend, while a
     * failure with no connection is reported at once.
     */
    @Override
    public void onFailure(Request request, IOException e) {
        String msg = e.getMessage();
        // A cancelled call is neither retried nor reported as a failure: it is posted as
        // HTTPREQUEST_CANCEL.
        if (cancelled) {
            mHandler.sendEmptyMessage(HTTPREQUEST_CANCEL);
            return;
        }
        if (NetworkUtil.isConnected(BaseApplication.getInstance()) && requestNum < RECONTION_NUMBER) {
            refresh();
        } else {
            // 记录错误信息
            httpLog.append("\n err:\n").append(msg);
            Debug.logDebug(String.format(" err: %s",e.getMessage()));

            // 隐藏加载框
            mHandler.sendEmptyMessage(HTTPREQUEST_FAILURE);
        }
    }

    @Override
    public void onResponse(Response response) {
        //服务器返回的合法数据
        String result = "request error app";

        // 添加头信息
        Headers headers = response.headers();
        JSONObject headersJson = new JSONObject();;
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("Header:\n");
        // Headers.get returns the last value for a name, so a header repeated in the response is
        // logged and stored with that last value each time.
        for (int i = 0; i < headers.size(); i++) {
            sBuffer.append(headers.name(i)).append(":");
            sBuffer.append(headers.get(headers.name(i)));
            sBuffer.append("\n");
            headersJson.put(headers.name(i),headers.get(headers.name(i)));
        }
        Debug.logDebug(sBuffer.toString());
        // A non-2xx status is not treated as a failure here. Its body is closed unread, so the
        // result stays "request error app" and is delivered as a completed result.
        if(response.isSuccessful()) {
            try {
                result = response.body().string();
            } catch (IOException e) {
                // A body read error retries without the connectivity check. On the last attempt, or
                // once the call is cancelled, it goes through onFailure instead.
                if (!cancelled && requestNum < RECONTION_NUMBER) {
                    refresh();
                } else {
                    onFailure(response.request(), e);
                }
                return;
            }
        } else {
            try {
                response.body().close();
            } catch (IOException e) {
            }
        }
        Debug.logDebug(String.format("result: %s",result));
        // 记录返回结果
        httpLog.append("\n result:\n").append(result);
        try {
            // The listener receives a wrapper holding the body text under "body" and the header
            // map under "headers", not the parsed body. HttpCallback.onSuccess casts msg.obj to
            // this org.json type.
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("body",result);
            jsonObject.put("headers",headersJson);
            mHandler.sendMessage(mHandler.obtainMessage(HTTPREQUEST_COMPLETE, jsonObject));
        } catch (Exception e) {
            // If building or posting the wrapper throws, the request is reported as
            // HTTPREQUEST_FAILURE without a retry.
            e.printStackTrace();
            // 隐藏加载框
            mHandler.sendEmptyMessage(HTTPREQUEST_FAILURE);
        }
    }

    /**
     * Read only inside obtainRequest, so it must be set before start(); the default is POST.
     */
    @Override
    public void setHttpRequestType(RequestTypeEnum requestType) {
        this.cRequestType = requestType;
    }

    /**
     * Acts only on a started call that is not yet cancelled. Clearing mCall makes a second call a
     * no-op, and before start() nothing happens.
     */
    @Override
    public void requestCancel() {
        if (mCall != null && !mCall.isCanceled()) {
            cancelled = true;
            mCall.cancel();
            mCall = null;
        }
    }

    /**
     * Builds the Request: every header from params is added first, then the body or query depends
     * on cRequestType. POST, GET and JSON have branches, and any other type only gets the URL.
     */
    private Request obtainRequest() {
        Request.Builder requestBuilder;
        Request mRequest;

        requestBuilder = new Request.Builder();

        // 添加头
        Map<String, String> headers = params.getHeader();
        // getHeader must not return null, since keySet is called on its result directly.
        Set<String> keys = headers.keySet();
        httpLog.append("\n RequestType: ").append(cRequestType);
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("\n Header: ");
        Debug.logDebug("Header:");
        for (String key : keys) {
            String value = headers.get(key);
            requestBuilder.addHeader(key, value);
            sBuffer.append("\n ").append(key).append(" : ").append(value);
            Debug.logDebug("--post key---" +key + ":" + value);
        }
        httpLog.append(sBuffer.toString());


        // 添加参数
        List<AjaxParams.FileParams> fileParams = params.getFileParams();
        List<AjaxParams.BaseParams> baseParams = params.getBaseParams();
        Debug.logDebug(String.format("RequestType : %s",cRequestType.toString()));
        switch (cRequestType) {
            case POST:
                RequestBody requestBody;
                StringBuffer sb = new StringBuffer();
                // Multipart is used once at least one file param exists. File parts are added
                // first and plain fields after them, in list order.
                if (fileParams != null && !fileParams.isEmpty()) {
                    MultipartBuilder mb = new MultipartBuilder();
                    mb.type(MultipartBuilder.FORM);
                    for (AjaxParams.FileParams f : fileParams) {
                        mb.addFormDataPart(f.get_key(), f.getFileName(),
                                RequestBody.create(f.getMediaType(), f.getFile()));
                        sb.append("\n").append(f.get_key()).append(" : ").append(f.getFileName())
                                .append(" type ").append(f.getMediaType().toString());
                    }
                    if (baseParams != null) {
                        for (AjaxParams.BaseParams f : baseParams) {
                            mb.addFormDataPart(f.get_key(), f.get_value());
                            sb.append("\n").append(f.get_key()).append(" : ").append(f.get_value());
                        }
                    }
                    requestBody = mb.build();
                } else { // 没有上传文件
                    // Without files the body is URL-encoded form data; a null baseParams list
                    // still yields a POST with an empty form.
                    FormEncodingBuilder fb = new FormEncodingBuilder();
                    if (baseParams != null) {
                        for (AjaxParams.BaseParams f : baseParams) {
                            fb.add(f.get_key(), f.get_value());
                            sb.append("\n").append(f.get_key()).append(" : ").append(f.get_value());
                        }
                    }
                    requestBody = fb.build();
                }
                httpLog.append(String.format("Params : %s", sb.toString()));
                Debug.logDebug(String.format("Params : %s",sb.toString()));
                requestBuilder.post(requestBody);
                break;
            case GET:
                // GET writes the query into mUrl itself, using & if a query is already present.
                // For example, "a?x=1" with k=v becomes "a?x=1&k=v". Only the first build writes
                // it; a later start() finds it already in mUrl.
                String p = this.getParameters(baseParams);
                // Nothing is appended when there are no parameters or mUrl is empty.
                if (!TextUtils.isEmpty(p) && !TextUtils.isEmpty(mUrl) && this.mRequest == null) {
                    if (mUrl.contains("?")) {
                        mUrl = mUrl + "&" + p;
                    } else {
                        mUrl = mUrl + "?" + p;
                    }
                }
                httpLog.append(String.format("Params : %s", p));
                Debug.logDebug(String.format("Params : %s",p));
                break;
            case JSON:
                MediaType mediaType = MediaType.parse("application/json");
                // The JSON body is the fastjson string of getJsonParams, sent as application/json
                // via POST.
                String postBody = params.getJsonParams().toJSONString();
                requestBuilder.post(RequestBody.create(mediaType, postBody));
                Debug.logDebug(postBody);
                httpLog.append(postBody);
            default:
                break;
        }
        // 请求链接
        requestBuilder.url(mUrl);
        // 生成请求
        mRequest = requestBuilder.build();

        return mRequest;
    }

    /**
     * Joins the params as key=value pairs separated by &, URL-encoding only the values as UTF-8.
     * For example, keys a and b with values "x y" and "1" give "a=x+y&b=1". A null list gives an
     * empty string.
     */
    public String getParameters(List<AjaxParams.BaseParams> parmaList) {
        StringBuffer parmaBuffer = new StringBuffer();
        if(parmaList != null){
            try {
                int size = parmaList.size();
                for (int i = 0; i < size; i++) {
                    int Last = size -1;
                    // The last pair gets no trailing &.
                    if(i == Last){
                        parmaBuffer.append(parmaList.get(i).get_key());
                        parmaBuffer.append("=");
                        parmaBuffer.append(URLEncoder.encode(parmaList.get(i).get_value(), "utf-8"));
                    }else{
                        parmaBuffer.append(parmaList.get(i).get_key());
                        parmaBuffer.append("=");
                        parmaBuffer.append(URLEncoder.encode(parmaList.get(i).get_value(), "utf-8"));
                        parmaBuffer.append("&");
                    }

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return parmaBuffer.toString();
    }

}
