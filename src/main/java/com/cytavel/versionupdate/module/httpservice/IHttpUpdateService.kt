package com.cytavel.versionupdate.module.httpservice

import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * Asks the server for the update info.
 */
interface IHttpUpdateService {
    fun asyncGet(params: Map<String, Any?>?, callBack: Callback)
    fun asyncPost(params: Map<String, Any?>?, callBack: Callback)

    interface Callback {
        fun onSuccess(updateInfo: UpdateInfo)
        fun onError(throwable: Throwable?)
    }
}
