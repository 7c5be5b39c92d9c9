/*
 * Singleton factory that creates a fresh package order adapter, backed by a new empty list, on
 * every call.
 */
package com.cytavel.hitch.business.match.temp

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverPackageOrderListAdapter

internal object PackageOrderAdapterInitializer : () -> HitchMatchDriverPackageOrderListAdapter {
    override fun invoke(): HitchMatchDriverPackageOrderListAdapter {
        return HitchMatchDriverPackageOrderListAdapter(ArrayList())
    }
}
