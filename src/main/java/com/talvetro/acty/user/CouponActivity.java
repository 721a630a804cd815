/*
 * Lists coupon type names taken from the cached config in a plain list. The empty view shows when
 * the config or its coupon_type array is missing or empty. All the work happens in initData, which
 * BaseActivity calls after initView has found the list and the empty view.
 */
package com.talvetro.acty.user;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.talvetro.entity.ConfigEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券: 没有优惠券接口, 只列出配置(common/config)里的优惠券类型
 */
public class CouponActivity extends BaseActivity {

    private ListView listView;
    private TextView noResult;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void initView() {
        setTitle("优惠券");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        listView = findView(R.id.list);
        noResult = findView(R.id.empty);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        List<String> names = new ArrayList<String>();
        ConfigEntity config = BaseApplication.getInstance().getConfig();
        // The config is present only if something loaded it earlier; null leaves the list empty.
        JSONArray types = config == null ? null : config.getCoupon_type();
        if (types != null) {
            for (int i = 0; i < types.size(); i++) {
                Object type = types.get(i);
                // An entry may be an object with a name field or a bare value; e.g. {"name":"A"}
                // gives A, and 5 gives "5".
                names.add(type instanceof JSONObject ? ((JSONObject) type).getString("name") : String.valueOf(type));
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_coupon, R.id.name, names));
        // Set after the adapter; the list shows the empty view whenever names has no entries.
        listView.setEmptyView(noResult);
    }
}
