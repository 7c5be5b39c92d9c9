/*
 * Caller-side input for GalileoAbSDK, copied field by field into a signed Request.
 */
package com.cytavel.middlemoped.absdk

data class AbRequest(
    val appId: String,// appId
    val experimentId: String,//实验组id
    val key: String,//key
    val defaultVersionId: String,//defaultVersionId
    var args: Map<String, Any>? = null,
    var metricsInfo: MetricsInfo? = null
)
