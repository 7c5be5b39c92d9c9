/*
 * Serializable holder, with every field nullable and defaulting to null, for a style id and URL,
 * two Model payloads, and default image and URL.
 */
package com.cytavel.ads.model

import com.cytavel.ads.dataservice.model.Model
import java.io.Serializable

data class DslBean(
    var _styleId: String? = null,
    var data: Model? = null,
    var defaultImg: String? = null,
    var defaultUrl: String? = null,
    var ext: Model? = null,
    var styleUrl: String? = null
) : Serializable
