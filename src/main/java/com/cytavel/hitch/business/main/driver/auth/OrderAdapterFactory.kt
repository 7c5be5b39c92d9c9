/*
 * Supplier that builds a new order adapter on each call, starting from an empty mutable list.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter

internal object OrderAdapterFactory : () -> HitchMatchDriverOrderAdapter {

    override fun invoke(): HitchMatchDriverOrderAdapter {
        return HitchMatchDriverOrderAdapter(mutableListOf(), true)
    }

}
