/*
 * Lists NoticeEntity items with their title and creation time. When is_read equals "1", both text
 * views are put in the selected state to mark the notice as read. readId lets a caller mark one
 * notice read by its id and redraw the list.
 */
package com.talvetro.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.index.NoticeEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class NoticeAdapter extends ABaseAdapter<NoticeEntity> {

    public NoticeAdapter(Context context, int resId) {
        super(context, resId);
    }

    public NoticeAdapter(Context context) {
        this(context, R.layout.item_notice);
    }

    /**
     * Stops at the first matching id, so only the first of any duplicate ids is marked. The list
     * is refreshed even when nothing matched. Each stored id must be non-null, since equals is
     * called on it.
     */
    public void readId(String id) {
        for (NoticeEntity noticeEntity : listData) {
            if (noticeEntity.getId().equals(id)) {
                noticeEntity.setIs_read("1");
                break;
            }
        }
        notifyDataSetChanged();
    }


    @Override
    protected IViewHolder<NoticeEntity> getViewHolder(int position) {
        return new NoticeHolder();
    }

    private class NoticeHolder extends IViewHolder<NoticeEntity> {

        private TextView content, time;

        @Override
        public void initView() {
            content = findView(R.id.content);
            time = findView(R.id.time);
        }

        @Override
        public void buildData(int position, NoticeEntity obj) {
            // Any is_read value other than "1", such as "0", shows as unread. A null value throws
            // here.
            final boolean isRead = obj.getIs_read().equals("1");
            content.setText(obj.getTitle());
            time.setText(obj.getDt_create());
            content.setSelected(isRead);
            time.setSelected(isRead);

        }
    }
}
