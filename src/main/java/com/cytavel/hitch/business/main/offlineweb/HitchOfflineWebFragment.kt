/*
 * Shows a web page through the offline-package web fragment and, when given a package name,
 * downloads that package through the offline manager and registers an event listener. onCreate
 * reads the arguments that newInstance builds. A failed download sets downloadFailed, and the next
 * onResume clears the flag and downloads again, so there is at most one retry per resume.
 * onDestroy unregisters the listener that initListener registered.
 */
package com.cytavel.hitch.business.main.offlineweb

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import com.cytavel.h5offline.OfflineWebFragment
import com.cytavel.h5offline.core.OfflineManager
import com.cytavel.h5offline.core.OnlineController
import com.cytavel.h5offline.core.event.IOfflineEventListener
import com.cytavel.h5offline.core.event.OfflineEventManager
import com.cytavel.h5offline.core.vo.LocalOfflineInfo
import com.cytavel.h5offline.core.vo.OfflinePkg
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo
import com.cytavel.h5offline.core.vo.RouterResponse
import kotlin.jvm.internal.Ref

class HitchOfflineWebFragment : OfflineWebFragment() {

    companion object {
        const val KEY_URL = "url"
        const val KEY_OFFLINE_PKG_NAME = "offline_pkg_name"

        const val DEFAULT_PKG_NAME = "AppHelloHitchDriverLifeH5"
    }

    private var offlinePkgName: String? = null
    private var eventListener: IOfflineEventListener? = null
    private var url: String = ""
    /**
     * Marked volatile so a write by the download callback, on whatever thread it runs, is visible
     * when onResume reads it.
     */
    @Volatile
    private var downloadFailed = false

    /**
     * Builds a separate fragment that carries url and package name as arguments; the receiver's
     * own fields are untouched.
     */
    fun newInstance(url: String, offlinePkgName: String): HitchOfflineWebFragment {
        return HitchOfflineWebFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_URL, url)
                putString(KEY_OFFLINE_PKG_NAME, offlinePkgName)
            }
        }
    }

    /**
     * Overrides the base hook with an empty body; this fragment's downloads are the ones started
     * in onCreate and retried in onResume.
     */
    override fun checkOfflineUpdate() {
        // Do Nothing.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = arguments?.getString(KEY_URL) ?: ""
        offlinePkgName = arguments?.getString(KEY_OFFLINE_PKG_NAME)
        // With no package name, no download starts and no listener is registered.
        offlinePkgName?.let {
            downloadPkg(it)
            initListener()
        }
    }

    override fun onResume() {
        super.onResume()
        if (downloadFailed) {
            // The flag is cleared before the new download, so a second failure sets it again for
            // the following resume.
            downloadFailed = false
            offlinePkgName?.let { downloadPkg(it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        OfflineEventManager.getInstance().unregisterListener(eventListener)
    }

    private fun initListener() {
        // A mutable boolean holder that the anonymous listener can write; each page start sets it
        // to whether the page came from an offline package.
        val isOfflineLoaded = Ref.BooleanRef()
        eventListener = object : IOfflineEventListener {
            override fun onPageStarted(view: WebView, url: String, pkg: OfflinePkg?) {
                isOfflineLoaded.element = pkg != null
            }

            override fun onPageFinished(view: WebView, url: String, pkg: OfflinePkg?) {
                // nothing to do
            }

            override fun onRemoteInfo(remoteOfflineInfo: RemoteOfflineInfo, isPrevious: Boolean) {
                // nothing to do
            }

            override fun onRouteResponse(uri: Uri, response: RouterResponse) {
                // nothing to do
            }

            override fun onDownloadStart(remoteOfflineInfo: RemoteOfflineInfo) {
                // nothing to do
            }

            override fun onRouteStart(uri: Uri) {
                // nothing to do
            }

            override fun onLocalInfos(offlineInfos: MutableList<LocalOfflineInfo>) {
                // nothing to do
            }

            override fun onDownloadError(pkgName: String, error: Throwable) {
                // nothing to do
            }

            override fun onPkgReady(pkgName: String, pkgPath: OfflinePkg?, code: Int) {
                // nothing to do
            }

            override fun onRouteHit(uri: Uri) {
                // nothing to do
            }

            override fun onDownloadSuccess(remoteOfflineInfo: RemoteOfflineInfo) {
                // nothing to do
            }

            override fun onRouteMiss(uri: Uri) {
                // nothing to do
            }

            override fun onUnzipSuccess(remoteOfflineInfo: RemoteOfflineInfo) {
                // nothing to do
            }

            override fun onRouteError(uri: Uri) {
                // nothing to do
            }
        }
        // Registered once per onCreate that has a package name, and removed in onDestroy through
        // the same eventListener reference.
        OfflineEventManager.getInstance().registerListener(eventListener, false)
    }

    private fun downloadPkg(offlinePkgName: String) {
        OfflineManager.getInstance().getOnlineController().download(listOf(offlinePkgName), object : OnlineController.DownloadCallback {
            override fun onFailure(throwable: Throwable) {
                // 下载失败时重新下载
                downloadFailed = true
            }

            override fun onSuccess(result: MutableList<RemoteOfflineInfo>) {

            }
        })
    }
}
