// Stand-in for the AMap route-sharing SDK (com.amap.sctx, not served): its navigation view, a plain view here.
package com.amap.sctx;

import android.content.Context;
import android.widget.FrameLayout;

public class SCTXNaviView extends FrameLayout {
    public SCTXNaviView(Context context) {
        super(context);
    }
}
