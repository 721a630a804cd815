/*
 * Response handler that parses the response data as a UserBean and stores it through
 * BaseApplication.saveUser, keeping the logged-in user in the application.
 */
package com.ww.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.talvetro.BaseApplication;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.network.HttpCallback;

public class UserCallback extends HttpCallback {


    public UserCallback(Context mContext, boolean showDialog) {
        super(mContext, showDialog);
    }

    @Override
    public void resultSuccess(ResponseBean responseBean) {
        // A response whose data is null fails on toString before anything is saved.
        UserBean userBean = JSON.parseObject(responseBean.getData().toString(), UserBean.class);
        BaseApplication.getInstance().saveUser(userBean);
    }
}
