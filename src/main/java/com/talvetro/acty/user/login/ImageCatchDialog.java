/*
 * Runs as a dialog-style activity that collects an image captcha for a phone number. On create it
 * reads the number from the "number" extra and fetches a captcha through CommonApi.imgCaptcha. The
 * image arrives as Base64 text under img_data and is decoded into a Bitmap, and the refresh view
 * repeats the fetch. OK returns the launching intent with the typed text added as "result" under
 * result code 10001. Cancel and back only finish. Every exit turns off the transition animation.
 */
package com.talvetro.acty.user.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvetro.R;
import com.ww.bean.ResponseBean;
import com.ww.http.CommonApi;
import com.ww.network.HttpCallback;
import com.ww.util.Base64;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.ScreenUtil;

import java.io.UnsupportedEncodingException;

/**
 * 图片验证码输入的dialog
 */
public class ImageCatchDialog extends Activity implements View.OnClickListener {

    private ImageView imageView;
    private EditText editText;
    /**
     * Phone number from the launching intent, sent with each captcha fetch, including refreshes.
     */
    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_image_catch);
        ScreenUtil.initScale(findViewById(R.id.root_view_layout));
        imageView = (ImageView) findViewById(R.id.cath_img);
        editText = (EditText) findViewById(R.id.cath_img_edit);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.reresh_view).setOnClickListener(this);
        Debug.logDebug("手机号前:" + mobile);
        // Must be read before refreshImgCaptcha below, which sends this number.
        mobile = getIntent().getStringExtra("number");

        Debug.logDebug("手机号后:" + mobile);

        refreshImgCaptcha();
    }

    /**
     * 刷新图片验证码
     */
    private void refreshImgCaptcha() {
        CommonApi.imgCaptcha(mobile, new HttpCallback(this, false) {
            @Override
            public void resultSuccess(ResponseBean response) {

                Debug.logDebug("验证码验证码:");

                // If the response, its data or the img_data key is missing, or the text is empty,
                // the current image stays as it is.
                if (response != null && response.getData() != null && response.getData().containsKey("img_data")) {
                    String data = response.getData().getString("img_data");
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            byte[] imgDatas = Base64.decode(data);
                            // BitmapFactory returns null for bytes it cannot decode, in which case
                            // the image view is left empty.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imgDatas, 0, imgDatas.length);
                            imageView.setImageBitmap(bitmap);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes without a result, which the caller treats the same as cancel, and with no
        // animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reresh_view:
                refreshImgCaptcha();
                break;
            case R.id.btn_ok:
                String imageCatch = editText.getText().toString();
                // Empty input keeps the dialog open and shows a notice; the text is not trimmed,
                // so spaces count as input.
                if (!TextUtils.isEmpty(imageCatch)) {
                    // Reusing getIntent keeps the "number" extra, so the caller gets the phone and
                    // the captcha in one intent.
                    Intent intent = getIntent();
                    intent.putExtra("result", imageCatch);
                    setResult(10001, intent);
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    DialogUtils.showCommonNotice(this, "", "请输入运算结果", "确定", "", null);
                }
                break;
            case R.id.btn_cancel:
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }
}
