/*
 * Manages the user's saved addresses: one home entry, one work entry and a list of other places.
 * The list is fetched once from the server and split by type between the home row, the work row
 * and the list adapter. Every add, edit or delete goes through a picker screen started for a
 * result, then a save or delete request. Request codes tie each picker launch to its handler in
 * onActivityResult. After each save the server-issued id is written back onto the entity, so later
 * saves of the same entry carry it.
 */
package com.talvetro.acty.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.map.MapSelectedPlaceActivity;
import com.talvetro.adapter.user.AddressAdapter;
import com.talvetro.click.BackClick;
import com.talvetro.entity.AddressEntity;
import com.talvetro.entity.PlaceEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.view.NoScrollListView;

import java.util.List;

public class AddressActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult: home and work edit
     * the fixed rows, modify edits a list row, and add creates a new list row.
     */
    private static final int REQUEST_PLACE_HOME = 1;
    private static final int REQUEST_PLACE_WORK = 2;
    private static final int REQUEST_PLACE_MODIFY = 3;
    private static final int REQUEST_PLACE_ADD = 9;

    /**
     * Holds the full server list until setData runs, then only the entries that are neither home
     * nor work; that same list object is handed to the adapter.
     */
    private List<AddressEntity> addressEntities;
    /**
     * Entries of type "1" and "2". Each is null until loaded or first chosen, and while null a
     * click on its row opens the picker in add mode.
     */
    private AddressEntity homeAddress;
    private AddressEntity workAddress;

    private TextView mRightTextView;
    private NoScrollListView mListView;

    private AddressAdapter adapter;
    private LinearLayout home, work;
    private TextView work_address, home_address;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initView() {
        setTitle("常用地址管理");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        mRightTextView = setRightText("增加");
        mListView = findView(R.id.addressListView);
        home = findView(R.id.home);
        work = findView(R.id.work);
        work_address = findView(R.id.work_address);
        home_address = findView(R.id.home_address);
    }

    @Override
    protected void initListener() {
        addListeners(mRightTextView, home, work);
        // A long press asks for confirmation, then deletes the entry at the pressed position on
        // the server. The entry leaves the adapter only after the request succeeds. Returning true
        // keeps the press from also firing a normal click.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogUtils.showNotice(AddressActivity.this, "确定删除此地址?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserApi.addressDelete(adapter.getItem(position).getId(), new HttpCallback(AddressActivity.this, true) {
                            @Override
                            public void resultSuccess(ResponseBean response) {
                                showToast(response.getMessage());
                                adapter.delItem(adapter.getItem(position));
                            }
                        });
                    }
                }, "取消", null);

                return true;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a list row opens the picker in edit mode with the row index as the
                // "position" extra; modifyPlace looks for a "position" extra in the returned
                // Intent to pick the item to change.
                Intent intent = new Intent(AddressActivity.this, MapSelectedPlaceActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("title", "修改地址");
                intent.putExtra("hint", "输入详细地址");
                startActivityForResult(intent, REQUEST_PLACE_MODIFY);
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new AddressAdapter(this);
        mListView.setAdapter(adapter);
        // The adapter is attached before getData because the response callback adds rows to it.
        getData();
    }

    private void getData() {
        UserApi.addressList(new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                // The "address_list" field of the response data is a JSON array string, parsed
                // into entities that setData then distributes.
                addressEntities = JSON.parseArray(response.getData().getString("address_list"), AddressEntity.class);
                setData();
            }
        });
    }

    private void setData() {
        // If several entries share type "1" or "2", the last one in the list wins, and only that
        // one is removed below; the others stay in the general list.
        for (AddressEntity addressEntity : addressEntities) {
            if (addressEntity.getType().equals("1")) homeAddress = addressEntity;
            if (addressEntity.getType().equals("2")) workAddress = addressEntity;
        }
        if (homeAddress != null) {
            home_address.setText(homeAddress.getName());
            // Removing the home and work entries keeps each one only in its own row.
            addressEntities.remove(homeAddress);
        }
        if (workAddress != null) {
            work_address.setText(workAddress.getName());
            addressEntities.remove(workAddress);
        }
        adapter.addList(addressEntities);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                // The second argument only switches the picker title between add and edit;
                // onActivityResult chooses the handler by request code alone.
                selectPlace(REQUEST_PLACE_HOME, homeAddress == null);
                break;
            case R.id.work:
                selectPlace(REQUEST_PLACE_WORK, workAddress == null);
                break;
            case R.id.text_right:
                selectPlace(REQUEST_PLACE_ADD, true);
                break;
        }
    }

    private void selectPlace(int requestType, boolean add) {
        Intent intent = new Intent(this, MapSelectedPlaceActivity.class);
        intent.putExtra("title", add ? "增加地址" : "修改地址");
        intent.putExtra("hint", "输入详细地址");
        startActivityForResult(intent, requestType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens when the picker is cancelled or returns no extras; the chosen place
        // comes back serialised under "PlaceEntity".
        if (resultCode == RESULT_OK && data.getExtras() != null) {
            PlaceEntity entity = (PlaceEntity) data.getSerializableExtra("PlaceEntity");
            switch (requestCode) {
                case REQUEST_PLACE_HOME:
                    changeHomePlace(entity);
                    break;
                case REQUEST_PLACE_MODIFY:
                    modifyPlace(entity, data.getIntExtra("position", -1));
                    break;
                case REQUEST_PLACE_WORK:
                    changeWorkPlace(entity);
                    break;
                case REQUEST_PLACE_ADD:
                    addPlace(entity);
                    break;
            }
        }
    }

    private void changeWorkPlace(PlaceEntity entity) {
        // With no work entry yet, a new one is built from the place and marked type "2". Otherwise
        // the existing entity keeps its id and type, and only its name, description and
        // coordinates are replaced.
        if (workAddress == null) {
            workAddress = new AddressEntity(entity);
            workAddress.setType("2");
        } else {
            workAddress.setDesc(entity.getDesc());
            workAddress.setName(entity.getName());
            workAddress.setLoc_lat(entity.getLoc_lat());
            workAddress.setLoc_lon(entity.getLoc_lon());
        }
        // The row shows the new name at once, before the save request answers.
        work_address.setText(workAddress.getName());
        // Coordinates are sent as strings, longitude before latitude; for example 116.4 and 39.9
        // become "116.4" and "39.9". The returned id is stored so the next change to this row
        // sends it.
        UserApi.addressSave(workAddress.getId(), workAddress.getName(), workAddress.getDesc(), workAddress.getType(), workAddress.getLoc_lon() + "", workAddress.getLoc_lat() + "", new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                workAddress.setId(response.getData().getString("id"));
                showToast(response.getMessage());
            }
        });
    }

    private void changeHomePlace(PlaceEntity entity) {
        // Same flow as changeWorkPlace, for the home row and type "1".
        if (homeAddress == null) {
            homeAddress = new AddressEntity(entity);
            homeAddress.setType("1");
        } else {
            homeAddress.setDesc(entity.getDesc());
            homeAddress.setName(entity.getName());
            homeAddress.setLoc_lat(entity.getLoc_lat());
            homeAddress.setLoc_lon(entity.getLoc_lon());
        }
        home_address.setText(homeAddress.getName());
        UserApi.addressSave(homeAddress.getId(), homeAddress.getName(), homeAddress.getDesc(), homeAddress.getType(), homeAddress.getLoc_lon() + "", homeAddress.getLoc_lat() + "", new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                homeAddress.setId(response.getData().getString("id"));
                showToast(response.getMessage());
            }
        });
    }

    private void addPlace(PlaceEntity entity) {
        final AddressEntity address = new AddressEntity(entity);
        // Other places use type "9", which setData leaves in the general list on the next load.
        address.setType("9");
        UserApi.addressSave(address.getId(), address.getName(), address.getDesc(), address.getType(), address.getLoc_lon() + "", address.getLoc_lat() + "", new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                address.setId(response.getData().getString("id"));
                // The new entry reaches the list only after the save succeeds, already carrying
                // its server id.
                adapter.addItem(address);
                showToast(response.getMessage());
            }
        });
    }

    private void modifyPlace(PlaceEntity entity, int position) {
        Debug.logError("position:" + position);
        // -1 means the result carried no "position" extra, and the edit is dropped.
        if (position != -1) {
            // The adapter's own item is changed in place, so it holds the new values while the
            // request runs. The list is redrawn only in the success callback.
            final AddressEntity address = adapter.getItem(position);
            address.setDesc(entity.getDesc());
            address.setLoc_lat(entity.getLoc_lat());
            address.setLoc_lon(entity.getLoc_lon());
            address.setName(entity.getName());
            UserApi.addressSave(address.getId(), address.getName(), address.getDesc(), address.getType(), address.getLoc_lon() + "", address.getLoc_lat() + "", new HttpCallback(this, true) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    address.setId(response.getData().getString("id"));
                    showToast(response.getMessage());
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

}
