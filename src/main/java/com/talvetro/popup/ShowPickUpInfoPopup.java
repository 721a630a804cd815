/*
 * Popup showing a passenger's name, pick-up time and address, with a button to call customer
 * service. The button opens a confirm dialog through ContactService. On submit it starts a call
 * intent to the hotline using the action ContactService.callAction chooses; cancel does nothing.
 */
package com.talvetro.popup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.main.ContactService;
import com.talvetro.model.PassengerInfoModel;
import com.ww.util.ScreenUtil;
import com.ww.util.WWDialogListener;

/**
 * 显示 接送地点信息的popup
 */
public class ShowPickUpInfoPopup extends BasePopupWindow {

    private TextView name;
    private TextView address;
    private TextView time;
    private LinearLayout call_phone;

    public ShowPickUpInfoPopup(BaseActivity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_show_pick_up_info;
    }

    @Override
    protected void initViews() {
        ScreenUtil.initScale(findView(R.layout.popup_show_pick_up_info));
        name = findView(R.id.name);
        address = findView(R.id.address);
        time = findView(R.id.time);
        call_phone = findView(R.id.call_phone);

        call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean and the two button labels go to ContactService.contact, and onSubmit
                // runs only when the user confirms.
                ContactService.contact(getContext(), false, "取消", "拨打", "拨打客服热线:4001234567", new WWDialogListener() {
                    @Override
                    public void onSubmit() {
                        // ACTION_CALL dials without showing the dialer while the CALL_PHONE
                        // permission is granted; otherwise the dialer opens with the number.
                        getContext().startActivity(new Intent(ContactService.callAction(getContext()), Uri.parse("tel:" + "4001234567")));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        setAnimationStyle(R.style.dialogAnimation);
        update();
    }

    public void setData(PassengerInfoModel infoModel) {
        // A null model leaves the previous texts in place.
        if (infoModel != null) {
            name.setText(infoModel.getName());
            // The time field shows the model's shuttle value.
            time.setText(infoModel.getShuttle());
            address.setText(infoModel.getAddress());
        }
    }
}
