/*
 * Jackson-mapped holder of offline_url strings, defaulting to an empty mutable list.
 */
package com.cytavel.hitch.business.main.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchOfflineConfig(
    var offline_url: MutableList<String> = arrayListOf()
)
