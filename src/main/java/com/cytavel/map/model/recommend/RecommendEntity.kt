/*
 * Holds a status (default 0) and an optional RecommendData; Jackson ignores unknown JSON fields.
 */
package com.cytavel.map.model.recommend

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RecommendEntity(var status: Int = 0, var data: RecommendData? = null)
