/*
 * Singleton factory that builds a new package-order list adapter over a fresh, empty ArrayList on
 * every invocation.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverPackageOrderListAdapter

/**
 * @see HitchMatchDriverActivity.packageOrderAdapter
 */
internal object PackageOrderAdapterFactory : () -> HitchMatchDriverPackageOrderListAdapter {
    override fun invoke(): HitchMatchDriverPackageOrderListAdapter {
        return HitchMatchDriverPackageOrderListAdapter(arrayListOf())
    }

}
