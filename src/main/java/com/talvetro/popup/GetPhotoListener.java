/*
 * Callback reporting which of three photo actions the user chose.
 */
package com.talvetro.popup;

public interface GetPhotoListener {
    public enum Method {
        SHOOT, ALBUM, CANCEL
    }
    //按拍照，相册或取消 后回调
    void get(Method type);
}
