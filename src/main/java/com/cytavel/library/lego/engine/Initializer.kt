package com.cytavel.library.lego.engine

import android.content.Context

/**
 * What the host app hands the Lego engine: registered cards and services, config switches, request
 * params, navigation, logging and tracking.
 */
interface Initializer {

    fun <T : Any> getController(controllerClazz: Class<T>?, controllerId: String?): T?

    fun getConfig(key: String): Any?

    fun getCommonParams(context: Context?): MutableMap<String, Any>

    fun openUrl(context: Context?, url: String?, sourceBid: String?)

    fun logDebug(tag: String, msg: String?)

    fun logError(tag: String, msg: String?)

    fun logInfo(tag: String, msg: String?)

    fun isDebug(): Boolean

    fun exposeModuleParams(categoryId: String, pageId: String, moduleId: String, businessInfo: HashMap<String, String>? = null)

    fun customPagePoint(eventID: String, categoryId: String, businessInfo: HashMap<String, String>? = null)

    fun customBasePagePoint(pointId: String, categoryId: String, businessInfo: HashMap<String, String>? = null)

    fun clickModulePoint(categoryId: String, pageId: String, buttonName: String, businessInfo: HashMap<String, String>? = null)
}
