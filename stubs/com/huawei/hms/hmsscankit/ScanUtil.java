// Stand-in for the HMS Scan Kit's picture decoder (com.huawei.hms.hmsscankit.ScanUtil), which no
// registry serves: it finds no code in any picture.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import com.huawei.hms.ml.scan.HmsScan;

public final class ScanUtil {
    private ScanUtil() {
    }

    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, Object options) {
        return new HmsScan[0];
    }
}
