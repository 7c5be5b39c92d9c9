package com.cytavel.hitch.business.route.passenger.detail.ui.state

/**
 * 导航栏标题
 */
data class HitchThroughDriverPageTitleState(
    val pageTitle: String = ""
)
