/*
 * Routes hitch requests from the router service interface into concrete screens and background
 * work. Driver-audit calls branch on the numeric audit status and open a web URL, a driver
 * registration flow or the user page. The registration path first fetches the current audit status
 * so it can pass along any existing application guid. Publishing turns a flat entity into a nested
 * route and hands it to the passenger publish manager inside a coroutine. Navigation checks
 * coordinates before showing a dialog, and chat and history calls start their activities directly.
 */
package com.cytavel.hitch.wmrouter

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentManager

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.hybrid.model.NavigationParam
import com.cytavel.hitch.hybrid.view.HitchNavigationDialog
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.hitch.services.IHitchActivityService
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImChatEntity
import com.cytavel.routerprotocol.service.hitch.services.model.HitchNaviParam
import com.cytavel.routerprotocol.service.hitch.services.model.HitchPublishEntity

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HitchActivityServiceImpl : IHitchActivityService {

    /**
     * Starts the add-driver-info page from a global coroutine with an empty user name and a
     * zmxyFreeResult of "0", so the caller returns before the page is created.
     */
    private fun jumpToAddDriverInfo(context: Context) {
        GlobalScope.launch {
            val hitchAddDriverInfoPageStarter = HitchAddDriverInfoPageStarter.create(context)
            hitchAddDriverInfoPageStarter.userName = ""
            hitchAddDriverInfoPageStarter.zmxyFreeResult = "0"
            hitchAddDriverInfoPageStarter.start()
        }
    }

    override fun openHitchPage(context: Context) {
        UserPageStarter.create(context).setUserType(2).openYourDetails()
    }

    override fun openDriverAudit(context: Context, driverAuth: DriverAudit) {
        // Statuses not listed here fall through the when with no action; for example, a status of
        // 3 opens nothing.
        when (driverAuth.auditStatus) {
            0, 2 ->
                HitchWebStarter.startUrl(
                    context,
                    "rideshare://rideshare.example/app/home?bottomTab=HitchDriver "
                )
            -1 -> openHitchOrders(context)
            4 -> jumpToAddDriverInfo(context)
            1 -> openHitchPage(context)
        }
    }

    override fun startNavigation(context: Context, fm: FragmentManager, params: HitchNaviParam) {
        // The coordinates are compared as strings, so only the exact text "0.0" counts as missing;
        // a lat of "0.0" with any lon shows the error toast instead of the dialog.
        if (params.lat != "0.0" && params.lon != "0.0") {
            try {
                HitchNavigationDialog.newInstance(NavigationParam().apply {
                    lat = params.lat
                    lon = params.lon
                    shortAddress = params.shortAddress
                }).show(fm)
            } catch (e: Exception) {
                // Any exception from building or showing the dialog is logged and swallowed, so
                // the caller gets no failure signal.
                Logger.e("HybridHitchService", e.message)
            }
        } else {
            context.showToast(context.getString(R.string.hitch_end_position_error))
        }

    }

    override fun openImChat(context: Context, entity: HitchImChatEntity) {
        HitchChatActivity.start(context, entity.toImDataEntity())
    }

    override fun openPublish(context: Context, entity: HitchPublishEntity) {
        // The route is fully built before the coroutine starts, so the launched publish only reads
        // a finished object; the start and end addresses copy the same nine fields from their
        // prefixed entity counterparts.
        val hitchRoute = HitchRoute().apply {
            startAddress = HitchRouteAddress().apply {
                lon = entity.startLon
                lat = entity.startLat
                adCode = entity.startAdCode
                cityCode = entity.startCityCode
                cityName = entity.startCityName
                shortAddress = entity.startShortAddress
                longAddress = entity.startLongAddress
                poiId = entity.startPoiId
                recommend = entity.startIsRecommand
            }
            endAddress = HitchRouteAddress().apply {
                lon = entity.endLon
                lat = entity.endLat
                adCode = entity.endAdCode
                cityCode = entity.endCityCode
                cityName = entity.endCityName
                shortAddress = entity.endShortAddress
                longAddress = entity.endLongAddress
                poiId = entity.endPoiId
                recommend = entity.endIsRecommand
            }
            journeyId = entity.journeyId
            startTime = entity.startTime
            passengerCount = entity.passengerCount
            tag = entity.tag
            startTimeStamp = entity.startTimeStamp
            thanksFee = entity.thanksFee
        }
        CoroutineSupport().launch {
            HitchPaxPublishManager.publish(context, HitchPaxPublishEntity().apply {
                pubSource = "5"
                this.hitchRoute = hitchRoute
                newSource = "5"
            })
        }
    }

    override fun openHitchOrders(context: Context) {
        CoroutineSupport().launch {
            // The audit lookup suspends inside the coroutine, so by the time it returns the screen
            // may already be gone.
            val response = HitchDriverRepo.getDriverAuditStatus()
            // The context must be an Activity, because the cast throws otherwise; a destroyed
            // activity ends the coroutine without starting the register page.
            if ((context as Activity).isDestroyed) {
                return@launch
            }
            // Stays empty when the request fails or when data, audit info or guid is null, so the
            // register page still starts, only without a guid.
            var driverApplyInfoGuid = ""
            if(response.isSuccess) {
                driverApplyInfoGuid = response.data?.hitchAuditInfo?.infoGuid ?: ""
            }

            val hitchAddDriverInfoPageStarter = HitchDriverRegisterPageStarter.create(context)
            hitchAddDriverInfoPageStarter.userName = ""
            hitchAddDriverInfoPageStarter.zmxyFreeResult = "0"
            hitchAddDriverInfoPageStarter.authSource = "0"
            hitchAddDriverInfoPageStarter.driverApplyInfoGuid = driverApplyInfoGuid
            hitchAddDriverInfoPageStarter.start()
        }

    }

    override fun submitDriverAudit(context: Context, driverAuth: DriverAudit) {
        // Same routing as openDriverAudit except that status 0 is not handled here and does
        // nothing.
        when (driverAuth.auditStatus) {
            2 ->
                HitchWebStarter.startUrl(
                    context,
                    "rideshare://rideshare.example/app/home?bottomTab=HitchDriver "
                )
            -1 -> openHitchOrders(context)
            4 -> jumpToAddDriverInfo(context)
            1 -> openHitchPage(context)
        }
    }

    override fun openHitchHistory(context: Context) {
        HitchConversationListActivity.start(context)
    }
}
