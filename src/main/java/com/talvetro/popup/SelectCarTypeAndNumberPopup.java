/*
 * Popup with two scrolling lists: car types on the left and the seat numbers of the selected type
 * on the right. setTypes pads both lists with a blank row at each end so that, with three rows in
 * view, the middle row can hold any real item; the scroll listener takes first visible row plus
 * one as the chosen index. Confirm reports the chosen type and number through SelectCarListener,
 * and either button closes the popup.
 */
package com.talvetro.popup;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.charter.ChartedCarNumberAdapter;
import com.talvetro.adapter.charter.ChartedCarTypeAdapter;
import com.talvetro.entity.charter.CarTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectCarTypeAndNumberPopup extends BasePopupWindow implements View.OnClickListener {
    private TextView cancel, confirm;
    private ListView carTypeList, carNumberList;
    private ChartedCarTypeAdapter typeAdapter;
    private ChartedCarNumberAdapter numberAdapter;
    private SelectCarListener listener;
    private List<CarTypeEntity> types;
    /**
     * First visible row of whichever list last reported a scroll; both lists write to this one
     * field.
     */
    private int firstVisiableItem;
    /**
     * Index into the padded types list, so 0 and the last index are blank rows.
     */
    private int typePosition;
    /**
     * Index into the padded number list of the type at typePosition.
     */
    private int numberPosition;

    public SelectCarTypeAndNumberPopup(BaseActivity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_up_get_car_type_and_seat_number;
    }

    /**
     * Example: entities [A, B] become [blank, A, B, blank]; if A has numbers [x, y], A's own list
     * becomes [blank, x, y, blank].
     */
    public void setTypes(List<CarTypeEntity> entities) {
        if (types == null) {
            types = new ArrayList<>();
        }
        // The wrapper list is emptied before padding, so entries from an earlier call do not
        // remain in it.
        types.clear();
        //此处的多次add时的数据皆是空，为了保证可以选中所需数据，所有自己请求回来的数据都要现在外面再包一层
        for (CarTypeEntity entity : entities) {
            // Pads each passed entity's own type list in place, so each call adds another blank at
            // both ends of those lists.
            entity.getTypes().add(new CarTypeEntity.TypesBean(""));
            entity.getTypes().add(0, new CarTypeEntity.TypesBean(""));
        }
        types.add(new CarTypeEntity(""));
        types.addAll(entities);
        types.add(new CarTypeEntity(""));

        setCarTypes(types);
        // Index 1 is the first real type after the leading blank, so the number list starts with
        // that type's numbers.
        setCarNumbers(types.get(1).getTypes());
    }

    @Override
    protected void initViews() {
        cancel = findView(R.id.cancel);
        confirm = findView(R.id.confirm);
        carTypeList = findView(R.id.typeList);
        carNumberList = findView(R.id.numberList);

        // Listeners are attached before the adapters are set.
        initListeners();
        initAdapter();
    }

    public SelectCarListener getListener() {
        return listener;
    }

    public void setListener(SelectCarListener listener) {
        this.listener = listener;
    }

    private void initListeners() {
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // One listener serves both lists and tells them apart by comparing the list it is given
        // with carTypeList.
        ScrollListener scrollListener = new ScrollListener();
        carTypeList.setOnScrollListener(scrollListener);
        carNumberList.setOnScrollListener(scrollListener);
    }

    private void initAdapter() {
        typeAdapter = new ChartedCarTypeAdapter(getContext());
        numberAdapter = new ChartedCarNumberAdapter(getContext());
        carTypeList.setAdapter(typeAdapter);
        carNumberList.setAdapter(numberAdapter);
    }

    private void setCarTypes(List<CarTypeEntity> types) {
        typeAdapter.addList(types);
    }

    private void setCarNumbers(List<CarTypeEntity.TypesBean> numbers) {
        numberAdapter.addList(numbers);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // Cancel closes the popup without calling the listener.
                dismiss();
                break;
            case R.id.confirm:
                selectCarTypeAndSeatNumber();
                dismiss();
                break;

        }
    }

    private void selectCarTypeAndSeatNumber() {
        if (listener != null) {
            // The number is taken from the type at typePosition, so numberPosition must index that
            // type's padded list.
            listener.select(types.get(typePosition), types.get(typePosition).getTypes().get(numberPosition));
        }
    }

    public boolean canShow() {
        // Three rows is the minimum: one real item plus the two blank rows added by setTypes.
        if (typeAdapter != null && typeAdapter.getCount() >= 3 && //在显示拥三占中间 中间显示的就是上下各多一个空“”
                numberAdapter != null && numberAdapter.getCount() >= 3) {
            return true;
        }
        return false;
    }

    /**
     * Snaps each list to whole rows when scrolling stops and keeps typePosition and numberPosition
     * on the middle of three rows.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        /**
         * Last visible row recorded when a finger drag starts, compared when scrolling stops to
         * find the direction.
         */
        int lastVisibleItem;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                lastVisibleItem = absListView.getLastVisiblePosition();
            }
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (lastVisibleItem < absListView.getLastVisiblePosition()) {//如果最后一个正在显示出的小于滑动之后的最后一个显示出，证明是向下滑动，以向下补滑的方式设置
                    // After a downward drag the partly hidden top row is skipped, so the next row
                    // lines up at the top.
                    absListView.setSelection(absListView.getFirstVisiblePosition() + 1);
                } else {//相反的，证明是向上滑动，那么要向上补
                    // After an upward drag the first visible row is brought fully into view at the
                    // top.
                    absListView.setSelection(absListView.getFirstVisiblePosition());
                }


                // Example: with types [blank, A, B, blank], first visible 1 gives size 4 > 3, so
                // typePosition becomes 2 (B) and B's numbers are loaded.
                if (absListView == carTypeList && types != null && types.size() > firstVisiableItem + 2) {
                    //在滑动结束声明选中位置时要进行重新的赋值， 如果距离结尾还有2以上的距离
                    typePosition = firstVisiableItem + 1; //这里主要是防止当滑动到前两个或后两个时的选中的判断，所有选中的数据均是在中间位置两项
                    if (types.get(firstVisiableItem + 1) != null) {
                        setCarNumbers(types.get(firstVisiableItem + 1).getTypes());
                    }
                } else {//如果没有那么就要判断若前边或者后边两项时停止后的选中哪一个
                    // Reached for the number list and also for the type list when fewer than two
                    // rows follow the first visible one.
                    numberPosition = firstVisiableItem + 1;
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Called while the list moves, so the chosen positions follow the middle row
            // continuously rather than only when scrolling stops.
            firstVisiableItem = firstVisibleItem;
            // Same rule as above: type rows reload the number list, and all other cases set
            // numberPosition.
            if (absListView == carTypeList && types != null && types.size() > firstVisibleItem + 2) {
                //同样，在滑动中声明选中位置时要进行实时重新赋值，方法同上
                typePosition = firstVisibleItem + 1;
                if (types.get(firstVisibleItem + 1) != null) {
                    setCarNumbers(types.get(firstVisibleItem + 1).getTypes());
                }
            } else {
                numberPosition = firstVisibleItem + 1;
            }
        }
    }

    /**
     * 监听
     */
    public interface SelectCarListener {
        void select(CarTypeEntity type, CarTypeEntity.TypesBean number);
    }
}
