package com.cytavel.publicbundle.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap scaling.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Scales bitmap to newWidth x newHeight pixels.
     */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
        return zoomImage(bitmap, (double) newWidth, (double) newHeight);
    }
}
