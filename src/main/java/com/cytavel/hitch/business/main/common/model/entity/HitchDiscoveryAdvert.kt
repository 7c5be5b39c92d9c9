/*
 * A serializable advert parsed from JSON, with unknown properties skipped.
 */
package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchDiscoveryAdvert(var iconUrl: String? = "",
                                var title: String? = "",
                                var content: String? = "",
                                var link: String? = "",
                                var index: Int = 0) : Serializable
