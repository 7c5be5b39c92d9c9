package com.cytavel.hitch.business.match.newDriver.ui

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverPackageOrderListAdapter

object PackageOrderAdapterFactory : () -> HitchMatchDriverPackageOrderListAdapter {
    override fun invoke() = HitchMatchDriverPackageOrderListAdapter(mutableListOf())
}
