package com.cytavel.vehicle.ui.magicbanner.model

import java.io.Serializable

/**
 * A banner's pages and how it shows them: interval in seconds, switch direction, size, page
 * alignment, background, corner radii in dp (one for all corners, else one per corner), and
 * whether it starts turning by itself.
 */
class MagicBannerInfo(
    var magicBanners: List<MagicViewInfo>? = null,
    var interval: Int? = null,
    var direction: Int? = null,
    var width: Int? = null,
    var height: Int? = null,
    var align: Int? = null,
    var autoStart: Boolean? = null,
    var bgColor: String? = null,
    var bgImg: String? = null,
    var radius: Int? = null,
    var leftTopRadius: Int? = null,
    var rightTopRadius: Int? = null,
    var leftBottomRadius: Int? = null,
    var rightBottomRadius: Int? = null
) : Serializable
