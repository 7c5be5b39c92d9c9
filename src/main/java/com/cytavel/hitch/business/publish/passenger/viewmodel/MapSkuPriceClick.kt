package com.cytavel.hitch.business.publish.passenger.viewmodel

/**
 * 转发到 priceClick。
 */
private fun HitchPublishPaxViewModel.mapSkuPriceClick(): (String, Int) -> Unit = { skuId, position ->
    priceClick(skuId, position)
}
