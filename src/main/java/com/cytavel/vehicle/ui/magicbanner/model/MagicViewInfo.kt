package com.cytavel.vehicle.ui.magicbanner.model

import java.io.Serializable

/**
 * One banner page: the DSL template's URL and the data it is filled with. index is the page's
 * position in the banner, written back by MagicBannerView when it loads the list.
 */
class MagicViewInfo(
    var businessType: String? = null,
    var dslUrl: String? = null,
    var dslInfo: DslData? = null,
    var magicCode: Int? = null,
    var msgType: String? = null,
    var index: Int = 0
) : Serializable
