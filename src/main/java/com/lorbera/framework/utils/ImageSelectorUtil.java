/*
 * Camera capture and Uri-to-path resolution around this app's FileProvider. Its authority is the
 * package name plus ".fileProvider" and must match the provider the app declares.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.lorbera.framework.config.BaseAppConstants;

import java.io.File;
import java.util.List;

public class ImageSelectorUtil {

    /**
     * 拍照结果的请求码
     */
    public static final int REQUEST_CAMERA = 1112;

    /**
     * 打开相机拍照，照片写入临时缓存目录；返回照片的 Uri
     */
    public static Uri modifyFromCamara(Activity activity) {
        // The file is not created here; the camera app writes it through the Uri.
        File file = new File(BaseAppConstants.getTempCachePath(), "camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, getAuthority(activity), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app write to the content Uri it receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        // Callers keep this Uri to find the photo when the REQUEST_CAMERA result comes back.
        return uri;
    }

    /**
     * Uri 转文件路径：file、本应用 FileProvider 的 Uri，以及带 _data 列的内容 Uri
     */
    public static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (getAuthority(context).equals(uri.getAuthority())) {
            List<String> segments = uri.getPathSegments();
            // Own-provider Uris whose first segment is "cache" map into the cache directory: a
            // path cache/a/b.jpg resolves to cacheDir/a/b.jpg.
            if (segments.size() > 1 && "cache".equals(segments.get(0))) {
                return new File(context.getCacheDir(), TextUtils.join(File.separator, segments.subList(1, segments.size()))).getAbsolutePath();
            }
        }
        Cursor cursor = null;
        try {
            // Other Uris fall back to the _data column; providers without it give no row or throw,
            // and both end in null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            TLog.i("ImageSelectorUtil", "query path failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String getAuthority(Context context) {
        return context.getPackageName() + ".fileProvider";
    }
}
