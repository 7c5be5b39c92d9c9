/*
 * A serializable banner read from JSON, with unknown properties skipped; fields are nullable and
 * default to empty strings or 0.
 */
package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BannerInfo(var iconUrl: String? = "",
                      var title: String? = "",
                      var link:String? = "",
                      var index:Int? = 0) :Serializable
