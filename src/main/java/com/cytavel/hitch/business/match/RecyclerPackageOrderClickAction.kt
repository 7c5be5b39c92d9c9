/*
 * Handles a tap on a package-order card. It attaches ranking data to the tapped info, logs the
 * click, and opens the pooling screen with mode 102. Nothing happens when the presenter has no
 * packageDriverInfo.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.model.match.model.api.BeforeUbtEntity
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class RecyclerPackageOrderClickAction(
    private val activity: HitchMatchDriverActivity,
    private val info: PackageOrderInfo,
    private val position: Int) : Function0<Unit> {
    override fun invoke() {

        val driverInfo = activity.presenter.packageDriverInfo ?: return
        // Each tap overwrites the type of the presenter's shared driver info with the activity's
        // fromType.
        driverInfo.type = activity.fromType
        val beforeUbtEntity = BeforeUbtEntity().apply {
            // rank is 1-based and totalNum is the adapter's current item count: the third card of
            // five gives rank 3 and totalNum 5.
            rank = position + 1
            totalNum = activity.packageOrderAdapter.data.size
            pageSessionId = activity.presenter.ubtSessionId
            sourceBeforeReply = activity.fromType
        }
        // This is set before the click event and the launch, and both receive this same info
        // object.
        info.beforeUbt = beforeUbtEntity

        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAX_ORDER_PACKAGE,activity.presenter.packageOrderClickEvent(position,info))
        HitchDriverPoolingActivity.startPackagePooling(activity,
            102, info, driverInfo, position)
    }
}
