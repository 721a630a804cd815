/*
 * Pop-up with a single scrolling wheel of streets, confirmed through a SelectStreetListener.
 * setStreets wraps the given streets in two empty rows at each end and puts a fixed opt-out entry
 * with id "0" first among the real rows. The ScrollListener snaps the list to whole rows when
 * scrolling stops. On every scroll event it sets streetPosition to the row two above the last
 * visible one, the middle of five. Confirm reports the town at that index and closes; cancel only
 * closes.
 */
package com.talvetro.popup;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.bookticket.TransferStreetListAdapter;
import com.talvetro.lisitener.SelectStreetListener;
import com.talvetro.model.TownModel;

import java.util.ArrayList;
import java.util.List;

public class SelectPickUpStreetPopup extends BasePopupWindow implements View.OnClickListener {
    private ListView street_list;
    private TextView cancel, confirm;

    /**
     * Index into the padded townModels; 2 is the opt-out entry.
     */
    private int streetPosition;
    private TransferStreetListAdapter streetAdapter;

    private List<TownModel> townModels;
    private SelectStreetListener listener;

    public SelectPickUpStreetPopup(BaseActivity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_up_get_street;
    }

    @Override
    protected void initViews() {
        setAnimationStyle(R.style.PopAnimation);
        update();
        cancel = findView(R.id.cancel);
        confirm = findView(R.id.confirm);
        street_list = findView(R.id.street_list);

        initListener();
        initAdapter();

    }

    private void initListener() {
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        ScrollListener scrollListener = new ScrollListener();
        street_list.setOnScrollListener(scrollListener);
    }

    private void initAdapter() {
        streetAdapter = new TransferStreetListAdapter(getContext());
        street_list.setAdapter(streetAdapter);
    }

    public void setStreets(List<TownModel> streets) {
        if (townModels == null)
            townModels = new ArrayList<>();
        // Reuses one list, so each call replaces the previous streets.
        townModels.clear();
        townModels.add(new TownModel());
        townModels.add(new TownModel());
        // Example: two streets give seven entries, with padding at 0, 1, 5 and 6, the opt-out
        // entry at 2 and the streets at 3 and 4.
        townModels.add(new TownModel("0", "暂不选择", "", "0"));
        townModels.addAll(streets);
        townModels.add(new TownModel());
        townModels.add(new TownModel());
        setStreetData(townModels);
    }

    private void setStreetData(List<TownModel> townModels) {
        streetAdapter.addList(townModels);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                selectStreet();
                dismiss();
                break;
        }
    }

    private void selectStreet() {
        // With a null listener, confirm just closes.
        if (listener != null)
            listener.select(townModels.get(streetPosition));
    }

    public boolean canShow() {
        // Six entries means four padding rows, the opt-out entry and at least one street, so an
        // empty street list never counts as showable.
        return streetAdapter != null && streetAdapter.getCount() >= 6;
    }

    private class ScrollListener implements AbsListView.OnScrollListener {
        int lastVisibleItem;
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            if(scrollState==ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                lastVisibleItem=absListView.getLastVisiblePosition();
            }
            if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
                /*改进滚动后正中为被选择的item*/
                boolean isBottom = lastVisibleItem < absListView.getLastVisiblePosition();
                // If the last visible row grew since the touch began, the list moved down, so it
                // snaps one row past the partly hidden top row.
                if (isBottom) {
                    absListView.setSelection(absListView.getFirstVisiblePosition() + 1);
                } else {
                    absListView.setSelection(absListView.getFirstVisiblePosition());
                }
            }

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int lastVisibleItem = absListView.getLastVisiblePosition();
            // The size check requires a full window of five rows from firstVisibleItem, so a short
            // list during layout does not move the selection.
            if (absListView == street_list && townModels != null && townModels.size() >= firstVisibleItem + 5) {
                // Example: with rows 0 to 4 visible, streetPosition is 2, the opt-out entry.
                streetPosition = lastVisibleItem - 2;
            }
        }
    }

    public void setSelectStreetListener(SelectStreetListener listener) {
        this.listener = listener;
    }
}
