/*
 * Decodes an image file at full size into a Bitmap; a null path gives null.
 */
package com.ww.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PhotoUtils {

    /**
     * 读取图片文件，读不出时返回 null
     */
    public static Bitmap getBitmapFromFile(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
