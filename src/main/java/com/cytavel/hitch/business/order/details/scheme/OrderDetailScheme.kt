/*
 * Handles scheme URIs delivered through the router as a SchemeService, acting only on the
 * hitch_enter_detail path. It reads order ids, type, source and flag query parameters, resets
 * HitchCancelDialogManager, then opens the driver order detail for type 2 or the passenger order
 * detail for type 1. For passengers, an integer orderStatus opens the matching page directly;
 * otherwise the order is requested on a main-dispatcher coroutine before opening. Any other path
 * returns false.
 */
package com.cytavel.hitch.business.order.details.scheme

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.scheme.SchemeService
import com.cytavel.vehicle.ext.toIntOrDefault
import com.sankuai.waimai.router.annotation.RouterService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RouterService(interfaces = [SchemeService::class])
class OrderDetailScheme : SchemeService {

    companion object {

        const val PATH_HITCH_ENTER_DETAIL = "/hitch_enter_detail"
    }

    /**
     * 详情页跳转规则
     */
    override fun onSchemeReceived(context: Context, data: Uri): Boolean {
        when (data.path) {
            PATH_HITCH_ENTER_DETAIL -> {
                // Missing ids become empty strings rather than null, so the starters below always
                // receive a non-null id.
                val passengerOrderId = (data.getQueryParameter("passengerOrderId")
                    ?: "").toString()
                val driverOrderId = (data.getQueryParameter("driverOrderId")
                    ?: "").toString()
                val type = (data.getQueryParameter("type")
                    ?: "").toString()
                val from = data.getQueryParameter("from").toIntOrDefault(0)
                val arousePayDesk = data.getQueryParameter("arousePayDesk").toIntOrDefault(0)
                // Android's getBooleanQueryParameter returns false for "false" or "0" (ignoring
                // case), true for any other present value, and the given default when the key is
                // absent.
                val showMoreDialog = data.getBooleanQueryParameter("showMoreDialog", false)
                val isSingleTask = data.getBooleanQueryParameter("isSingleTask", false)
                val isFromAutoReceiver =
                    data.getBooleanQueryParameter("key_is_from_auto_receiver", false)
                // True only when the value is 1, so checkPhone=2 gives false.
                val checkPhone = data.getQueryParameter("checkPhone").toIntOrDefault(0) == 1
                // The reset runs before either branch, even when type matches neither and no page
                // opens.
                HitchCancelDialogManager.reset()
                if (type == "2") {//2：车主订单详情页
                    val bundle = Bundle()
                    bundle.putString("key_passenger_guid", passengerOrderId)
                    bundle.putString("key_driver_guid", driverOrderId)
                    bundle.putBoolean("key_is_from_auto_receiver", isFromAutoReceiver)
                    bundle.putBoolean("key_check_phone", checkPhone)
                    // Maps source codes onto key_from_receive_order: from=2 stores 204, from=3
                    // stores 205, from=201 stores 201, and any other value leaves the key unset.
                    when (from) {
                        2 -> bundle.putInt("key_from_receive_order", 204)
                        3 -> bundle.putInt("key_from_receive_order", 205)
                        201 -> bundle.putInt("key_from_receive_order", 201)
                    }
                    bundle.putBoolean("show_more_dialog", showMoreDialog)

                    // The ids, from and checkPhone are passed both as direct arguments and, in
                    // mapped form, inside the bundle.
                    HitchOrderDetailDriverActivity.startDetail(
                        context,
                        passengerOrderId,
                        driverOrderId,
                        from,
                        0,
                        checkPhone,
                        extras = bundle
                    )

                } else if (type == "1") {//1：乘客订单详情页
                    val orderStatus = data.getQueryParameter("orderStatus")
                    // A missing or non-integer status such as "abc" falls through to the request
                    // path, while "3" opens directly.
                    if (orderStatus != null && orderStatus.toIntOrNull() != null) {
                        HitchOrderDetailPassengerActivityHelper.openOrderDetailByStatus(
                            context,
                            passengerOrderId,
                            orderStatus.toInt(),
                            from,
                            arousePayDesk = arousePayDesk,
                            checkPhone = checkPhone
                        )

                    } else {
                        //没有有效的订单状态时，先请求再跳转
                        CoroutineScope(Dispatchers.Main).launch {
                            // Runs inside the launched coroutine, so onSchemeReceived returns true
                            // before this request completes.
                            HitchOrderDetailPassengerActivityHelper.requestBeforeStart(
                                context,
                                passengerOrderId,
                                afterFrom = from,
                                arousePayDesk = arousePayDesk,
                                checkPhone = checkPhone
                            )
                        }

                    }
                }
            }

            else -> return false
        }
        // Also reached when type is neither 1 nor 2, so the detail path reports handled even when
        // nothing opens.
        return true
    }


}
