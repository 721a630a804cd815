/*
 * Shows each ticket of a paid order with passenger details, status, ticket code, a QR image, an
 * optional pickup button and an optional fare line. As in PaySuccessPassengerAdapter, buildData
 * styles the row from the ticket's status. Status "1" gets an active look with an optional
 * selection mark, status "6" a muted refunded look with no click handlers, and any other status an
 * active look without the mark. Tell, pickup and QR image clicks all reach the listener set by
 * setListener through onClick, with the row position in each view's tag.
 */
package com.talvetro.adapter.bookticket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.entity.TicketEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;
import com.ww.util.Debug;
import com.ww.util.EncodeQRTask;
import com.ww.util.PreferencesUtil;

public class PaySuccessPlanePassengerAdapter extends ABaseAdapter<TicketEntity> implements View.OnClickListener {

    private View.OnClickListener listener;
    private Context context;
    private String price;

    /**
     * price must parse as a float whenever the fare line is shown.
     */
    public PaySuccessPlanePassengerAdapter(Context context, String price) {
        this(context, R.layout.item_ticket_info_tell_plane_wxk);
        this.price = price;
    }

    public PaySuccessPlanePassengerAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    protected IViewHolder getViewHolder(int position) {
        return new PlaneHolder();
    }

    @Override
    public void onClick(View v) {
        // A listener must be set before tell, pickup or the QR image can be clicked.
        listener.onClick(v);
    }

    private final class PlaneHolder extends IViewHolder<TicketEntity> {

        /**
         * Chosen per row in buildData and passed into the QR share content; false after the active
         * branches, true after the status "6" branch.
         */
        private boolean isRefund;
        private TextView name;
        private TextView mobile;
        private TextView status;
        private Button tell;
        private Button pickup;
        private ImageView encode_img;
        private TextView cert_number;
        private ImageView img_user;
        private ImageView id_img;
        private ImageView mobile_img;
        private TextView ticket_no;
        private TextView code_name;
        private ImageView choice_img;
        private Button delete;
        private TextView fare_type;
        private TextView fare_money;
        private LinearLayout fare_layout;

        @Override
        public void initView() {
            ticket_no = findView(R.id.ticket_no);
            name = findView(R.id.name);
            mobile = findView(R.id.mobile);
            tell = findView(R.id.tell);
            pickup = findView(R.id.pickup);
            status = findView(R.id.status);
            encode_img = findView(R.id.encode_img);
            choice_img = findView(R.id.choice_img);
            id_img = findView(R.id.img_id);
            mobile_img = findView(R.id.img_mobile);
            code_name = findView(R.id.code_name);
            img_user = findView(R.id.img_user);
            fare_layout = findView(R.id.fare_layout);
            fare_type = findView(R.id.fare_type);
            fare_money = findView(R.id.fare_money);

        }

