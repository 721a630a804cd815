/*
 * Sends a JSON request with headers only to index/index under BASE_URL.
 */
package com.ww.http;

import com.ww.network.HttpCallback;

public final class IndexApi extends BaseApi {

    public static void index(HttpCallback callback) {
        String url = getUrl("index/index");
        json(url, getParams(), callback);
    }
}
