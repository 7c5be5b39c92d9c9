package com.cytavel.map.model.predictdest

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * describe: 预测目的地实体信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PredictDestEntity(
    var status: Int? = null,
    var infoCode: Int? = null,
    var info: String? = null,
    var data: PredictDestData? = null
)
