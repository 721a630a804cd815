/*
 * Shows a screen where the user picks a reason for cancelling a called car and sends the
 * cancellation over the socket. initData reads the CalledCarEntity passed in the launching Intent
 * under "carEntity", fills the driver panel and loads the reasons from the app config, fetching
 * the config first if it is not there yet. Row clicks set the shared reason field, and only the
 * last row shows the free-text box. The commit button runs cancelJourney, which sends the request.
 * onSocketResponse opens DacheActivity and closes this screen once a successful user_cancel_ticket
 * reply arrives.
 */
package com.talvetro.acty.dache;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.CancelReasonAdapter;
import com.talvetro.entity.TipEntity;
import com.talvetro.entity.dache.CalledCarEntity;
import com.talvetro.entity.dache.ResponseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.bean.ResponseBean;
import com.ww.http.CommonApi;
import com.ww.http.ConfigCallback;
import com.ww.http.WWSocketUtil;
import com.ww.util.Debug;
import com.ww.util.ToastUtil;
import com.ww.util.Util;
import com.ww.view.ClearEditText;

import org.json.JSONObject;

/**
 * 取消行程界面
 */
public class JourneyCancelActivity extends BaseActivity {

    /**
     * 调用车辆的信息
     */
    private CalledCarEntity mCalledCarEntity;

    /**
     * 取消原因控件
     */
    private ListView mListView;
    private TextView mJourneyStatusTextView;
    private TextView mJourneyInfoTextView;

    /**
     * 取消原因的适配器
     */
    private CancelReasonAdapter mAdapter;

    /**
     * 其他原因的输入框
     */
    private ClearEditText mEditText;
    private Button mCommitButton;
    private Context mContext;
    private LinearLayout mViewStatusLinearLayout;

    /**
     * 拨打司机电话的图标
     */
    private ImageView mPhoneIconImageView;

    /**
     * 司机的头像
     */
    private ImageView mDriverIconImageView;

    /**
     * 司机的名字
     */
    private TextView mDriverNameTextView;

    /**
     * 车牌号
     */
    private TextView mCarNumberTextView;

    /**
     * 车的品牌型号
     */
    private TextView mCarBrandTextView;
    /**
     * 司机的星级评分
     */
    private TextView mDriverStartNumberTextView;


