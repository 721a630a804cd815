/*
 * Lets the user pick or type a short message and returns it to the caller. initData prefills the
 * editor from any "old" extra, then fills the phrase list from the application config. When no
 * config is held, it is requested instead, and the callback adds the "message" array of its "taxi"
 * object. Tapping a phrase copies it into the editor, and "完成" returns the text under "tip" with
 * RESULT_OK.
 */
package com.talvetro.acty.dache;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.TipAdapter;
import com.talvetro.entity.TipEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.CommonApi;
import com.ww.network.HttpCallback;

/**
 * 常用语
 */
public class TipActivity extends BaseActivity
{
    private EditText editContent;
    private ListView listView;
    private TipAdapter mAdapter;
    
    /**
     * mAdapter is only assigned in initData, and this callback runs only after getCommonConfig,
     * which initData reaches after creating the adapter.
     */
    private HttpCallback callback = new HttpCallback(this, true) {
        @Override
        public void resultSuccess(ResponseBean response)
        {
            // The "message" field holds a JSON array as text; it is parsed into TipEntity items
            // and appended to the list.
            mAdapter.addList(JSON.parseArray(response.getData().getJSONObject("taxi").getString("message"),
                    TipEntity.class));
            mAdapter.notifyDataSetChanged();
        }
        
        @Override
        public void onEnd()
        {
        	super.onEnd();
        }
    };

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_tip;
    }

    @Override
    protected void initView()
    {
    	editContent = findView(R.id.editContent);
        listView = findView(R.id.listview);
    }

    @Override
    protected void initListener()
    {
        setTitle("捎句话");
        getLeftTitleBtn(R.drawable.title_btn_back, this);
        addListener(setRightText("完成"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
            	String content = mAdapter.getItem(i).getName();
            	editContent.setText(content);
            	// Puts the cursor at the end of the inserted phrase.
            	editContent.setSelection(content.length());
            }
        });
    }

    @Override
    protected void initData()
    {
    	if(getIntent().getExtras() != null)
    	{
    		String old = getIntent().getStringExtra("old");
    		if(!TextUtils.isEmpty(old))
    		{
    			editContent.setText(old);
    		}
    	}
        // Both branches of getTips add to this adapter, so it must be created before getTips is
        // called.
        mAdapter = new TipAdapter(this);
        listView.setAdapter(mAdapter);
        getTips();
    }

    
    private void getTips()
    {
    	// Phrases come from the config already held by the application; without it they are loaded.
    	if (BaseApplication.getInstance().getConfig() == null) {
    		getCommonConfig();
    		return;
    	}
    	mAdapter.addList(JSON.parseArray(BaseApplication.getInstance().getConfig().getTaxi().getString("message"),
                 TipEntity.class));
    	mAdapter.notifyDataSetChanged();
    }

    private void getCommonConfig(){
    	CommonApi.commonConfig(callback);
    }
    
    private void onFinish(View v)
    {
    	String content = editContent.getText().toString().trim();
    	// Trimming comes before the cut, so for example a 25-character message keeps only its
    	// first 20 characters.
    	if(content.length()>20) content = content.substring(0, 20);
    	Intent i = new Intent();
    	i.putExtra("tip", content);
    	setResult(RESULT_OK, i);
        finish();

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_title_left:
                // Back sets no result, so the caller receives RESULT_CANCELED.
                onBackPressed();
                break;
            case R.id.text_right:
                onFinish(v);
                break;
        }
    }
    
}
