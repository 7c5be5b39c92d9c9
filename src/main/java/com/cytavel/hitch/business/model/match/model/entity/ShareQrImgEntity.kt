/*
 * Wraps a single string named data, empty by default.
 */
package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ShareQrImgEntity(var data: String = "")