        @SuppressWarnings("deprecation")
        @Override
        public void buildData(int position, TicketEntity obj) {
            // Logs every bound ticket through its toString.
            Debug.logDebug("---=---" + obj.toString());
            // Status "1": active colours and icons, tell, pickup and QR image wired to onClick
            // with the position tag, and the selection mark shown only when isCanShow() is true.
            if (obj.getStatus().equals(String.valueOf(1))) {
                if (obj.isCanShow()) {
                    choice_img.setVisibility(View.VISIBLE);
                } else {
                    choice_img.setVisibility(View.INVISIBLE);
                }
                status.setTextColor(Color.parseColor("#0B86EE"));
                code_name.setTextColor(Color.parseColor("#2D2D2D"));
                ticket_no.setTextColor(Color.parseColor("#2D2D2D"));
                name.setTextColor(Color.parseColor("#2D2D2D"));
                isRefund = false;
                tell.setTag(position);
                tell.setOnClickListener(PaySuccessPlanePassengerAdapter.this);
                // Pickup and tell clicks carry the same position tag, so the listener must use the
                // clicked view itself to tell them apart.
                pickup.setTag(position);
                pickup.setOnClickListener(PaySuccessPlanePassengerAdapter.this);
                encode_img.setTag(position);
                encode_img.setOnClickListener(PaySuccessPlanePassengerAdapter.this);

                id_img.setImageResource(R.drawable.id);
                mobile_img.setImageResource(R.drawable.phone);
                img_user.setImageResource(R.drawable.ic_person);
                tell.setTextColor(Color.parseColor("#86A697"));
                pickup.setTextColor(Color.parseColor("#86A697"));
                tell.setBackgroundResource(R.drawable.ticket_information_btn_bg);
                pickup.setBackgroundResource(R.drawable.ticket_information_btn_bg);
            } else if (obj.getStatus().equals(String.valueOf(6))) {
                choice_img.setVisibility(View.INVISIBLE);
                id_img.setImageResource(R.drawable.icon_refund_id);
                mobile_img.setImageResource(R.drawable.icon_refund_phone);
                img_user.setImageResource(R.drawable.ic_person_grey);
                status.setTextColor(Color.parseColor("#B1B1B1"));
                tell.setTextColor(Color.parseColor("#B1B1B1"));
                pickup.setTextColor(Color.parseColor("#B1B1B1"));
                ticket_no.setTextColor(Color.parseColor("#B1B1B1"));
                code_name.setTextColor(Color.parseColor("#B1B1B1"));
                name.setTextColor(Color.parseColor("#B1B1B1"));
                isRefund = true;

                tell.setBackgroundResource(R.drawable.ticket_information_btn_bg_no_click);
                pickup.setBackgroundResource(R.drawable.ticket_information_btn_bg_no_click);
                encode_img.setOnClickListener(null);
                pickup.setOnClickListener(null);
                tell.setOnClickListener(null);
            } else {
                choice_img.setVisibility(View.INVISIBLE);
                status.setTextColor(Color.parseColor("#0B86EE"));
                tell.setTextColor(Color.parseColor("#86A697"));
                pickup.setTextColor(Color.parseColor("#86A697"));
                ticket_no.setTextColor(Color.parseColor("#2D2D2D"));
                code_name.setTextColor(Color.parseColor("#2D2D2D"));
                name.setTextColor(Color.parseColor("#2D2D2D"));
                isRefund = false;
                tell.setOnClickListener(PaySuccessPlanePassengerAdapter.this);
                tell.setTag(position);
                pickup.setOnClickListener(PaySuccessPlanePassengerAdapter.this);
                pickup.setTag(position);
                encode_img.setTag(position);
                encode_img.setOnClickListener(PaySuccessPlanePassengerAdapter.this);
                id_img.setImageResource(R.drawable.id);
                mobile_img.setImageResource(R.drawable.phone);
                img_user.setImageResource(R.drawable.ic_person);
                tell.setBackgroundResource(R.drawable.ticket_information_btn_bg);
                pickup.setBackgroundResource(R.drawable.ticket_information_btn_bg);
            }
            // Pickup visibility depends only on isHasShuttle(), apart from the status branch, so a
            // status "6" row can still show a pickup button, but without a listener.
            if (obj.isHasShuttle()) {
                pickup.setVisibility(View.VISIBLE);
            } else {
                pickup.setVisibility(View.GONE);
            }

            // The selection image is chosen only when the mark is visible: btn_choice for selected
            // tickets, btn_no_choice otherwise.
            if (choice_img.getVisibility() == View.VISIBLE) {
                if (obj.isSelected()) {
                    choice_img.setImageResource(R.drawable.btn_choice);
                } else {
                    choice_img.setImageResource(R.drawable.btn_no_choice);
                }
            }

            // Fare rule: no user type or type "0" hides it; otherwise getTicket_type() "1" shows
            // the full price and other types half, e.g. "40" gives 40.0 or 20.0.
            String type = PreferencesUtil.getUserType(context);
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("0")) {
                    fare_layout.setVisibility(View.GONE);
                } else {
                    if (obj.getTicket_type().equals("1")) {
                        fare_type.setText("全票:");
                        fare_money.setText(String.valueOf(Float.valueOf(price)));
                    } else {
                        fare_type.setText("半票:");
                        fare_money.setText(String.valueOf(Float.valueOf(price) / 2));
                    }
                    fare_layout.setVisibility(View.VISIBLE);
                }
            } else {
                fare_layout.setVisibility(View.GONE);
            }
            // The status text comes from getStatus_name(); the colours above depend only on
            // getStatus().
            status.setText(obj.getStatus_name());
            ticket_no.setText(obj.getCode());

            // isRefund must already be set by the status branch, because it goes into the QR
            // content; the bitmap is applied to this holder's image when the task finishes.
            new EncodeQRTask() {
                @Override
                protected void onPostExecute(Bitmap result) {
                    encode_img.setImageBitmap(result);
                }
            }.execute(BaseApplication.getInstance().getShareCodeContent(obj.getCode(), isRefund, 157));
            name.setText(obj.getName());
            mobile.setText(obj.getMobile());
        }
    }

    /**
     * Counts tickets whose isShuttleAvailable() is true and returns true for zero or one. For
     * example, three tickets with one available give count 1 and true, while two available give
     * false; an empty list also yields true.
     */
    public boolean isLast() {
        int count = 0;
        for (TicketEntity ticketEntity : listData) {
            if (ticketEntity.isShuttleAvailable()) {
                count++;
            }
        }

        return count <= 1 ? true : false;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
