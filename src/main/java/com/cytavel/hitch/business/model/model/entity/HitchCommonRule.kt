/*
 * Holds a DSL URL and its DslData, both null when absent, while Jackson skips unknown JSON fields.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.vehicle.ui.magicbanner.model.DslData

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchCommonRule(

    val dslUrl: String? = null,
    val dataDetail: DslData? = null
)
