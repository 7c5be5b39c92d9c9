package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * Where a click on a creative leads besides its link: an app's deep link, its store page, or a
 * mini program.
 */
data class HBJumpConfig(
    var androidPkgName: String? = null,
    var wakePortLink: String? = null,
    var link: String? = null,
    var marketUrl: String? = null,
    var path: String? = null,
    var userName: String? = null
) : Serializable
