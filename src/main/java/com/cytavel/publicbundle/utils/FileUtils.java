package com.cytavel.publicbundle.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * File deletion and bitmap compression.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The app's cache folder, external when there is one, ending in a separator.
     */
    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath() + File.separator;
    }

    /**
     * Deletes file, and everything under it when it is a folder. Returns false when it is absent.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deletePath(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * Encodes bitmap as JPEG, lowering the quality by 10 a step (down to 10) until it takes no
     * more than maxSizeKb, and returns the decoded result.
     */
    public static Bitmap compressBitmap(double maxSizeKb, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024.0 > maxSizeKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
