// Stand-in for the PhotoPicker library's FileUtils: saves bitmaps into the pictures folder and resolves picked uris.
package me.iwf.photopicker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {

    public interface Callback {
        void onSuccess(String path);

        void onFailure(String errorMsg);
    }

    /** Writes the bitmap as a JPEG file into the pictures folder and hands back its path. */
    public static void saveBitmapToPhotoAlbum(Context context, Bitmap bitmap, Callback callback) {
        String path = save(context, bitmap);
        if (path != null) {
            callback.onSuccess(path);
        } else {
            callback.onFailure("图片保存失败");
        }
    }

    /** Downloads the image off the main thread and saves it as saveBitmapToPhotoAlbum does. */
    public static void downloadBitmap(final Context context, final String url, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    try {
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = conn.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            if (bitmap != null) {
                                path = save(context, bitmap);
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception ignored) {
                    path = null;
                }
                final String result = path;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure("图片下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    /** The file path behind a file:// or content:// uri; content without a path is copied into the cache. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ignored) {
            // The provider has no data column; the content is copied below.
        }
        try {
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            InputStream in = resolver.openInputStream(uri);
            if (in == null) return null;
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private static String save(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) return null;
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return ok ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
