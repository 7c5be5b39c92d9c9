// Stand-in for Qigsaw (com.iqiyi.android.qigsaw.core.Qigsaw), the dynamic-feature loader that
// adds split APKs' resources to an activity's resources; no registry serves it and this app
// ships no splits, so the resources stay as they are.
package com.iqiyi.android.qigsaw.core;

import android.content.res.Resources;

public final class Qigsaw {
    private Qigsaw() {
    }

    public static void onApplicationGetResources(Resources resources) {
    }
}
