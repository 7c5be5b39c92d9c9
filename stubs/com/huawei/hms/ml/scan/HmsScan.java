// Stand-in for the HMS Scan Kit's scan result (com.huawei.hms.ml.scan.HmsScan), which no registry
// serves: the text a code held, where it stood in the frame, and the frame when asked for.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class HmsScan {
    public String originalValue;
    public Bitmap originalBitmap;
    private final Rect borderRect;

    public HmsScan(String originalValue, Rect borderRect, Bitmap originalBitmap) {
        this.originalValue = originalValue;
        this.borderRect = borderRect;
        this.originalBitmap = originalBitmap;
    }

    public Rect getBorderRect() {
        return borderRect;
    }
}
