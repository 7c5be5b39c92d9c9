/*
 * Jackson-mapped entry that pairs a code and an index with a nullable list of InsertFloorInfo,
 * which defaults to empty.
 */
package com.cytavel.hitch.business.home.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class InsertFloorConfig(
    var code: String = "",

    var index: Int = 0,

    var config: ArrayList<InsertFloorInfo>? = arrayListOf()
)
