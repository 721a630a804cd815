/*
 * Full-screen QR code viewer. It reads the "code" and "isRefund" extras and builds the content
 * with BaseApplication.getShareCodeContent with a size argument of 400. EncodeQRTask renders that
 * content, and its onPostExecute places the bitmap in a zoomable PhotoView. A tap on the photo
 * closes the screen.
 */
package com.talvetro.acty.bookticket;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.view.photoview.PhotoView;
import com.talvetro.view.photoview.PhotoViewAttacher;
import com.ww.util.EncodeQRTask;
import com.ww.util.ScreenUtil;

public class BigEncodeActivity extends Activity {

    private ImageView encode_img;
    private PhotoViewAttacher mAttacher;
    private RelativeLayout layout;
    private PhotoView encode;
    private String code;
    private boolean isRefund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_encode);
        // ScreenUtil.initScale is applied to the content root right after the layout is set,
        // before any views are looked up.
        ScreenUtil.initScale(this.findViewById(android.R.id.content));
        encode = (PhotoView) findViewById(R.id.image);
        encode.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        Intent intent = getIntent();
        code = intent.getStringExtra("code");
        // isRefund defaults to false when the extra is absent.
        isRefund = intent.getBooleanExtra("isRefund", false);
        // The task receives a single ContentValues built from the code. The image stays empty
        // until onPostExecute sets the bitmap.
        new EncodeQRTask() {
            @Override
            protected void onPostExecute(Bitmap result) {
                encode.setImageBitmap(result);
            }
        }.execute(new ContentValues[]{BaseApplication.getInstance().getShareCodeContent(code, isRefund, 400)});

    }
}
