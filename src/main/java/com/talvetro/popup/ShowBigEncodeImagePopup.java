/*
 * Popup showing a code both as text and as a QR image built by EncodeQRTask. setData sets the text
 * at once, then runs the task on the content that BaseApplication builds from the code, the refund
 * flag and 500, and shows the resulting bitmap when the task finishes. setData must be called
 * after initViews has bound the views.
 */
package com.talvetro.popup;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.ww.util.EncodeQRTask;
import com.ww.util.ScreenUtil;

/**
 * 显示大的二维码
 */
public class ShowBigEncodeImagePopup extends BasePopupWindow{

    private ImageView big_encode_img;
    private TextView code_num;

    public ShowBigEncodeImagePopup(BaseActivity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_show_encode_img;
    }

    @Override
    protected void initViews() {
        ScreenUtil.initScale(findView(R.layout.popup_show_encode_img));
        code_num = findView(R.id.code_num);
        big_encode_img = findView(R.id.big_encode_img);
        setAnimationStyle(R.style.dialogAnimation);
        update();
    }

    public void setData(String code, boolean isRefund){
        code_num.setText(code);
        // The anonymous subclass overrides onPostExecute to put the task's bitmap into the image
        // view.
        new EncodeQRTask() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                big_encode_img.setImageBitmap(bitmap);
            }
        }.execute(new ContentValues[]{BaseApplication.getInstance().getShareCodeContent(code,isRefund,500)});
    }
}
