/*
 * Lists the user's saved passengers, lets up to five be checked, and returns the checked ones as
 * the "passengers" extra with RESULT_OK, or RESULT_CANCELED when none are checked. Passengers the
 * caller had already chosen arrive as "selectedPassengers" and are checked again, matched by id,
 * each time the list loads. Adding or editing opens AddPassengerActivity with a title, and for an
 * edit the entity too. Any RESULT_OK coming back reloads the list from the server. The selection
 * lives on the entities in the adapter's list, which the tap, count and confirm code all read.
 */
package com.talvetro.acty.bookticket;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.bookticket.SelectPassengerAdapter;
import com.talvetro.click.BackClick;
import com.talvetro.entity.PassengerEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择乘客的acy
 *
 */
public class SelectPassengerActivity extends BaseActivity {

    /**
     * The two request codes are not told apart in onActivityResult; either one reloads the list.
     */
    private final int REQUEST_ADD = 1;
    private final int REQUEST_MODIFY = 2;
    private LinearLayout layout;
    private Button confirm;
    private ImageView search;
    private ListView passengers;
    private TextView noResult;
    private SelectPassengerAdapter passengerAdapter;
    /**
     * Comes from the caller's intent and may be null, which refreshList allows for.
     */
    private List<PassengerEntity> selected;//已选乘客列表
    private List<PassengerEntity> passengerEntities;//所有乘客列表

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_passenger;
    }

    @Override
    protected void initView() {
        setTitle("选择乘客");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        passengers = findView(R.id.passenger_list);
        confirm = findView(R.id.confirm);
        search = findView(R.id.search);
        noResult = findView(R.id.empty);
        layout = findView(R.id.add_passenger_layout);

    }

    @Override
    protected void initListener() {
        addListener(confirm);
        addListener(layout);
        // The adapter is created here, and initData relies on it already existing.
        passengerAdapter = new SelectPassengerAdapter(this);
        passengers.setAdapter(passengerAdapter);
    }

    @Override
    protected void initData() {
        //获取选择的集合
        selected = (List<PassengerEntity>) getIntent().getSerializableExtra("selectedPassengers");
        //设置回调函数,用来修改乘客
        passengerAdapter.setCallback(new SelectPassengerAdapter.ModifyCallback() {
            @Override
            public void modify(int position) {
                // The tapped entity is passed as the "passenger" extra for editing.
                startActivityForResult(AddPassengerActivity.class, "修改资料", REQUEST_MODIFY, passengerAdapter.getList().get(position));
            }
        });

        //设置乘客的点击
        passengers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (passengerAdapter.getList().get(position).isSelect()) {
                    //是已经选择的乘客,取消选中
                    passengerAdapter.getList().get(position).setSelect(false);
                    //notify
                    passengerAdapter.notifyDataSetChanged();
                } else {
                    //不是选中的乘客,判断当前已选乘客数量
                    int count = 0;
                    // Counts the entities checked so far. With five already checked, a sixth tap
                    // only shows the notice and changes nothing.
                    for (PassengerEntity passengerEntity : passengerAdapter.getList()) {
                        if (passengerEntity.isSelect()) {
                            count++;
                        }
                    }
                    //如果大于等于5则提示"最多添加5位乘客"
                    if (count >= 5) {
                        DialogUtils.showNotice(SelectPassengerActivity.this, "", "最多添加5位乘客");
                    } else {
                        //设置为选中
                        passengerAdapter.getList().get(position).setSelect(true);
                        //notify
                        passengerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        refreshList();
    }

    private void refreshList() {
        UserApi.passengerList(new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                // The server's passenger_list array is parsed into fresh entities that carry no
                // tap state.
                passengerEntities = JSON.parseArray(response.getData().getString("passenger_list"), PassengerEntity.class);
                // After a reload, only the caller's original selection is checked again, matched
                // by id; taps made on this screen are not carried over.
                if (selected != null) {
                    for (PassengerEntity selectedEntity : selected) {
                        for (PassengerEntity passengerEntity : passengerEntities) {
                            if (passengerEntity.getId().equals(selectedEntity.getId())) {
                                passengerEntity.setSelect(true);
                            }
                        }
                    }
                }
                passengerAdapter.addList(passengerEntities);
                // An empty adapter shows the 暂无联系人 text instead of the list.
                if (passengerAdapter.getCount() == 0) {
                    noResult.setVisibility(View.VISIBLE);
                    noResult.setText("暂无联系人");
                } else {
                    noResult.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 添加乘客或确认选择
     *
     * @param v 被点击的view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the title-bar right button and the add row open the same add screen.
            case R.id.btn_title_right:
                startActivityForResult(AddPassengerActivity.class, "新增联系人", REQUEST_ADD);
                break;
            case R.id.add_passenger_layout:
                startActivityForResult(AddPassengerActivity.class, "新增联系人", REQUEST_ADD);
                break;
            case R.id.confirm:
                // This local hides the field of the same name and gathers the entities checked
                // now.
                List<PassengerEntity> selected = new ArrayList<>();
                for (PassengerEntity passengerEntity : passengerAdapter.getList()) {
                    if (passengerEntity.isSelect()) {
                        selected.add(passengerEntity);
                    }
                }
                if (selected.size() > 0) {
                    // The caller's own intent is returned, with the chosen list added as a
                    // Serializable extra.
                    Intent data = getIntent();
                    data.putExtra("passengers", (Serializable) selected);
                    setResult(RESULT_OK, data);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
        }
    }

    private void search() {
        String searchStr = "";
        if (TextUtils.isEmpty(searchStr)) {
            showToast("请输入要搜索的目标");
        } else {
            List<PassengerEntity> target = new ArrayList<>();
            for (PassengerEntity passengerEntity : passengerEntities) {
                if (passengerEntity.getName().contains(searchStr) || passengerEntity.getMobile().contains(searchStr)) {
                    target.add(passengerEntity);
                }
            }
            passengerAdapter.addList(target);
            if (passengerAdapter.getCount() == 0) {
                noResult.setVisibility(View.VISIBLE);
                noResult.setText("暂无结果");
            } else {
                noResult.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the given screen with its title only, which is used for adding a passenger.
     */
    private void startActivityForResult(Class<?> clazz, String title, int requestCode) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("title", title);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the overload above, but also passes the passenger to edit.
     */
    private void startActivityForResult(Class<?> clazz, String title, int requestCode, Serializable passenger) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("title", title);
        intent.putExtra("passenger", passenger);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whether from adding or from editing, triggers a full reload from the
        // server.
        if (resultCode == RESULT_OK) {//如果更新或者修改了联系人,则重新刷新列表
            refreshList();
        }
    }
}
