package com.cytavel.library.lego.helper.banner.model

import java.io.Serializable

/** A banner card's module data. */
data class AdBannerObj(var bannerConfig: AdBannerEntity? = null) : Serializable
