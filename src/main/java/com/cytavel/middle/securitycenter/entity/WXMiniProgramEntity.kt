package com.cytavel.middle.securitycenter.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The WeChat mini program a safety-centre web page asks to open: its user name, the page path, the
 * data handed to it, and its type (0 release, 1 test, 2 preview); with no type, the bridge picks by
 * environment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WXMiniProgramEntity(
    var userName: String? = null,
    var path: String? = null,
    var extMsg: String? = null,
    var miniProgramType: Int? = null
)
