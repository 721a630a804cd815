/*
 * Screen for adding a passenger, or editing one passed in extras. The title and an optional
 * passenger come from the intent. The sex popup, the ticket-type radio buttons and the text fields
 * write into one PassengerEntity. Saving checks the name and mobile, then sends the entity through
 * UserApi. Saving or a confirmed delete sets RESULT_OK and finishes on success. A touch dispatch
 * override hides the keyboard or restores focus on each press.
 */
package com.talvetro.acty.bookticket;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.talvetro.entity.PassengerEntity;
import com.talvetro.popup.SelectSexListener;
import com.talvetro.popup.SelectSexPopup;
import com.ww.bean.ResponseBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.PreferencesUtil;
import com.ww.view.ClearEditText;

/**
 * 修改/添加乘车人
 */
public class AddPassengerActivity extends BaseActivity {

    private SelectSexPopup sexPopup;
    private TextView sex_text;
    private TextView complete;

    private ClearEditText name;
    private LinearLayout ticketType_layout;
    private RadioGroup rgTicketType;
    private ClearEditText mobile;
    private LinearLayout selectSex;
    private Button delete;
    private PassengerEntity passenger;
    private LinearLayout content;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_user_information;
    }

    @Override
    protected void initView() {
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        complete = findView(R.id.text_right);
        selectSex = findView(R.id.select_sex);
        content = findView(R.id.content);
        complete.setText("完成");
        ticketType_layout = findView(R.id.ticketType_layout);
        rgTicketType = findView(R.id.rgTicketType);
        sex_text = findView(R.id.sex);
        name = findView(R.id.name);
        mobile = findView(R.id.mobile);
        selectSex = findView(R.id.select_sex);
        delete = findView(R.id.commit);
        sexPopup = new SelectSexPopup(this);
        // A pending what=1 message is removed when the popup closes, and turnWindowLight(1f) is
        // called.
        sexPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.removeMessages(1);
                turnWindowLight(1f);
            }
        });
    }

    @Override
    protected void initListener() {
        addListener(complete);
        addListener(selectSex);
        sexPopup.setListener(new SelectSexListener() {
            @Override
            public void selectSex(SelectSexListener.Sex sex) {
                if (sex == SelectSexListener.Sex.MALE) {
                    // Sex is stored as the code "1" for male and "0" for female, with the shown
                    // label set to match.
                    passenger.setSex("1");
                    sex_text.setText("男");
                } else if (sex == SelectSexListener.Sex.FEMALE) {
                    passenger.setSex("0");
                    sex_text.setText("女");
                }
            }
        });

        View.OnClickListener listener=new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RadioButton rb=(RadioButton)v;
                // The tag is the child index set in the loop below. Index 0 maps to is_adult "1"
                // and index 1 to "2"; other children leave is_adult as it is.
                int type=(int)rb.getTag();
                Debug.logDebug("type:"+type);
                if(type==0){
                    passenger.setIs_adult(String.valueOf(1));
                }else if(type==1){
                    passenger.setIs_adult(String.valueOf(2));
                }
            }
        };

        // Each radio child gets the shared click listener and its own index as a tag.
        for(int i=0;i<rgTicketType.getChildCount();i++){
            rgTicketType.getChildAt(i).setOnClickListener(listener);
            rgTicketType.getChildAt(i).setTag(i);
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // passenger is created only when extras exist, so later uses of passenger rely on the
        // launching intent carrying extras.
        if (bundle != null) {
            String title = bundle.getString("title");
            setTitle(title);


            if (bundle.containsKey("passenger")) {
                passenger = (PassengerEntity) getIntent().getExtras().getSerializable("passenger");
                init();
            } else {
                passenger = new PassengerEntity();
            }

        }

        // An empty user type or "0" hides the ticket-type row. Any other type checks the radio
        // button that matches the stored is_adult, which must be non-null here.
        String type = PreferencesUtil.getUserType(this);
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("0")) {
                ticketType_layout.setVisibility(View.GONE);
            } else {
                String is_adult=passenger.getIs_adult();
                if(is_adult.equals("1")){
                    RadioButton child=(RadioButton) rgTicketType.getChildAt(0);
                    child.setChecked(true);
                }else if(is_adult.equals("2")){
                    RadioButton child=(RadioButton) rgTicketType.getChildAt(1);
                    child.setChecked(true);
                }
                ticketType_layout.setVisibility(View.VISIBLE);
            }
        } else {
            ticketType_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Edit mode only: shows the delete button, fills the fields from the passenger, and selects
     * the popup entry at the parsed sex code. The sex must be a numeric string, or parseInt
     * throws.
     */
    private void init() {
        delete.setVisibility(View.VISIBLE);
        addListener(delete);
        name.setText(passenger.getName());
        mobile.setText(passenger.getMobile());
        sex_text.setText(passenger.getSexStr());
        sexPopup.setSelected(Integer.parseInt(passenger.getSex()));
        // Runs on a later pass of the UI thread, after setText, and removes every compound
        // drawable from the name field.
        name.post(new Runnable() {
            @Override
            public void run() {
                name.setCompoundDrawables(null,null,null,null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button with the commit id acts as the delete action.
            case R.id.commit:
                delete();
                break;
            case R.id.select_sex:
                selectSex();
                break;
            case R.id.text_right:
                save();
                break;
        }
    }

    /**
     * Both fields are trimmed first. For example, " Ann " becomes "Ann". A mobile of 10 digits is
     * rejected, and only the length is checked, not whether the characters are digits. The values
     * are written to the passenger only after both checks pass.
     */
    private void save() {
        String nameStr = name.getText().toString().trim();
        String mobileStr = mobile.getText().toString().trim();

        if (TextUtils.isEmpty(nameStr)) {
            showToast("请输入姓名!");
            return;
        }

        if (mobileStr.length() != 11) {
            showToast("请正确输入手机号!");
            return;
        }

        passenger.setMobile(mobileStr);
        passenger.setName(nameStr);

        UserApi.passengerSave(passenger, new HttpCallback(this,true){

            @Override
            public void resultSuccess(ResponseBean response) {
                Debug.logError(response.toString());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void delete() {
        // The confirm button sends a delete by passenger id. The cancel button has a null
        // listener.
        DialogUtils.showNotice(this, "确定删除该联系人?", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserApi.passengerDelete(passenger.getId(), new HttpCallback(AddPassengerActivity.this,true) {
                    @Override
                    public void resultSuccess(ResponseBean response) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }, "取消", null);
    }

    /**
     * Shows the sex popup over the content layout and sends a what=1 message carrying 0.01f to the
     * handler after 10 ms. The name field is passed to hideSoftKeyBord.
     */
    private void selectSex() {
        sexPopup.show(content);
        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.obj = 0.01f;
        mHandler.sendMessageDelayed(message, 10);
        //如果软键盘是打开的，则隐藏
        if (name != null) {
            hideSoftKeyBord(name);
        }
    }

    /**
     * Sends the same delayed handler message and hides the keyboard as selectSex does, but shows
     * no popup.
     */
    private void selectIdType() {

        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.obj = 0.01f;
        mHandler.sendMessageDelayed(message, 10);
        //如果软键盘是打开的，则隐藏
        if (name != null) {
            hideSoftKeyBord(name);
        }

    }

    /**
     * 检测是否有emoji表情
     */
    private boolean containsEmoji(String source) {
        // Returns true at the first character that isEmojiCharacter rejects. For example, "a"
        // (0x61) falls in 0x20 to 0xD7FF and is accepted, while a surrogate half such as 0xD83D is
        // in no listed range, so the result is true. An empty string returns false.
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情

                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否是Emoji
     *
     * @param codePoint 比较的单个字符
     */
    private boolean isEmojiCharacter(char codePoint) {
        // Accepts tab, newline, carriage return, 0x0 and the listed code ranges, and rejects
        // everything else, including surrogate halves.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On a press, if isClickEt reports a hit, the keyboard is hidden, both cursors are hidden
        // and focus is cleared. Otherwise, a focused EditText is given focus again with its cursor
        // shown.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (isClickEt(v, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    name.setCursorVisible(false);
                    mobile.setCursorVisible(false);
                    v.clearFocus();
                }
            } else {
                if (v instanceof EditText) {
                    EditText et = (EditText) v;
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    et.setCursorVisible(true);
                }
            }

            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Events other than a press skip super.dispatchTouchEvent: the window gets the first
        // chance, then onTouchEvent.
        return onTouchEvent(ev);
    }

}
