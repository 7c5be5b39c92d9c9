package com.cytavel.versionupdate.module.checker

import com.cytavel.versionupdate.module.manager.IUpdate

/**
 * Finds out whether a newer version is out and tells the update proxy.
 */
interface IUpdateChecker {
    fun checkVersion(params: MutableMap<String, Any?>, updateProxy: IUpdate)
    fun onBeforeCheck()
    fun onAfterCheck(hasUpdate: Boolean)
}
