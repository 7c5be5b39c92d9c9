package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchValueAddedInfo

/**
 * 转发到 valueAddedCallback。
 */
private fun HitchPublishPaxViewModel.mapSkuValueAddedCallback(): (HitchValueAddedInfo) -> Unit = { valueAddedInfo ->
    valueAddedCallback(valueAddedInfo)
}
