/*
 * Base listener for requests run by OkHttpRequest. It shows a loading dialog between onStart and
 * onEnd, turns a successful response into a ResponseBean, and routes it either to saveInDb and
 * resultSuccess or to resultError and a notice dialog. OkHttpRequest calls onShowLog, then onEnd,
 * then onSuccess or onFail on the main thread, so httpLog already holds the current request's log
 * when an error notice is built. The cancel listener, taken from the context when it implements
 * IHttpCancelListener, decides whether error notices appear.
 */
package com.ww.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.ServerTime;
import com.talvetro.acty.user.login.LoginActivity;
import com.ww.bean.ResponseBean;
import com.ww.db.DBHelper;
import com.ww.network.okhttp.OkHttpRequest;
import com.ww.util.Constants;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.ScreenUtil;
import com.ww.util.StringUtils;

import org.json.JSONObject;

public abstract class HttpCallback implements HttpRequestCompleteListener {

    /**
     * Read here through isPause to skip error notices. OkHttpRequest reads it through
     * getCancelListener and isCancel to drop every handler message for the request.
     */
    private IHttpCancelListener cancelListener;
    private ProgressDialog dialog;
    private String errorMsg = "";
    /**
     * Request log delivered by onShowLog just before onEnd and the result, and passed into each
     * HttplogListener built for a notice.
     */
    private String httpLog;

    private boolean showDialog = false;

    private Context mContext;
    protected DBHelper mDbHelper;

    public HttpCallback(Context context, boolean showDialog) {
        mContext = context;
        this.showDialog = showDialog;
        mDbHelper = DBHelper.getInstance().initDBHelper(mContext);

        if (context instanceof IHttpCancelListener) {
            setCancelListener((IHttpCancelListener) context);

        }
    }

    @Override
    public void onShowLog(String log) {
        httpLog = log;
    }

    public Context getContext() {
        return mContext;
    }

    public void setCancelListener(IHttpCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public IHttpCancelListener getCancelListener() {
        return cancelListener;
    }

    /**
     * Creates at most one dialog at a time, because a dialog still showing blocks a new one. When
     * showDialog is true the context must be an Activity because of the cast, and a finishing
     * Activity gets no dialog.
     */
    private void showDialog() {
        boolean show = true;

        if (dialog != null && dialog.isShowing()) {
            show = false;
        }

        if (show && showDialog && !((Activity) mContext).isFinishing()) {

            View viewLoading = LayoutInflater.from(mContext).inflate(R.layout.view_loading, null);
            ScreenUtil.initScale(viewLoading);// 获取缩放比，进行缩放
            dialog = new ProgressDialog(mContext, R.style.LodingDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // Set after show() so the inflated loading view replaces the layout ProgressDialog
            // builds when it is first shown.
            dialog.setContentView(viewLoading);
        }
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Throwable ex) {

            }
        }

    }

    @Override
    public void onStart() {
        showDialog();
    }

    @Override
    public void onEnd() {
        closeDialog();
    }



    /**
     * responseObject is the org.json object OkHttpRequest posts on completion. On a status equal
     * to API_SUCCESS, saveInDb runs first, then the application-wide unread count and server time
     * are updated, and resultSuccess runs last. Any other status goes to onResultError, with the
     * code converted to int and 0 passed to toInt as the default.
     */
    @Override
    public void onSuccess(String strUrl, Object responseObject) {
        JSONObject jsonObj = (JSONObject) responseObject;
        Debug.logError("responseObject:" + jsonObj.toString());
        ResponseBean response = ResponseBean.parseObj(jsonObj);
        Debug.logError("responseObject:" + response.toString());
        if (Constants.API_SUCCESS == response.getStatus()) {
            saveInDb(jsonObj);
            BaseApplication.getInstance().setUnreadNoticeCount(response.getUnread_notice_count());
            // Only a positive server time replaces the stored one, so a 0 leaves the previous
            // value in place.
            if (response.getServerTime() > 0)
                BaseApplication.getInstance().setServerTime(new ServerTime(response.getServerTime()));
            resultSuccess(response);
        } else {
            int errorcode = StringUtils.toInt(response.getCode(), 0);
            onResultError(errorcode, strUrl, response.getMessage());
        }

    }

    protected void saveInDb(JSONObject responsejo) {

    }

    /**
     * Runs for both server errors and transport failures, before the pause check, so it is called
     * even when no notice is shown.
     */
    public void resultError(int errorCode, String strUrl, String strMsg) {

    }

    protected void onResultError(int errorcode, String strUrl, String strMsg) {
        resultError(errorcode, strUrl, strMsg);
        if (cancelListener != null && cancelListener.isPause()) {
            return;
        }
        Debug.logError(errorcode + "$$__++==" + strUrl + "$$__++==" + strMsg);
        try {
            switch (errorcode) {

                // 登录身份出错或过期
                case 1003:
                    // Confirming this notice clears the token and opens LoginActivity. NEW_TASK
                    // lets a non-Activity context start it, and CLEAR_TOP removes activities above
                    // an existing LoginActivity in the task.
                    DialogUtils.showNotice(mContext, "提示", strMsg, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BaseApplication.getInstance().setToken(null);
                            Intent i = new Intent(mContext, LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(i);
                        }
                    });
                    break;
                // 提示框
                default:
                    DialogUtils.showNotice(mContext, "提示", strMsg, new HttplogListener(mContext, httpLog));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class HttplogListener implements DialogInterface.OnClickListener {
        String log;
        Context cxt;

        public HttplogListener(Context context, String log) {
            this.log = log;
            this.cxt = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            noticeDismiss();
        }
    }

    protected void noticeDismiss() {

    }

    @Override
    public void onFail(int errorNo, String strUrl) {
        Debug.logError("request error:" + errorNo + "   url:" + strUrl);
        resultError(errorNo, strUrl, errorMsg);

        if (cancelListener != null && cancelListener.isPause()) {
            return;
        }
        // This is the code OkHttpRequest posts after requestCancel, so a cancelled request shows
        // no network notice.
        if (errorNo == OkHttpRequest.HTTPREQUEST_CANCEL) {
            return;
        }
        try {
            DialogUtils.showNotice(mContext, "提示", "网络连接异常，请确认手机网络是否连接。",
                    new HttplogListener(mContext, httpLog));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void resultSuccess(ResponseBean responseBean);


}
