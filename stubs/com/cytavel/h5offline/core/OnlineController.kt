// Stand-in for the H5 offline SDK's package download (com.cytavel.h5offline, not served): the app
// has no offline package server, so a request learns of no remote package (an empty list) and no
// page is served offline; pages load online.
package com.cytavel.h5offline.core

import com.cytavel.h5offline.core.vo.RemoteOfflineInfo

class OnlineController {

    interface DownloadCallback {
        fun onFailure(throwable: Throwable)
        fun onSuccess(result: MutableList<RemoteOfflineInfo>)
    }

    /** Fetches the named packages; reports the remote packages found (none here). */
    fun download(pkgNames: List<String>, callback: DownloadCallback?) {
        callback?.onSuccess(mutableListOf())
    }
}
