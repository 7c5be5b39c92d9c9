package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.core.ModuleItem

/**
 * Brings modules' configs up to date from the config gateway.
 */
interface ConfigUpdater {

    fun updateModuleConfig(moduleCodeArray: Array<String>)

    /** A module as the client holds it: the gateway answers only what changed since dataVersion. */
    data class BaseModuleInfo(val moduleCode: String, val appVersion: String, val dataVersion: Int)

    data class RequestModel(
        val appName: String,
        val platform: String,
        val appVersion: String,
        val osVersion: String,
        val modules: List<BaseModuleInfo>
    )

    interface ConfigUpdateListener {
        fun onUpdateFailed(t: Throwable?)

        fun onUpdateSuccess(body: Map<String, ModuleItem>)
    }

    enum class ModuleUpdateState { UN_UPDATED, UPDATING, UPDATE_SUCCESS, UPDATE_FAILED }
}
