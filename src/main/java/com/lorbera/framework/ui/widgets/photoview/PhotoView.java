/*
 * An image view that always shows the whole picture centred.
 */
package com.lorbera.framework.ui.widgets.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 整图居中显示的图片，点击事件由 PhotoViewAttacher 接管
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has read the layout attributes, so a scaleType given in XML is
        // overridden.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
