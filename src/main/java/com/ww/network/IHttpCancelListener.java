/*
 * Two flags a request's caller exposes: whether it is paused and whether it is cancelled.
 */
package com.ww.network;

/**
 * 界面暂停时不弹提示框，取消后不再回调
 */
public interface IHttpCancelListener {

    boolean isPause();

    boolean isCancel();
}
