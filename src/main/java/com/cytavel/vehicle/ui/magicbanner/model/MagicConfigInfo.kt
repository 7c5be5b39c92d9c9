package com.cytavel.vehicle.ui.magicbanner.model

import java.io.Serializable

/**
 * Scene settings MagicBannerView hands to the magic-cube engine before loading.
 */
class MagicConfigInfo(
    var scene: String? = null,
    var subScene: String? = null,
    var metaData: Map<String, Any?>? = null,
    var reload: Boolean? = null
) : Serializable
