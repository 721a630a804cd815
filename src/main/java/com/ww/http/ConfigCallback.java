/*
 * On a successful response, parses the data object into a ConfigEntity and stores it on the
 * application; a null parse result leaves the stored config unchanged.
 */
package com.ww.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.talvetro.BaseApplication;
import com.talvetro.entity.ConfigEntity;
import com.ww.bean.ResponseBean;
import com.ww.network.HttpCallback;

public class ConfigCallback extends HttpCallback {

    public ConfigCallback(Context context, boolean showDialog) {
        super(context, showDialog);
    }

    @Override
    public void resultSuccess(ResponseBean bean) {
        ConfigEntity c = JSON.parseObject(bean.getData().toJSONString(), ConfigEntity.class);
        if (c != null) {
            BaseApplication.getInstance().setConfig(c);
        }

    }
}