    /**
     * 取消的理由
     */
    private String reason = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_journey_cancel;
    }

    @Override
    protected void initView() {
        mListView = findView(R.id.reasonsListview);
        mEditText = findView(R.id.reasonEditText);
        mCommitButton = findView(R.id.commitButton);

        //司机的基本信息
        initDriverInfoView();
    }

    @Override
    protected void initListener() {
        setTitle("取消行程");
        getLeftTitleBtn(R.drawable.title_btn_back, this);
        addListener(mCommitButton);
        // mPhoneIconImageView is looked up in initDriverInfoView, which initView calls, so
        // listeners can only be attached after initView has run.
        addListener(mPhoneIconImageView);
        // One listener instance is kept for the list, so its last_pressed value survives from one
        // click to the next.
        mListView.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    @Override
    protected void initData() {
        // Toasts, the socket send and the phone call all use this context.
        mContext = this;
        // This may be null when the extra is absent, and setDriverInfo then leaves the driver
        // panel empty.
        mCalledCarEntity = (CalledCarEntity) getIntent().getSerializableExtra("carEntity");
        System.out.println("--------> 取消叫车的信息：" + mCalledCarEntity);
        mAdapter = new CancelReasonAdapter(this);

        // The adapter is attached before getReasons so rows added by addList, including a later
        // async load, appear in the list.
        mListView.setAdapter(mAdapter);

        //加载取消原因
        getReasons();

        //设置司机的基本信息
        setDriverInfo();
    }


    /**
     * 初始化司机的基本信息控件
     */
    private void initDriverInfoView() {

        mPhoneIconImageView = findView(R.id.phoneIconImageView);
        mDriverIconImageView = findView(R.id.driverIconImageView);
        mDriverNameTextView = findView(R.id.driverNameTextView);
        mCarNumberTextView = findView(R.id.carNumberTextView);
        mCarBrandTextView = findView(R.id.carBrandTextView);
        mDriverStartNumberTextView = findView(R.id.driverStartNumberTextView);

        mViewStatusLinearLayout = findView(R.id.viewStatusLinearLayout);
        mViewStatusLinearLayout.setVisibility(View.VISIBLE);

        mJourneyStatusTextView = findView(R.id.journeyStatusTextView);
        mJourneyInfoTextView = findView(R.id.journeyInfoTextView);
    }

    /**
     * 设置司机的基本信息
     */
    private void setDriverInfo() {
        if (mCalledCarEntity != null) {
            ImageLoader.getInstance().displayImage(mCalledCarEntity.getDriver_avatar(),
                    mDriverIconImageView,
                    BaseApplication.getDisplayImageOptions(R.drawable.user_default_avatar));
            mDriverNameTextView.setText(mCalledCarEntity.getDriver_name());
            mCarNumberTextView.setText(mCalledCarEntity.getPlate());
            mCarBrandTextView.setText(mCalledCarEntity.getModel());
            mDriverStartNumberTextView.setText(mCalledCarEntity.getDriver_score());
            // The status string is turned into an int by Util.string2Int, then mapped both to a
            // status label and to a longer message.
            mJourneyStatusTextView.setText(Util.getTicketStatus(Util.string2Int(mCalledCarEntity.getStatus())));
            mJourneyInfoTextView.setText(Util.getTicketStatusMSG(Util.string2Int(mCalledCarEntity.getStatus())));
        }
    }

    /**
     * 获取取消原因
     */
    private void getReasons() {
        // If no config is loaded yet, it is fetched first. The reasons are read after
        // super.resultSuccess has handled the response.
        if (BaseApplication.getInstance().getConfig() == null) {
            CommonApi.commonConfig(new ConfigCallback(this, false) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    super.resultSuccess(response);
                    // cancel_type in the taxi section of the config is a JSON array string, parsed
                    // here into TipEntity rows.
                    mAdapter.addList(JSON.parseArray(BaseApplication.getInstance().getConfig().getTaxi().getString("cancel_type"), TipEntity.class));
                }
            });
        } else
            mAdapter.addList(JSON.parseArray(BaseApplication.getInstance().getConfig().getTaxi().getString("cancel_type"), TipEntity.class));
    }

    /**
     * 取消行程
     */
    private void cancelJourney() {
        // reason starts as "" and is set only by a row click, so an empty value means no row has
        // been chosen. Text typed in the box after picking the last row is the reason.
        if (mEditText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            reason = mEditText.getText().toString().trim();
        }
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.showToast(mContext, "请您勾选取消用车的原因");
        } else {
            // The request carries the ticket id, its type and the chosen reason. Passing this
            // activity routes the reply to onSocketResponse.
            System.out.println("----> 取消行程 id="+mCalledCarEntity.getId()+",type="+Util.string2Int(mCalledCarEntity.getType())+",reason=" + reason);
            //取消用车的接口
            socketClient.send(WWSocketUtil.cancelTicket(
                    mContext, mCalledCarEntity.getId(), mCalledCarEntity.getType(), reason), JourneyCancelActivity.this, true);
        }
    }


    @Override
    public void onSocketResponse(String txt) {
        super.onSocketResponse(txt);
        try {
            // Any parse error, or a reply without a method, lands in the empty catch, and the
            // screen stays as it is.
            JSONObject jsonObject = new JSONObject(txt);
            ResponseEntity responseBean = ResponseEntity.parseObj(jsonObject);
            System.out.println("-----> JourneyCancelActivity responseBean="+responseBean);
            // Other socket messages also reach this method. Only status 1 together with a method
            // ending in user_cancel_ticket counts as a successful cancellation.
            if (1 == responseBean.getStatus() && responseBean.getMethod().endsWith("user_cancel_ticket")) {
                ToastUtil.showToast(mContext, "取消行程成功");
                Intent intent = new Intent(mContext, DacheActivity.class);
                startActivity(intent);
                // finish removes this screen, so Back from DacheActivity does not return to the
                // cancelled trip.
                finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commitButton:
                cancelJourney();
                break;
            case R.id.btn_title_left:
                onBackPressed();
                break;
            case R.id.phoneIconImageView:
                // The driver's number comes from the entity received in initData.
                Util.call(mContext, mCalledCarEntity.getDriver_mobile());
                break;
        }
    }

    @Override
    public void hideSoftKeyBord(View v) {

        // A null view is ignored instead of being passed to the base implementation.
        if (null != v) {
            super.hideSoftKeyBord(v);
        }
    }

    private boolean showSoftKeyBoard(View etName) {
        // The box takes focus first so the input method attaches to it. The boolean from
        // showSoftInput is ignored by its one caller.
        etName.requestFocus();
        return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT);
    }


    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        /**
         * Starting at -1 means the first click on any row always counts as a change of selection.
         */
        private int last_pressed = -1;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Debug.logError("last:" + last_pressed + ",position:" + position);
            // Every click, including a repeat click on the same row, resets the reason to that
            // row's name.
            reason = mAdapter.getItem(position).getName();
            // A repeat click on the already selected row skips the selection and keyboard updates.
            // For example, clicking row 2 twice only reassigns reason the second time.
            if (last_pressed != position) {
                mAdapter.setSelected(position);

                // Only the last row opens the text box. With five reasons, position 4 shows the
                // box and positions 0 to 3 hide it.
                if (position == mAdapter.getCount() - 1) {
                    mEditText.setVisibility(View.VISIBLE);
                    showSoftKeyBoard(mEditText);
                } else {
                    // The text is cleared before hiding so old typed text cannot override the row
                    // name here or in cancelJourney.
                    mEditText.setText("");
                    mEditText.setVisibility(View.GONE);
                    hideSoftKeyBord(mEditText);
                }
                last_pressed = position;
            }


            // Typed text replaces the row name only if it is non-blank after trimming.
            if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                reason = mEditText.getText().toString().trim();
            }

        }

    }

}
