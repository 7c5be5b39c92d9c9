/*
 * Connects the hitch module to other modules' services. It registers an order history page and an
 * item-click handler with the user order-list service, posts network changes on the default
 * EventBus, and sets the travel tab's animation and style. registerOrderServices registers both
 * order hooks under business type 6. The click handler reads its arguments from the event map and
 * calls openOrderDetail with a different set of arguments for each userType. The object keeps no
 * state of its own.
 */
package com.cytavel.hitch.wmrouter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.fragment.app.Fragment
import com.cytavel.hitch.business.order.history.HistoryOrderListFragment
import com.cytavel.hitch.business.order.history.openOrderDetail
import com.cytavel.hitch.event.HitchNetworkEvent
import com.cytavel.hiubt.utils.NetworkUtil
import com.cytavel.router.HelloRouter
import com.cytavel.travel.service.TravelModuleServiceManager
import com.cytavel.travel.service.services.TravelTab.model.TravelTabStyleData
import com.cytavel.travel.service.services.TravelTab.model.TravelTabThemeStyleEnum
import com.cytavel.travel.service.services.tabanim.ITravelTabAnimService
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.orderlist.inter.IOrderHistoryPage
import com.cytavel.user.service.services.orderlist.inter.OrderAction
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import org.greenrobot.eventbus.EventBus

internal object HitchServiceDependency {

    fun registerOrderServices() {
        registOrderPage()
        registOrderListAction()
    }

    fun registerNetworkChangeReceiver(context: Context) {
        val netReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // For each connectivity broadcast, availability is read through the application
                // context and posted as a HitchNetworkEvent, so subscribers receive only true or
                // false.
                if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                    val isNetworkEnable =
                        NetworkUtil.isNetworkAvailable(context.applicationContext)
                    EventBus.getDefault().post(HitchNetworkEvent(isNetworkEnable))
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Each call registers another receiver, so calling this twice posts every change twice.
        context.registerReceiver(netReceiver, filter)
    }

    fun setTravelTabAnimEnabled(isEnabled: Boolean = false) {
        // If the service lookup returns null, nothing happens; with no argument, the animation is
        // turned off.
        HelloRouter.getService(ITravelTabAnimService::class.java)?.setAnimEnabled(isEnabled)
    }

    fun applyTravelTabStyle() {
        TravelModuleServiceManager.getTravelModuleService().getTravelTabStyleService().run {
            // A new style object with the blue theme is built on every call.
            setTabStyle(TravelTabStyleData().also {
                it.themeStyle = TravelTabThemeStyleEnum.BLUE
                it.type = 6
            })
        }
    }

    private fun registOrderPage() {
        UserServiceManager.getInstance().orderListService.registerHistoryPage(object : IOrderHistoryPage {
            override fun getBusinessType(): Int {
                // Same value as the order action's business type below, so both hooks register
                // under 6.
                return 6
            }

            override fun getFragmentClass(): Class<out Fragment> {
                return HistoryOrderListFragment::class.java
            }
        })
    }

    private fun registOrderListAction() {
        UserServiceManager.getInstance().orderListService.registerOrderAction(object : OrderAction {
            override fun getBusinessType(): Int {
                return 6
            }

            override fun onOrderClick(
                mContext: Context,
                orderClickEvent: OrderClickEvent,
                map: Map<String, Any>
            ) {
                when (orderClickEvent) {
                    OrderClickEvent.ITEM_CLICK -> {
                        // Missing or wrongly typed map entries fall back to userType 0, status 0,
                        // an empty guid and journeyType 1. Because userType 0 matches neither
                        // branch, such a click is ignored.
                        val userType = (map["userType"] as? Int) ?: 0
                        val status = (map["status"] as? Int) ?: 0
                        val paxJourneyGuid = (map["passengerJourneyGuid"] as? String) ?: ""
                        val journeyType = (map["journeyType"] as? Int) ?: 1
                        // userType 1 opens the detail by passenger journey guid with an empty
                        // extra id and the journeyType. userType 2 opens it by driverJourneyId,
                        // passes the passenger guid as the extra id and leaves journeyType to
                        // openOrderDetail's default.
                        when (userType) {
                            1 -> {
                                openOrderDetail(mContext, status, paxJourneyGuid, userType, "", journeyType)
                            }
                            2 -> {
                                val driverJourneyId = (map["driverJourneyId"] as? String) ?: ""
                                openOrderDetail(mContext, status, driverJourneyId, userType, paxJourneyGuid)
                            }
                        }
                    }
                    else -> Unit
                }
            }
        })
    }
}
