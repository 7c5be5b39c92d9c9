package com.cytavel.abtest.core.bean

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The experiment query: all of the user's experiments (configVersion maps experimentId to the
 * version held locally), or one experiment when experimentID is set.
 */
@ActionValue("ab.split.experiments")
class AbRequest(
    var userGuid: String? = null,
    var userNewId: String? = null,
    var appName: String? = null,
    var appVersion: String? = null,
    var ssId: String? = null,
    var experimentID: String? = null,
    var lastModifyTime: Long = 0L,
    var cacheMillis: Long = 0L,
    var cacheVersion: String? = null,
    var configVersion: Any? = null
) : BaseApiModel() {
    /** A one-experiment query goes to its own action; null lets @ActionValue fill it. */
    val action: String? = if (experimentID.isNullOrEmpty()) null else "ab.split.experiment"
    var customVariable: Map<String, String>? = null
    var defaultArgs: Map<String, String>? = null
    var isNewLoad: Boolean = false
    var adCode: String = ""
    var cityCode: String = ""
    var lat: Double = 0.0
    var lng: Double = 0.0
}
