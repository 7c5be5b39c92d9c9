/*
 * Wires express and hitch driver screens into the shared user services. register() sets the
 * default driver order detail fragment, then adds an order history page and an order click handler
 * to the order list service, both under business type 21. The click handler reads fields from the
 * clicked order's map, then routes by user type and status. Hitch drivers go to a matching or
 * detail activity; express users go to a driver list or journey detail screen. The object keeps no
 * state of its own.
 */
package com.cytavel.express.wmrouter

import android.content.Context
import androidx.fragment.app.Fragment
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.express.business.driver.order.ExpressOrderDetailFragment
import com.cytavel.express.business.order.history.ExpressOrderHistoryFragment
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.order.details.DriverOrderDetailService
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.orderlist.inter.IOrderHistoryPage
import com.cytavel.user.service.services.orderlist.inter.OrderAction
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent

object ExpressServiceDependency {

    fun register() {
        // Sets the default fragment class used by the driver order detail service.
        DriverOrderDetailService.setDefaultFragmentClass(ExpressOrderDetailFragment::class.java)
        registOrderPage()
        registOrderListAction()
    }

    private fun registOrderPage() {
        UserServiceManager.getInstance().orderListService.registerHistoryPage(object : IOrderHistoryPage {
            override fun getBusinessType(): Int {
                // Business type 21 identifies this history page; the click handler below registers
                // under the same value.
                return 21
            }

            override fun getFragmentClass(): Class<out Fragment> {
                return ExpressOrderHistoryFragment::class.java
            }
        })
    }

    private fun registOrderListAction() {

        UserServiceManager.getInstance().orderListService.registerOrderAction(object : OrderAction {
            override fun getBusinessType(): Int {
                return 21
            }

            override fun onOrderClick(mContext: Context, orderClickEvent: OrderClickEvent, map: Map<String, Any>) {
                // Click events other than ITEM_CLICK are ignored, so no screen opens for them.
                if (orderClickEvent == OrderClickEvent.ITEM_CLICK) {
                    var userType = 0
                    var orderStatus = 0
                    var pushId = ""
                    var requestId = ""
                    // Casts run in order, so a missing or mistyped value leaves it and all later
                    // fields at their defaults, except a missing passenger guid, which only leaves
                    // requestId empty; userType 0 matches no branch, so nothing opens.
                    try {
                        userType = map["userType"] as Int
                        orderStatus = map["status"] as Int
                        // A safe cast with an empty fallback, so a missing or non-string guid does
                        // not throw and driverJourneyId is still read.
                        requestId = map["passengerJourneyGuid"] as? String ?: ""
                        pushId = map["driverJourneyId"] as String
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // user type 2 opens the hitch driver pages, 1 the express pages; status 10 means still matching
                    when (userType) {
                        2 -> {
                            if (orderStatus == 10) {
                                // pushId holds driverJourneyId, which stays empty if an earlier
                                // cast failed.
                                HitchMatchDriverActivity.startTempMatch(mContext, pushId)
                            } else {
                                HitchOrderDetailDriverActivity.startDetail(mContext, requestId, pushId, 203)
                            }
                        }
                        1 -> {
                            if (orderStatus == 10) {
                                // Express branches use only the passenger guid: userType 1 with
                                // status 10 opens the driver list, and any other status opens
                                // journey detail.
                                ExpressConstantConfig.openDriverList(mContext, requestId)
                            } else {
                                ExpressConstantConfig.openJourneyDetail(mContext, requestId)
                            }
                        }
                    }
                }
            }
        })
    }
}
