/*
 * Shows each ticket of a paid order with its passenger, status, ticket code, a QR image and an
 * optional fare line. buildData picks one of three looks from the ticket's status. Status "1" rows
 * are active and may show a selection mark, status "6" rows use one muted colour, have their
 * buttons disabled and are flagged as refunded, and all other statuses are active without a
 * selection mark. Clicks on the tell button and the QR image go through onClick to the listener
 * set by setListener, with the row position in each view's tag.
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
import com.ww.util.EncodeQRTask;
import com.ww.util.PreferencesUtil;

public class PaySuccessPassengerAdapter extends ABaseAdapter<TicketEntity> implements
        View.OnClickListener {

    private View.OnClickListener listener;

    private Context context;
    private String price;


    /**
     * price must parse as a float whenever the fare line is shown; the int constructor leaves it
     * null.
     */
    public PaySuccessPassengerAdapter(Context context, String price) {
        this(context, R.layout.item_ticket_info_tell_wxk);
        this.price = price;
    }

    public PaySuccessPassengerAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    protected IViewHolder getViewHolder(int position) {
        return new PassengerHolder();
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Forwards tell and QR image clicks, so a listener must be set before either is tapped.
        listener.onClick(v);
    }

    private final class PassengerHolder extends IViewHolder<TicketEntity> {
        /**
         * Set by each buildData branch before the QR task starts, since it is passed into the
         * share content there.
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

        @SuppressWarnings("deprecation")
        @Override
        public void initView() {
            // Reset at lookup time; buildData sets it again for every row before it is read.
            isRefund = false;
            name = findView(R.id.name);
            mobile = findView(R.id.mobile);
            tell = findView(R.id.tell);
            pickup = findView(R.id.pickup);
            status = findView(R.id.status);
            encode_img = findView(R.id.encode_img);
            choice_img = findView(R.id.choice_img);
            id_img = findView(R.id.img_id);
            mobile_img = findView(R.id.img_mobile);
            ticket_no = findView(R.id.ticket_no);
            code_name = findView(R.id.code_name);
            img_user = findView(R.id.img_user);
            fare_type = findView(R.id.fare_type);
            fare_money = findView(R.id.fare_money);
            fare_layout = findView(R.id.fare_layout);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void buildData(int position, TicketEntity obj) {
            // Status "1": text in the active colours, tell and QR image clickable, and the
            // selection mark shown only when isCanShow() is true.
            if (obj.getStatus().equals(String.valueOf(1))) {
                if (obj.isCanShow()) {
                    choice_img.setVisibility(View.VISIBLE);
                } else {
                    choice_img.setVisibility(View.INVISIBLE);
                }
                status.setTextColor(Color.parseColor("#0B86EE"));
                name.setTextColor(Color.parseColor("#2D2D2D"));
                tell.setTextColor(Color.parseColor("#86A697"));
                ticket_no.setTextColor(Color.parseColor("#2D2D2D"));
                code_name.setTextColor(Color.parseColor("#2D2D2D"));
                isRefund = false;
                // The tag lets the listener recover which ticket's button was tapped.
                tell.setTag(position);
                tell.setOnClickListener(PaySuccessPassengerAdapter.this);
                tell.setBackgroundResource(R.drawable.ticket_information_btn_bg);
                encode_img.setTag(position);
                encode_img.setOnClickListener(PaySuccessPassengerAdapter.this);

                id_img.setImageResource(R.drawable.id);
                mobile_img.setImageResource(R.drawable.phone);
                img_user.setImageResource(R.drawable.ic_person);
            } else if (obj.getStatus().equals(String.valueOf(6))) {
                choice_img.setVisibility(View.INVISIBLE);
                status.setTextColor(Color.parseColor("#B1B1B1"));
                tell.setTextColor(Color.parseColor("#B1B1B1"));
                name.setTextColor(Color.parseColor("#B1B1B1"));
                ticket_no.setTextColor(Color.parseColor("#B1B1B1"));
                code_name.setTextColor(Color.parseColor("#B1B1B1"));
                isRefund = true;

                id_img.setImageResource(R.drawable.icon_refund_id);
                mobile_img.setImageResource(R.drawable.icon_refund_phone);
                img_user.setImageResource(R.drawable.ic_person_grey);

                tell.setBackgroundResource(R.drawable.ticket_information_btn_bg_no_click);
                tell.setOnClickListener(null);
                encode_img.setOnClickListener(null);
            } else {
                choice_img.setVisibility(View.INVISIBLE);
                tell.setTag(position);
                encode_img.setTag(position);

                status.setTextColor(Color.parseColor("#0B86EE"));
                tell.setTextColor(Color.parseColor("#86A697"));
                name.setTextColor(Color.parseColor("#2D2D2D"));
                ticket_no.setTextColor(Color.parseColor("#2D2D2D"));
                code_name.setTextColor(Color.parseColor("#2D2D2D"));
                isRefund = false;
                tell.setOnClickListener(PaySuccessPassengerAdapter.this);
                encode_img.setOnClickListener(PaySuccessPassengerAdapter.this);
                id_img.setImageResource(R.drawable.id);
                mobile_img.setImageResource(R.drawable.phone);
                img_user.setImageResource(R.drawable.ic_person);
                tell.setBackgroundResource(R.drawable.ticket_information_btn_bg);
            }

            // The mark's image is only updated when the status branch left it visible; an
            // invisible mark keeps whatever image it had.
            if (choice_img.getVisibility() == View.VISIBLE) {
                if (obj.isSelected()) {
                    choice_img.setImageResource(R.drawable.btn_choice);
                } else {
                    choice_img.setImageResource(R.drawable.btn_no_choice);
                }
            }

            // The status text comes from getStatus_name(), while the colours above depend only on
            // getStatus().
            status.setText(obj.getStatus_name());

            // No user type or type "0" hides the fare; otherwise getTicket_type() "1" shows the
            // full price and anything else half, e.g. "25" gives 25.0 or 12.5.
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

            ticket_no.setText(obj.getCode());

            // The QR bitmap arrives asynchronously in onPostExecute and is set on this holder's
            // image; its content comes from the ticket code and the refund flag chosen above.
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
}
