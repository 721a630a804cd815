/*
 * Displays one notice passed in as the serializable extra "notice", filling its time, type and
 * text. When the extra is absent, the screen shows an error toast and closes.
 */
package com.talvetro.acty.main;

import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.talvetro.entity.index.NoticeEntity;

public class  NoticeDetailActivity extends BaseActivity {
    private TextView noticeTime;
    private TextView noticeType;
    private TextView noticeContent;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void initView() {
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        setTitle("消息详情");
        noticeType = findView(R.id.noticeType);
        noticeTime = findView(R.id.noticeTime);
        noticeContent = findView(R.id.noticeContent);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        NoticeEntity noticeEntity = (NoticeEntity) getIntent().getSerializableExtra("notice");
        // A missing or wrongly keyed extra lands here, and no view is filled.
        if (noticeEntity==null){
            showToast("系统错误");
            finish();
        }else{
            setData(noticeEntity);
        }

    }

    private void setData(NoticeEntity noticeEntity) {
        noticeTime.setText(noticeEntity.getDt_create());
        noticeType.setText(noticeEntity.getType_name());
        // The content view is filled from the notice's title field.
        noticeContent.setText(noticeEntity.getTitle());

    }
}
