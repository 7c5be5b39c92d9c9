/*
 * Parses a JSON message into a low-finish-order entity, tags it with the given source and
 * passenger guid, and shows the tips dialog built from it.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.order.details.dialog.HitchDriverLowFinishOrderEntity
import com.cytavel.hitch.business.order.details.dialog.HitchDriverLowFinishOrderTipsDialog
import com.cytavel.vehicle.wrapper.JsonWrapper

internal class DriverLowRateTipsTask(
    private val msg: String,
    private val source: Int,
    private val paxGuid: String,
    private val activity: HitchDriverPreOrderDetailActivity
) {
    suspend fun run() {
        val entity = JsonWrapper.fromJson(msg, HitchDriverLowFinishOrderEntity::class.java)
        // If fromJson returns null, no dialog is shown.
        if (null != entity) {
            entity.ubtSource = source
            entity.ubtPaxGuid = paxGuid
            val dialog = HitchDriverLowFinishOrderTipsDialog.newInstance(entity)
            dialog.show(activity.supportFragmentManager)
        }
    }
}
