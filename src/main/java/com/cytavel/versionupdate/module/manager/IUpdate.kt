package com.cytavel.versionupdate.module.manager

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * One update run: check, then offer the new version or report that there is none.
 */
interface IUpdate {
    val context: Context
    fun update()
    fun onBeforeCheck()
    fun checkVersion()
    fun onAfterCheck(hasUpdate: Boolean)
    fun findNewVersion(updateInfo: UpdateInfo, updateProxy: IUpdate)
    fun noNewVersion(msg: String?, updateInfo: UpdateInfo?)
}
