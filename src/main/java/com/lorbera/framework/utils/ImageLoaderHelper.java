/*
 * Loads remote or local images into an ImageView with Glide. The load is skipped when the view is
 * missing or the context's activity is gone. Remote paths are first completed by
 * CommonUtils.getImageUrl.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 图片加载（Glide）
 */
public class ImageLoaderHelper {

    public static void displayImage(Context context, String url, ImageView imageView) {
        // Zero means no placeholder and no error drawable.
        displayImage(context, url, imageView, 0, 0);
    }

    public static void displayImage(Context context, String url, ImageView imageView, int placeholderRes) {
        displayImage(context, url, imageView, placeholderRes, placeholderRes);
    }

    public static void displayImage(Context context, String url, ImageView imageView, int placeholderRes, int errorRes) {
        if (imageView == null || isDestroy(context)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            // fallback covers a null model, which getImageUrl returns for a null url, so a null
            // url also shows the error image.
            options = options.error(errorRes).fallback(errorRes);
        }
        Glide.with(context).load(CommonUtils.getImageUrl(url)).apply(options).into(imageView);
    }

    public static void displayLocalImage(Context context, String path, ImageView imageView) {
        if (imageView == null || isDestroy(context) || path == null) {
            return;
        }
        Glide.with(context).load(new File(path)).into(imageView);
    }

    /**
     * 页面已关闭（或没有页面）时不再加载
     */
    public static boolean isDestroy(Context context) {
        if (context == null) {
            return true;
        }
        Context base = context;
        // Unwraps ContextWrapper layers until an Activity appears; the self-reference check ends
        // the loop if a wrapper returns itself.
        while (!(base instanceof Activity) && base instanceof ContextWrapper
                && ((ContextWrapper) base).getBaseContext() != base) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            // Glide will not start a load for a destroyed activity, so such a context is reported
            // before Glide is called.
            return activity.isFinishing() || activity.isDestroyed();
        }
        // Non-activity contexts, such as the Application, always count as alive.
        return false;
    }
}
