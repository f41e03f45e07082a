/*
 * Turns image files into smaller JPEG copies. compressImage reads the size first to choose a
 * power-of-two sample, decodes at that sample, scales the long side down to MAX_SIDE if still
 * larger, and hands the bitmap to saveJpeg. compressImageList runs this on the calling thread for
 * many paths. compressImageAsync runs it on a new thread and delivers through the nested Callback
 * on the UI thread.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorbera.framework.config.BaseAppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：长边不超过 MAX_SIDE，JPEG 质量 QUALITY，写入临时缓存目录
 */
public class CompressImageUtil {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * 逐张压缩（耗时，放在子线程调用）；任一张失败返回 null
     */
    public static List<File> compressImageList(Context context, ArrayList<String> paths) {
        List<File> files = new ArrayList<>();
        if (paths == null) {
            return null;
        }
        // All or nothing: one bad path aborts the list, and files already written for earlier
        // paths stay on disk.
        for (String path : paths) {
            File file = compressImage(path);
            if (file == null) {
                return null;
            }
            files.add(file);
        }
        return files;
    }

    /**
     * 子线程压缩，结果回到主线程
     */
    public static void compressImageAsync(final Activity activity, final String path, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = compressImage(path);
                // The result is delivered on the UI thread, so the callback may touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            callback.onSuccess(file);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    private static File compressImage(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read and no pixels are allocated; a file that
        // is not a decodable image leaves non-positive sizes.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while halving again still keeps the long side at or above MAX_SIDE.
        // Example: 5000x3000 stops at sample 2 (5000/4 = 1250 < 1280) and decodes to about
        // 2500x1500; a 2000-pixel image keeps sample 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            // Example: a 2500x1500 decode gives scale 0.512 and a 1280x768 result.
            float scale = (float) MAX_SIDE / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap may return the same bitmap, which must not be recycled while
            // still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // The regex drops only the last extension, so "IMG_1.png" becomes
        // "compress_<millis>_IMG_1.jpg".
        String name = "compress_" + System.currentTimeMillis() + "_" + new File(path).getName().replaceAll("\\.[^.]*$", "") + ".jpg";
        File file = saveJpeg(bitmap, name);
        // saveJpeg does not recycle, so the bitmap is freed here whether or not saving worked.
        bitmap.recycle();
        return file;
    }

    private static File saveJpeg(Bitmap bitmap, String name) {
        File file = new File(BaseAppConstants.getTempCachePath(), name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            return file;
        } catch (IOException e) {
            TLog.i("CompressImageUtil", "compress failed: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public interface Callback {
        void onSuccess(Object target);

        void onFailure();
    }
}
