/*
 * Shows a list of notices in one AlertDialog, one notice per ViewPager page, with the current
 * notice's title above the pager. setmData copies the notices and sets count, and show() builds
 * the pages and wires the arrows and exit button only when count is above zero. The inner adapter
 * reads the outer count and mData-derived lists, so page count, titles and contents all share the
 * same indexes.
 */
package com.talvetro.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.index.IndexEntity;
import com.ww.util.Debug;
import com.ww.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页弹框
 */
public class MainDialog {
    private Context context;
    private AlertDialog ad;
    private ViewPager viewPager;
    /**
     * A private list whose contents setmData replaces in place; getmData returns this live list
     * rather than a copy.
     */
    private List<IndexEntity.NoticeEntity> mData = new ArrayList<>();
    /**
     * Number of notices, set by setmData; it is the adapter's page count and is what show() checks
     * before doing anything.
     */
    private int count = 0;
    private ArrayList<View> views;
    private int max_count = Integer.MAX_VALUE;

    public MainDialog(Context context) {
        this.context = context;
        // Created once and reused, so repeated show() calls reuse the same dialog and only rebuild
        // its contents.
        ad = new AlertDialog.Builder(context).create();
    }

    public List<IndexEntity.NoticeEntity> getmData() {
        return mData;
    }

    public int getNoticeCount() {
        return mData.size();
    }

    public void setmData(List<IndexEntity.NoticeEntity> mData) {
        this.mData.clear();
        this.mData.addAll(mData);
        // Equals the size of the copied list, so count and mData stay in step after each call.
        count = mData.size();
    }

    public void show() {
        // Does nothing while the dialog is open or there are no notices, so a second call never
        // rebuilds a visible dialog.
        if (!ad.isShowing() && count > 0) {
            Debug.logError("show");
            // The custom layout is installed after show(), once the dialog has built its window,
            // so it replaces the dialog's own content.
            ad.show();
            Window window = ad.getWindow();
            View content = LayoutInflater.from(context).inflate(R.layout.dialog_main, null);
            ScreenUtil.initScale(content);
            window.setContentView(content);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A fully transparent background lets only the inflated layout be seen over the
            // screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            viewPager = (ViewPager) window.findViewById(R.id.viewpager);
            final ImageView imgLeft = (ImageView) window.findViewById(R.id.image_left);
            final ImageView imgRight = (ImageView) window.findViewById(R.id.image_right);
            final TextView title = (TextView) window.findViewById(R.id.mainNoticeTitle);
            // Pages are inflated fresh on each show(), so nothing from a previous showing is
            // reused.
            views = new ArrayList<>();
            ArrayList<String> mContentList = new ArrayList<>();

            // views and mContentList share indexes: page i shows notice i.
            for (int i = 0; i < mData.size(); i++) {
                View view = LayoutInflater.from(window.getContext()).inflate(R.layout.item_dialog_main, null);
                ScreenUtil.initScale(view);
                views.add(view);
                mContentList.add(mData.get(i).getContent());
            }
            // The adapter keeps references to these two lists, and both share indexes with mData.
            viewPager.setAdapter(new MainDialogAdapter(window.getContext(), mContentList, views));
            viewPager.setCurrentItem(0);
            // The pager starts on page 0, where there is nothing to go back to.
            imgLeft.setVisibility(View.INVISIBLE);
            // count above zero, checked on entry, means mData has at least one element here.
            title.setText(mData.get(0).getTitle());
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // position is always below count because getCount returns count, so the modulo
                    // leaves it unchanged; with three notices, page 2 maps to notice 2.
                    int realPosition = position % count;
                    title.setText(mData.get(realPosition).getTitle());
                    // With three notices: page 0 hides the left arrow, page 2 hides the right
                    // arrow, and page 1 shows both.
                    if (position == 0) {
                        imgLeft.setVisibility(View.INVISIBLE);
                    } else {
                        imgLeft.setVisibility(View.VISIBLE);
                    }
                    if (position == count - 1) {
                        imgRight.setVisibility(View.INVISIBLE);
                    } else {
                        imgRight.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            ImageView imageExit = (ImageView) window.findViewById(R.id.exit);
            imageExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });

            imgLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left arrow is hidden on the first page, so this normally moves to an
                    // earlier page only.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            });
            imgRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            });
            // Sets the starting state of the right arrow: with one notice neither arrow shows,
            // otherwise the right arrow shows and the left stays hidden from above.
            if (count <= 1) {
                imgRight.setVisibility(View.INVISIBLE);
                imgLeft.setVisibility(View.INVISIBLE);
            } else {
                imgRight.setVisibility(View.VISIBLE);
            }
        }
    }

    public void dismiss() {
        // Dismisses only an open dialog, so calling it when nothing is shown has no effect.
        if (ad.isShowing()) {
            ad.dismiss();
        }
    }


    /**
     * Hands out prebuilt views instead of inflating, so each page's view comes from the list built
     * in show().
     */
    private class MainDialogAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<View> views;
        private ArrayList<String> mContentList;

        public MainDialogAdapter(Context context, ArrayList<String> list, ArrayList<View> views) {
            mContext = context;
            mContentList = list;
            this.views = views;
        }

        @Override
        public int getCount() {
            // Reads the outer count rather than its own lists, so it always matches the number set
            // by setmData.
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the page to its list index; as position stays below count this is the position
            // itself.
            int realPosition = position % count;
            View view = views.get(realPosition);
            container.addView(view);
            TextView textView = (TextView) view.findViewById(R.id.mainNoticeContent);
            // Notice content is rendered as HTML markup, so tags in it become formatting rather
            // than literal text.
            textView.setText(Html.fromHtml(mContentList.get(realPosition)));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int realPosition = position % count;
            // Removes the same view instantiateItem added for this position, so a page can be
            // added again later.
            container.removeView(views.get(realPosition));
        }


    }
}
