/*
 * Opens the driver's journey detail screen for a given passenger order. The passenger guid is
 * written to the "sp_location" preferences before the screen is opened. The context parameter is
 * used only for that write.
 */
package com.cytavel.hitch.business.order.details

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverAfterToPreRouteParams
import com.cytavel.publicbundle.sp.SPHandle

/**
 * 跳转(司机）行程详情页
 *
 * @param passengerGuid 乘客订单guid
 * @param driverGuid 司机订单guid
 * @param from 发起来源
 * @param afterToPreRouteParams 跳行程详情的参数
 */
internal fun startDriverDetail(
    context: Context,
    passengerGuid: String,
    activity: AppCompatActivity,
    driverGuid: String,
    from: Int,
    poolingFrom: Int,
    afterToPreRouteParams: DriverAfterToPreRouteParams,
) {
    SPHandle.getInstance(context, "sp_location").putString("passenger_journey_guid", passengerGuid)
    // The source, pooling source and route params are passed unchanged to openDriverDetail; the
    // guid saved above is also passed here directly.
    HitchOrderDetailDriverActivity.openDriverDetail(activity, passengerGuid, driverGuid, from, poolingFrom, afterToPreRouteParams = afterToPreRouteParams)
}
