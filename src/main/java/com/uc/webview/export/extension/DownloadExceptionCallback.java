/*
 * Setup callback for download errors: each value it receives is cast to SetupResult and passed,
 * tagged "downloadException", to UCCore.access$8400 together with the host's operationViewLazy.
 */
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.uc.webview.export.internal.setup.SetupResult;

@MpaasClassInfo(BundleName = "android-phone-wallet-nebulaucsdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-nebulaucsdk")
final class DownloadExceptionCallback implements ValueCallback {
    /**
     * operationViewLazy is read through this reference on every call, so its current value is
     * used, not the one at construction.
     */
    final ExtensionHost host;

    DownloadExceptionCallback(ExtensionHost host) {
        this.host = host;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A value that is not a SetupResult fails the cast with ClassCastException; a null value
        // passes the cast unchanged.
        UCCore.access$8400("downloadException", (SetupResult) obj, this.host.operationViewLazy);
    }
}
