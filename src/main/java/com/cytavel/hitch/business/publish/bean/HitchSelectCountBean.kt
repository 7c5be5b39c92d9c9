/*
 * Option shown by the select adapters, holding label text, a chosen flag and an enabled flag;
 * unknown JSON fields are ignored.
 */
package com.cytavel.hitch.business.publish.bean

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchSelectCountBean(
    var count: String = "",
    var select: Boolean = false,
    var enableSelect: Boolean = true
)
