/*
 * Runs the version check as an asynchronous HTTP post of the given params through an
 * HttpUpdateService that is created lazily on the first check. Either outcome first notifies the
 * configured onCheckUpdateListener through onAfterCheck. On success the gray test id is saved and
 * the proxy is sent to findNewVersion or noNewVersion according to isHasUpdate. On error, code
 * 2000 and the throwable's message go to UpdateUtils.
 */
package com.cytavel.versionupdate.module.checker

import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.module.httpservice.HttpUpdateService
import com.cytavel.versionupdate.module.httpservice.IHttpUpdateService
import com.cytavel.versionupdate.module.manager.IUpdate
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.utils.UpdateUtils

class DefaultUpdateChecker : IUpdateChecker {

    private val httpUpdateService by lazy { HttpUpdateService() }

    override fun checkVersion(params: MutableMap<String, Any?>, updateProxy: IUpdate) {
        httpUpdateService.asyncPost(params, object : IHttpUpdateService.Callback {
            override fun onError(throwable: Throwable?) {
                // Here false means the request failed, not that there was no update.
                onAfterCheck(false)
                UpdateUtils.onUpdateError(2000, throwable?.message)
            }

            override fun onSuccess(updateInfo: UpdateInfo) {
                onAfterCheck(true)
                GraynessRecord.saveTestId(InitDataHolder.context, updateInfo)
                updateInfo.let {
                    if (it.isHasUpdate) {
                        updateProxy.findNewVersion(it, updateProxy)
                    } else {
                        updateProxy.noNewVersion(null, it)
                    }
                }
            }
        })
    }

    override fun onAfterCheck(hasUpdate: Boolean) {
        InitDataHolder.appConfig.onCheckUpdateListener?.onAfterCheck(hasUpdate)
    }

    override fun onBeforeCheck() {
        InitDataHolder.appConfig.onCheckUpdateListener?.onBeforeCheck()
    }
}
