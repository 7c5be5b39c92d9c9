/*
 * Wire body for the "get.ab.result" action, filled from already-signed caller fields; abPlatform
 * defaults to "android".
 */
package com.cytavel.middlemoped.absdk

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("get.ab.result")
 class Request(
    val appId: String? = null,// appId
    val experimentId: String? = null,//实验组id
    val key: String? = null,//key
    val defaultVersionId: String? = null,//defaultVersionId
    val timestamp: Long? = null,//时间戳
    val sign: String? = null,//签名；字段顺序appId、experimentId、key、defaultVersionId、timestamp、salt
    val args: Map<String, Any>? = null,
    val metricsInfo: Map<String, Any>? = null,
    var abVersion: String? = null,
    val abPlatform: String = "android",
) :
    BaseApiModel() {


    /**
     * Keeps abVersion in step with every version later set through the base model.
     */
    override fun setVersion(version: String?) {
        super.setVersion(version)
        abVersion = version
    }

}
