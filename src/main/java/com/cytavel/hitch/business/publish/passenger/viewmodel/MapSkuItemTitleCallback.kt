package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo

/**
 * 转发到 itemTitleCallback。
 */
private fun HitchPublishPaxViewModel.mapSkuItemTitleCallback(): (HitchPublishPaxSkuInfo) -> Unit = { info ->
    itemTitleCallback(info)
}
