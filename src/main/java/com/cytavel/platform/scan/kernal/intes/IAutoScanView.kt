package com.cytavel.platform.scan.kernal.intes

import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.ubercab.autodispose.rxlifecycle.RxLifecycleInterop

/**
 * A scan page as the scan helpers drive it: its host, its loading state and its scanner.
 */
interface IAutoScanView {

    val activity: Activity

    val context: Context

    fun getScanViewCustomLayout(): RelativeLayout?

    fun showLoading()

    fun hideLoading()

    fun restartScan()

    /** Closes the scan page. */
    fun closeView() {
        activity.finish()
    }

    /**
     * A code that no handler of the page took: opened through the platform's routes, else resolved by
     * the server, until the page is destroyed.
     */
    fun onScanResult(type: Int, result: String) {
        val owner = activity as? LifecycleOwner
        val scope = if (owner == null) ScopeProvider.UNBOUND else RxLifecycleInterop.from(
            AndroidLifecycle.createLifecycleProvider(owner), Lifecycle.Event.ON_DESTROY)
        ScanPlatformUrlHelper.open(this, result, AutoDispose.autoDisposable(scope), null)
    }
}
