package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchValueAddedInfo

/**
 * 转发到 valueAddedRulesCallback。
 */
private fun HitchPublishPaxViewModel.mapSkuValueAddedRulesCallback(): (HitchValueAddedInfo) -> Unit = { info ->
    valueAddedRulesCallback(info)
}
