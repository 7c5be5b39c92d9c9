package com.cytavel.vehicle.ui.drivervip

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType

/**
 * The driver VIP card service (HLPHDriverVipImpl, found through the router): its expiry reminder
 * and its tie-in sale dialog. Each returns whether its dialog was shown.
 */
interface IHLPHDriverVip {

    suspend fun attemptShowVipExpireDialog(context: Context, bizType: HLPHDriverVipBizType): Boolean

    suspend fun attemptShowVipTieSaleDialog(
        context: FragmentActivity,
        bizType: HLPHDriverVipBizType,
        driverJourneyGuid: String?,
        paxOrderNo: String?,
    ): Boolean
}
