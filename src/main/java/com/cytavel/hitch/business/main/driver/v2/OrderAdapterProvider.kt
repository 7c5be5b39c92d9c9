package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo

internal object OrderAdapterProvider : () -> HitchMatchDriverOrderAdapter {
    override fun invoke(): HitchMatchDriverOrderAdapter {
        // Every call builds a new adapter over its own empty list.
        return HitchMatchDriverOrderAdapter(arrayListOf(), true)
    }
}

/** The order behind the card at [position], or null for banners, titles and positions out of range. */
internal fun HitchMatchDriverOrderAdapter.getOrderInfo(position: Int): DriverMatchOrderInfo? =
    getItem(position)?.orderInfo
