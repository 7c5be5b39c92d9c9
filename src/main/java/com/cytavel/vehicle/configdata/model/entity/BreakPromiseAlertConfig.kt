package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable
import java.util.HashMap

/**
 * des  违约配置
 */
data class BreakPromiseAlertConfig(
     val dslUrl: String? = null,
     val dslData: HashMap<String,Any?> = hashMapOf()
) : Serializable
