/*
 * Popup with a 24-hour TimePicker that reports the chosen time as "HH:mm" through
 * TimePickerListener when the pick button is tapped, then closes. Each call to show resets the
 * picker to the current hour and minute before the popup appears.
 */
package com.talvetro.popup;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;

import java.util.Calendar;

/**
 * 选择时间的popup
 */
public class SelectTimePopup extends BasePopupWindow implements View.OnClickListener {

    private LinearLayout content;//内容,消耗事件拦截
    private TimePicker timePicker;
    private TextView pick;
    private TimePickerListener listener;


    public SelectTimePopup(BaseActivity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_select_time;
    }

    @Override
    protected void initViews() {
        timePicker = findView(R.id.picker);
        pick = findView(R.id.pick);
        timePicker.setIs24HourView(true);
        content = findView(R.id.content);

        // content gets a click listener so that taps inside it are consumed. onClick has no case
        // for it, so such taps do nothing.
        content.setOnClickListener(this);
        pick.setOnClickListener(this);
    }

    public void setListener(TimePickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pick:
                // Hour and minute are zero-padded, so 9 and 5 give "09:05".
                String time = (timePicker.getCurrentHour() < 10 ? "0" : "") +
                        timePicker.getCurrentHour() + ":" +
                        (timePicker.getCurrentMinute() < 10 ? "0" : "") +
                        timePicker.getCurrentMinute();
                if (listener != null) {
                    listener.pick(time);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void show(View v) {
        // HOUR_OF_DAY runs from 0 to 23, which matches the 24-hour view set in initViews.
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        timePicker.setCurrentHour(h);
        timePicker.setCurrentMinute(m);
        super.show(v);
    }

    public interface TimePickerListener{
        void pick(String time);
    }
}
