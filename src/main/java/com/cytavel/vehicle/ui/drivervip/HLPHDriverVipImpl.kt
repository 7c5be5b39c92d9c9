/*
 * Router-registered implementation of IHLPHDriverVip that hands each call to a newly built
 * manager. Expiry checks go to HLPHDriverVipExpireManager and tie-sale offers to
 * DriverVipTieSaleManager, and each call returns that manager's result.
 */
package com.cytavel.vehicle.ui.drivervip

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType
import com.cytavel.vehicle.ui.drivervip.tiesale.DriverVipTieSaleManager
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(interfaces = [IHLPHDriverVip::class])
class HLPHDriverVipImpl : IHLPHDriverVip {
    override suspend fun attemptShowVipExpireDialog(
        context: Context,
        bizType: HLPHDriverVipBizType
    ): Boolean {
        // A new manager is built on every call, but earlier business types stay marked through its
        // companion cache.
        return HLPHDriverVipExpireManager(context).attemptShowVipExpireDialog(bizType)
    }

    override suspend fun attemptShowVipTieSaleDialog(
        context: FragmentActivity,
        bizType: HLPHDriverVipBizType,
        driverJourneyGuid: String?,
        paxOrderNo: String?,
    ): Boolean {
        return DriverVipTieSaleManager(context, bizType, driverJourneyGuid, paxOrderNo).attemptShowVipTieSaleDialog()
    }
}
