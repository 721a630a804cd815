/*
 * Popup with three buttons that report a photo-source choice through GetPhotoListener. initViews,
 * called from the base constructor, binds the buttons to this class as click handler, and each
 * click reports one Method value and then closes the popup.
 */
package com.talvetro.popup;

import android.view.View;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;

public class GetPhotoPopup extends BasePopupWindow implements View.OnClickListener {

    private TextView shoot, album, cancel;
    /**
     * May stay null; clicks then only close the popup.
     */
    private GetPhotoListener listener;

    public GetPhotoPopup(BaseActivity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_get_photo;
    }

    @Override
    protected void initViews() {
        shoot = findView(R.id.shoot);
        album = findView(R.id.album);
        cancel = findView(R.id.cancel);

        shoot.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }


    public GetPhotoListener getListener() {
        return listener;
    }

    public void setListener(GetPhotoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to exactly one Method value; ids other than the three bound here
        // report nothing.
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.get(GetPhotoListener.Method.CANCEL);
                }
                break;
            case R.id.shoot:
                if (listener != null) {
                    listener.get(GetPhotoListener.Method.SHOOT);
                }
                break;
            case R.id.album:
                if (listener != null) {
                    listener.get(GetPhotoListener.Method.ALBUM);
                }
                break;
        }
        // Runs after every click, whatever the button and whether or not a listener is set, so the
        // popup always closes after one choice.
        dismiss();
    }

}
