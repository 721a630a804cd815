/*
 * Binds NewsEntity items to rows with a thumbnail from the shared ImageLoader plus title and
 * summary text. item_news is the default layout. The three constructors differ only in the layout
 * and in whether a starting list is handed to ABaseAdapter. Every row uses a NewsItem holder.
 */
package com.talvetro.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.entity.index.NewsEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

import java.util.List;

public class NewsAdapter extends ABaseAdapter<NewsEntity> {
    /**
     * Assigned by the field initialiser, so it is ready before any constructor body runs or any
     * row binds.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public NewsAdapter(Context context, int resId) {
        super(context, resId);
    }

    /**
     * Takes a raw List and passes it straight to the base adapter. Its items are treated as
     * NewsEntity when rows bind.
     */
    public NewsAdapter(Context context, List listData, int resId) {
        super(context, listData, resId);
    }

    public NewsAdapter(Context context) {
        this(context, R.layout.item_news);
    }

    @Override protected IViewHolder getViewHolder(int position) {
        return new NewsItem();
    }

    private final class NewsItem extends IViewHolder<NewsEntity> {

        private ImageView imageView;
        private TextView titleTextView;
        private TextView contentTextView;

        @Override
        public void initView() {
            imageView = findView(R.id.newsImageView);
            titleTextView = findView(R.id.newsTitle);
            contentTextView = findView(R.id.newsContent);
        }

        @Override
        public void buildData(int position, NewsEntity news) {

            // A null entry is skipped, leaving every view in the row unchanged.
            if (news == null)
                return;
            // The display options come from BaseApplication with default_small passed in. The
            // image arrives later than the two texts set below.
            imageLoader.displayImage(news.getFile_thumb(), imageView, BaseApplication.getDisplayImageOptions(R.drawable.default_small));
            titleTextView.setText(news.getTitle());
            contentTextView.setText(news.getSummary());
        }
    }
}
