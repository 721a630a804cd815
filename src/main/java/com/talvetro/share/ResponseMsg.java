package com.talvetro.share;

/**
 * WWHttpRequestCompleteListener 回调的返回信息
 */
public class ResponseMsg {
}
