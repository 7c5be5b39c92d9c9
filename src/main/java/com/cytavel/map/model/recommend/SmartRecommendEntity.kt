/*
 * Wraps an integer status, an optional infoCode and an optional SmartRecommendData payload.
 */
package com.cytavel.map.model.recommend

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unmatched JSON properties here instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SmartRecommendEntity(
    var status: Int = 0,
    var infoCode: Int? = null,
    var data: SmartRecommendData? = null
)
