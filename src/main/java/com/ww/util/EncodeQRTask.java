/*
 * Runs QR encoding off the main thread: doInBackground reads content and size from the first
 * ContentValues, scales the size to this screen, and returns the bitmap from Util.createQRImage,
 * or null.
 */
package com.ww.util;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * 在后台生成二维码。参数来自 BaseApplication.getShareCodeContent：
 * KEY_CONTENT 二维码内容，KEY_SIZE 边长（像素，按设计稿给出）。结果在 onPostExecute 里拿到。
 */
public class EncodeQRTask extends AsyncTask<ContentValues, Void, Bitmap> {

    public static final String KEY_CONTENT = "content";
    public static final String KEY_SIZE = "size";

    @Override
    protected Bitmap doInBackground(ContentValues... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        ContentValues values = params[0];
        Integer size = values.getAsInteger(KEY_SIZE);
        // A missing size defaults to 400 design pixels; on a 720px-wide screen 400 becomes
        // round(400*720/1080)=267, used for both sides.
        int px = ScreenUtil.getScalePxValue(size == null ? 400 : size);
        return Util.createQRImage(values.getAsString(KEY_CONTENT), px, px);
    }
}
