/*
 * Image carousel that wraps a ViewPager it creates itself; an inner adapter makes one
 * center-cropped ImageView per URL and loads the image through ImageLoaderHelper. setImagesUrl
 * replaces the URL list, rebuilds every page and jumps back to the first, and each page selection
 * is passed to the listener.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorbera.framework.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：左右滑动翻页，翻到第几页（从 0 起）通知 OnPageScrollListener
 */
public class FlyBanner extends FrameLayout {

    private final ViewPager mViewPager;
    /**
     * Read by the adapter; change it only through setImagesUrl so the adapter is notified.
     */
    private final List<String> mImageUrls = new ArrayList<>();
    private OnPageScrollListener mOnPageScrollListener;

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // The generated ID lets the pager save and restore its state, which Android only does for
        // views that have an ID.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new ImageAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mOnPageScrollListener != null) {
                    // Reports the page index, counted from 0, whenever the selected page changes,
                    // by swipe or by setCurrentItem.
                    mOnPageScrollListener.onPageScroll(position);
                }
            }
        });
    }

    public void setImagesUrl(List<String> urls) {
        mImageUrls.clear();
        if (urls != null) {
            mImageUrls.addAll(urls);
        }
        mViewPager.getAdapter().notifyDataSetChanged();
        // Jumps without animation so the banner starts again at the first image.
        mViewPager.setCurrentItem(0, false);
    }

    public void setmOnPageScrollListen(OnPageScrollListener listener) {
        mOnPageScrollListener = listener;
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The pages are the ImageViews themselves, which instantiateItem returns as the key
            // object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHelper.displayImage(container.getContext(), mImageUrls.get(position), imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so new URLs
            // replace old images even at the same positions.
            return POSITION_NONE;
        }
    }

    public interface OnPageScrollListener {
        void onPageScroll(int position);
    }
}
