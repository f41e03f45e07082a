/*
 * File helpers: write a bitmap as full-quality JPEG into a folder, and delete a file or a whole
 * tree.
 */
package com.lorbera.framework.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 以 JPEG 保存到 dir/fileName，失败返回 null
     */
    public static File saveBitmap(String dir, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        // The mkdirs result is ignored; if the folder cannot be made, opening the stream throws
        // and null is returned.
        folder.mkdirs();
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            TLog.i("FileUtils", "saveBitmap failed: " + e.getMessage());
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

    /**
     * 删除文件或整个目录
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so files are deleted directly and directories
        // only after their contents, since a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
