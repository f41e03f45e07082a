// Stand-in for XGallery: a ViewPager of pages.
package com.xgallery.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class XGallery extends ViewPager {

    public XGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelection(int position, boolean smoothScroll) {
        setCurrentItem(position, smoothScroll);
    }
}
