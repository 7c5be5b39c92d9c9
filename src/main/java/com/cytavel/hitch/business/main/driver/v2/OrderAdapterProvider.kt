package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter

internal object OrderAdapterProvider : () -> HitchMatchDriverOrderAdapter {
    override fun invoke(): HitchMatchDriverOrderAdapter {
        // Every call builds a new adapter over its own empty list.
        return HitchMatchDriverOrderAdapter(arrayListOf(), true)
    }
}
