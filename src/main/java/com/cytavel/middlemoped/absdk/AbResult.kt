/*
 * Experiment result the service returns: the chosen version with its name and arguments,
 * Serializable for Java serialization.
 */
package com.cytavel.middlemoped.absdk

import java.io.Serializable

data class AbResult(//result
    var experimentId: String? = null,//实验组id
    var experimentName: String? = null,//实验组名称
    var versionId: String? = null,//版本id
    var versionName: String? = null, //版本名称
    var versionArgs: Map<String, Any>? = null,//相关参数
) : Serializable
