package com.cytavel.hitch.business.match.newDriver.ui

import com.cytavel.hitch.business.model.match.model.api.BeforeUbtEntity
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class PackageOrderClickAction(
    private val card: OrderListCard,
    private val packageOrder: PackageOrderInfo,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        val driverInfo = card.vm.packageDriverInfo ?: return
        driverInfo.type = card.vm.matchType
        packageOrder.beforeUbt = BeforeUbtEntity().apply {
            this.rank = position + 1
            this.totalNum = card.packageOrderAdapter.data.size
            this.pageSessionId = card.vm.pageSessionId
            this.sourceBeforeReply = card.vm.matchType
        }
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_PAX_ORDER_PACKAGE,
            card.vm.buildPackageParams(position, packageOrder)
        )
        HitchDriverPoolingActivity.startPackagePooling(
            card.activity,
            102,
            packageOrder,
            driverInfo,
            position
        )
    }
}
