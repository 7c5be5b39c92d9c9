package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo

/**
 * 转发到 itemCallback。
 */
private fun HitchPublishPaxViewModel.mapSkuItemCallback(): (HitchPublishPaxSkuInfo) -> Unit = { info ->
    itemCallback(info)
}
