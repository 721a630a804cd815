/*
 * One banner page: a FrameLayout with a full-size, center-cropped ImageView that loads the
 * entity's thumbnail through Universal Image Loader using the shared home banner options.
 * setEntity must come before clicks do anything. A click then opens WebViewActivity with the
 * entity's detail link, titled with a fixed news label for news entries and with the entity's own
 * title otherwise.
 */
package com.talvetro.view.BannerCycle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvetro.WebViewActivity;
import com.talvetro.entity.index.BannerEntity;
import com.ww.util.Constants;

/**
 * 轮播图的一页：显示图片，点击打开它的详情链接
 */
public class BannerLayout extends FrameLayout implements View.OnClickListener {

    private final ImageView mImageView;
    private BannerEntity mEntity;

    public BannerLayout(Context context) {
        super(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The whole page, not only the image, receives clicks.
        setOnClickListener(this);
    }

    public void setEntity(BannerEntity entity) {
        mEntity = entity;
        // entity must not be null here; its title doubles as the image's accessibility
        // description.
        mImageView.setContentDescription(entity.getTitle());
        ImageLoader.getInstance().displayImage(entity.getFile_thumb(), mImageView, Constants.home_banner_opt);
    }

    public BannerEntity getEntity() {
        return mEntity;
    }

    @Override
    public void onClick(View v) {
        // Clicks before setEntity, or on entries with an empty detail link, are ignored.
        if (mEntity == null || TextUtils.isEmpty(mEntity.getDetail_link())) {
            return;
        }
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("title", mEntity.isNews() ? "新闻详情" : mEntity.getTitle());
        intent.putExtra("url", mEntity.getDetail_link());
        getContext().startActivity(intent);
    }
}
