// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK and the Weibo app behind it:
// the API records every share request in `requests` and does nothing else. Weibo
// answers a share by sending the sharing activity a new intent; here a test sends that intent itself
// (response(errCode) builds it) and handleWeiboResponse hands it to the activity's handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {

    private static final String EXTRA_ERR = "_weibo_resp_errcode";

    /** What one share was handed. */
    public static class Request {
        public final SendMultiMessageToWeiboRequest request;

        Request(SendMultiMessageToWeiboRequest request) {
            this.request = request;
        }
    }

    public static final List<Request> requests = new ArrayList<>();

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                requests.add(new Request(request));
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR)) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(EXTRA_ERR, 2);
                response.onResponse(resp);
                return true;
            }
        };
    }

    /** The intent Weibo sends back after a share, with the given error code. */
    public static Intent response(int errCode) {
        return new Intent().putExtra(EXTRA_ERR, errCode);
    }
}
