/*
 * Reads version_code, version_name, content and download_url from the reply data. The download
 * address must be stored on the application object before the service starts, because the service
 * is started with an Intent that carries no extras.
 */
package com.talvetro.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.talvetro.BaseApplication;
import com.ww.bean.ResponseBean;
import com.ww.network.HttpCallback;
import com.ww.util.DialogUtils;

/**
 * 版本检查（UserApi.updateVersion）的回调。服务器的版本比本应用新时按 Parameters.DEFALUT_INFO_CONFIRM
 * 的方式先提示，确认后把下载地址交给 BaseApplication，由 DownloadService 下载
 */
public class VersionCallback extends HttpCallback {

    public VersionCallback(Context context) {
        super(context, false);
    }

    @Override
    public void resultSuccess(ResponseBean response) {
        final JSONObject data = response.getData();
        // getIntValue gives 0 when version_code is missing, so a reply without it never prompts;
        // equal versions also return, so a server 12 against an installed 12 shows nothing.
        if (data == null || data.getIntValue("version_code") <= getVersionCode()) {
            return;
        }
        DialogUtils.showNotice(getContext(), "发现新版本 " + data.getString("version_name"), data.getString("content"),
                "立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseApplication.getInstance().setDownloadUrl(data.getString("download_url"));
                        getContext().startService(new Intent(getContext(), DownloadService.class));
                    }
                }, "以后再说", null, null, null, null);
    }

    private int getVersionCode() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning 0 makes any positive server version count as newer when the package lookup
            // fails.
            return 0;
        }
    }
}
