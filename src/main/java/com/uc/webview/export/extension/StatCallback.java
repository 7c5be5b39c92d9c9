/*
 * Callback that ignores the value it receives, records the "sdk_vdls" stat, and then calls
 * UCCore.access$7600 with the context and parameter map captured at construction.
 */
package com.uc.webview.export.extension;

import android.content.Context;
import android.webkit.ValueCallback;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.uc.webview.export.internal.interfaces.IWaStat;

import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-nebulaucsdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-nebulaucsdk")
final class StatCallback implements ValueCallback {
    final Context context;
    /**
     * Stored without copying, so the caller's later changes to the map are seen when the callback
     * fires.
     */
    final Map params;

    StatCallback(Context context, Map map) {
        this.context = context;
        this.params = map;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The stat is recorded before the forwarding call, so it still counts if that call throws.
        IWaStat.WaStat.stat("sdk_vdls");
        UCCore.access$7600(this.context, this.params);
    }
}
