/*
 * Callback that receives a socket response body as a string.
 */
package com.ww.http;

public interface ISocketResponse {
    void onSocketResponse(String content);
}
