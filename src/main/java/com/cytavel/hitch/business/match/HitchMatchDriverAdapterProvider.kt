/*
 * Builds the order list adapter for the match activity, each call creating a new adapter over an
 * empty ArrayList.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter

internal class HitchMatchDriverAdapterProvider(
    private val activity: HitchMatchDriverActivity
) : () -> HitchMatchDriverOrderAdapter {
    override fun invoke(): HitchMatchDriverOrderAdapter =
        if ((activity.fromType == 2
                || activity.fromType == 3)
            && activity.presenter.getPoolingFrom() == 0
        ) {
            // This branch runs for fromType 2 or 3 with getPoolingFrom() 0 and passes true as the
            // second argument. For example, fromType 3 with pooling 1 gets the plain adapter.
            HitchMatchDriverOrderAdapter(ArrayList(), true)
        } else HitchMatchDriverOrderAdapter(ArrayList())
}
