/*
 * Gets a picture from the gallery or camera and hands the caller a saved JPEG. getLocolPhoto or
 * getCameraPhoto start the system activity with a private request code; the host activity forwards
 * its result to onActivityResult, which decodes a size-limited bitmap, center-crops it to the set
 * aspect ratio, writes it to a cache file and calls getToBitmap with the path and bitmap.
 * setAspectX and setAspectY must be called before the result arrives for cropping to apply.
 */
package com.ww.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 从相册选图或拍照，按 aspectX:aspectY 居中裁剪后存成临时文件，再回调 getToBitmap(路径, 图片)。
 * 调用方要在自己的 onActivityResult 里转给 onActivityResult。
 */
public class ImagePick {

    /**
     * Private request codes let onActivityResult ignore results that belong to other requests of
     * the same activity.
     */
    private static final int REQUEST_ALBUM = 0x1101;
    private static final int REQUEST_CAMERA = 0x1102;
    /** 图片最长边 */
    private static final int MAX_SIZE = 800;

    public interface OnBitmapListener {
        void getToBitmap(String path, Bitmap bm);

        void getToVideo(VideoInfo info);
    }

    /** 选到的视频（目前不选视频） */
    public static class VideoInfo {
    }

    private Activity mActivity;
    private OnBitmapListener mListener;
    private int aspectX;
    private int aspectY;

    public ImagePick(Activity activity, OnBitmapListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    /** 从相册选 */
    public void getLocolPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** 拍照 */
    public void getCameraPhoto() {
        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results are dropped without a message, and the listener is not
        // called.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bm = null;
        if (requestCode == REQUEST_ALBUM) {
            bm = readBitmap(data.getData());
        } else if (requestCode == REQUEST_CAMERA) {
            Bundle extras = data.getExtras();
            // The camera result may carry a Bitmap in the "data" extra; otherwise the returned URI
            // is decoded the same way as a gallery pick.
            Object o = extras == null ? null : extras.get("data");
            if (o instanceof Bitmap) {
                bm = (Bitmap) o;
            } else {
                bm = readBitmap(data.getData());
            }
        } else {
            return;
        }
        if (bm == null) {
            ToastUtil.showToast(mActivity, "图片读取失败");
            return;
        }
        bm = crop(bm);
        String path = save(bm);
        // If saving fails the listener is not called at all.
        if (path != null && mListener != null) {
            mListener.getToBitmap(path, bm);
        }
    }

    private Bitmap readBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixel memory is allocated.
            opts.inJustDecodeBounds = true;
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            int sample = 1;
            // Doubles the sample while the halved size would still be at least MAX_SIZE: a 4000px
            // long side goes 1 to 2 (4000/2=2000), 2 to 4 (1000), then stops because 4000/8=500 is
            // below 800, so it decodes at about 1000px.
            while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIZE) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = mActivity.getContentResolver().openInputStream(uri);
            Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return bm;
        } catch (Exception e) {
            return null;
        }
    }

    /** 按比例居中裁剪，没设比例时不裁 */
    private Bitmap crop(Bitmap bm) {
        if (aspectX <= 0 || aspectY <= 0) {
            return bm;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        int cw = w;
        // Starts from the full width and derives the height; if that is taller than the image, the
        // height is capped and the width derived instead, so 1000x800 at 1:1 gives ch=1000>800 and
        // becomes 800x800 cut from x=100.
        int ch = w * aspectY / aspectX;
        if (ch > h) {
            ch = h;
            cw = h * aspectX / aspectY;
        }
        if (cw == w && ch == h) {
            return bm;
        }
        return Bitmap.createBitmap(bm, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    private String save(Bitmap bm) {
        // External cache is preferred, with the internal cache used when external storage is
        // unavailable.
        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        // Timestamped names keep earlier picks from being overwritten.
        File file = new File(dir, "pick_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
