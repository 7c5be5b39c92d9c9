/*
 * Logs a package-order exposure once per list index, using the same parameter builder as the click
 * action. The presenter's packageOrderExposeMap stores indices rather than orders, so a different
 * order later shown at an already logged index is not logged.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class RecyclerPackageOrderExposeAction(
    private val activity: HitchMatchDriverActivity
) : Function2<PackageOrderInfo,Int,Unit> {
    override fun invoke(orderInfo: PackageOrderInfo, i: Int) {
        if (!activity.presenter.packageOrderExposeMap.contains(i)) {
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_ORDER_PACKAGE,activity.presenter.packageOrderClickEvent(i,orderInfo))
            activity.presenter.packageOrderExposeMap.add(i)
        }
    }
}
