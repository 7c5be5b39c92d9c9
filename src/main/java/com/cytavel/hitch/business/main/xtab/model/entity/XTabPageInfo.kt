/*
 * Response entity holding one nullable tab URL, with unknown JSON fields ignored during mapping.
 */
package com.cytavel.hitch.business.main.xtab.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class XTabPageInfo(
    var tabUrl: String? = null
)
