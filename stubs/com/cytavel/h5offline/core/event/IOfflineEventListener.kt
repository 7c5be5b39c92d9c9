// Stand-in for the H5 offline SDK's event listener (com.cytavel.h5offline, not served): what a
// listener hears about pages, offline routing and package downloads.
package com.cytavel.h5offline.core.event

import android.net.Uri
import android.webkit.WebView
import com.cytavel.h5offline.core.vo.LocalOfflineInfo
import com.cytavel.h5offline.core.vo.OfflinePkg
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo
import com.cytavel.h5offline.core.vo.RouterResponse

interface IOfflineEventListener {
    /** A page starts loading; pkg is the offline package serving it, null when it loads online. */
    fun onPageStarted(view: WebView, url: String, pkg: OfflinePkg?)
    fun onPageFinished(view: WebView, url: String, pkg: OfflinePkg?)
    fun onRemoteInfo(remoteOfflineInfo: RemoteOfflineInfo, isPrevious: Boolean)
    fun onRouteResponse(uri: Uri, response: RouterResponse)
    fun onDownloadStart(remoteOfflineInfo: RemoteOfflineInfo)
    fun onRouteStart(uri: Uri)
    fun onLocalInfos(offlineInfos: MutableList<LocalOfflineInfo>)
    fun onDownloadError(pkgName: String, error: Throwable)
    fun onPkgReady(pkgName: String, pkgPath: OfflinePkg?, code: Int)
    fun onRouteHit(uri: Uri)
    fun onDownloadSuccess(remoteOfflineInfo: RemoteOfflineInfo)
    fun onRouteMiss(uri: Uri)
    fun onUnzipSuccess(remoteOfflineInfo: RemoteOfflineInfo)
    fun onRouteError(uri: Uri)
}
