/*
 * On success, reads the token string from the response data and passes it to BaseApplication's
 * setToken; nothing else in the response is used.
 */
package com.ww.http;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.talvetro.BaseApplication;
import com.ww.bean.ResponseBean;
import com.ww.network.HttpCallback;

public class TokenCallback extends HttpCallback{

	public TokenCallback(Context context, boolean pd) {
		super(context, pd);
	}

	@Override
	public void resultSuccess(ResponseBean result) {
		JSONObject data = result.getData();
		String token = data.getString("token");
		BaseApplication.getInstance().setToken(token);
	}

}
