/*
 * Full-screen swipeable viewer for a list of media paths passed in the intent, where a parallel
 * boolean array marks which entries are videos. Each page is inflated with both a PhotoView and a
 * JzvdStd player, and only the matching one is shown. Changing page, pausing and destroying all
 * call JzvdStd.releaseAllVideos, so a video on a page that has left the screen stops playing.
 * Tapping an image page, or the area around the image, closes the viewer.
 */
package com.lorbera.user.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ui.widgets.photoview.PhotoView;
import com.lorbera.framework.ui.widgets.photoview.PhotoViewAttacher;
import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.List;

public class ImageVideoPagerActivity extends FragmentActivity {
    private ViewPager viewPager;
    private ImageView ivBack;
    private TextView tvIndicator;

    /**
     * Replaced in onCreate by the "paths" extra; this initial list only matters when the extra is
     * missing.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Parallel to paths: isVideos[i] marks paths.get(i) as a video.
     */
    private boolean[] isVideos;
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent, full-screen system bars with light status-bar icons, suited to a dark media
        // background.
        ImmersionBar.with(this)
                .transparentBar()
                .statusBarDarkFont(false)
                .fullScreen(true)
                .init();
        setContentView(R.layout.activity_image_video_pager);

        // Extras read by key: "paths", "isVideos" and "position" (default 0).
        paths = getIntent().getStringArrayListExtra("paths");
        isVideos = getIntent().getBooleanArrayExtra("isVideos");
        currentPosition = getIntent().getIntExtra("position", 0);

        // A missing "paths" gives an empty pager with indicator "1/0"; a missing "isVideos" makes
        // every entry an image.
        if (paths == null) paths = new ArrayList<>();
        if (isVideos == null) isVideos = new boolean[paths.size()];

        viewPager = findViewById(R.id.view_pager);
        ivBack = findViewById(R.id.iv_back);
        tvIndicator = findViewById(R.id.tv_indicator);

        ivBack.setOnClickListener(v -> finish());
        // The indicator is 1-based: starting at position 2 of 5 paths shows "3/5".
        tvIndicator.setText((currentPosition + 1) + "/" + paths.size());

        ImageVideoPagerAdapter adapter = new ImageVideoPagerAdapter();
        viewPager.setAdapter(adapter);
        // Set after the adapter is attached, so the requested start page is available to select.
        viewPager.setCurrentItem(currentPosition);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                tvIndicator.setText((position + 1) + "/" + paths.size());
                // Releases any player when the page changes, so swiping away from a video stops
                // it.
                JzvdStd.releaseAllVideos();
            }
        });
    }

    private class ImageVideoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() { return paths.size(); }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.item_image_video_pager, container, false);
            PhotoView photoView = view.findViewById(R.id.photoview);
            JzvdStd videoPlayer = view.findViewById(R.id.videoplayer);
            String path = paths.get(position);
            // Bounds-checked because the array can be shorter than paths: with 3 paths and
            // isVideos of length 2, page 2 is shown as an image.
            boolean isVideo = position < isVideos.length && isVideos[position];

            if (isVideo) {
                videoPlayer.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
                // The player gets the path with an empty title; the same path is then loaded by
                // Glide into the poster, scaled to fit inside it.
                videoPlayer.setUp(path, "", 0);
                videoPlayer.posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(context).load(path).into(videoPlayer.posterImageView);
            } else {
                photoView.setVisibility(View.VISIBLE);
                videoPlayer.setVisibility(View.GONE);
                Glide.with(context).load(path).into(photoView);

                // 图片单击退出
                PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(photoView);
                photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }
                });
                photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finish();
                    }
                });
            }

            // The inflated view is both added and returned, so isViewFromObject's identity check
            // matches it and destroyItem can remove it.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops playback when the activity leaves the foreground; onDestroy does the same as a
        // final release.
        JzvdStd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        JzvdStd.releaseAllVideos();
    }
}
