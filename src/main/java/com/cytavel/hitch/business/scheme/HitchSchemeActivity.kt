/*
 * Turns incoming deep-link URIs into hitch screens, web pages, dialogs or background publish
 * requests. getSchemeIntent first offers the URI to every registered SchemeService, then switches
 * on the path. Each branch either returns an Intent for the base SchemeActivity to handle, or
 * starts its target itself and returns null. The builder methods read query parameters from the
 * activity's intent data, replace absent or unparsable values with defaults, and copy them into
 * extras under the keys the target screens read. A CoroutineSupport created in onCreate and
 * cancelled in onDestroy runs the asynchronous branches.
 */
package com.cytavel.hitch.business.scheme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.scheme.SchemeActivity
import com.cytavel.bundlelibrary.scheme.SchemeConfig
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import com.cytavel.business.hitch.common.home.HLPHHomeActivity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.im.transfer.HitchTransferDetailActivity
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.api.HitchRouteGetRequest
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.cancel.OrderCancelActivity
import com.cytavel.hitch.business.order.cancel.OrderCancelActivity2
import com.cytavel.hitch.business.order.details.HitchDriverSchemeActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.HitchPassengerDetailSchemeActivity
import com.cytavel.hitch.business.order.details.HitchPassengerSchemeActivity
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.route.add.HitchRouteAddActivity
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.getAppHost
import com.cytavel.hitch.utils.getAppScheme
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageServiceManager
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper

import kotlinx.coroutines.launch

/**
 * 顺风车 scheme 分发：根据 path 打开对应页面
 */
class HitchSchemeActivity : SchemeActivity() {

    /**
     * Holds the scope for the asynchronous branches (security center, route fetch). It is null
     * before onCreate and after onDestroy, and every launch goes through ?., so a launch in either
     * window is silently skipped.
     */
    private var coroutineSupport: CoroutineSupport? = null

    /**
     * Returns the Intent for the base class to handle, or null when a branch already started its
     * target or the path is unknown. Every unlisted path falls into the else branch and yields
     * null.
     */
    override fun getSchemeIntent(
        path: String,
        adSource: String?
    ): Intent? {
        // Logs the path before any dispatch so that each incoming scheme leaves a trace, even one
        // that ends up unhandled.
        Logger.info(TAG, "path:$path")
        // Each SchemeService registered with the router gets the raw URI in turn, and the first
        // one that returns true ends the loop. A service that throws is only printed, and the loop
        // moves on to the next service. Claiming the URI does not stop the when below: the path
        // switch still runs afterwards.
        intent?.data?.let { uri ->
            for (service in HelloRouter.getServices(SchemeService::class.java)) {
                try {
                    if (service.onSchemeReceived(this, uri)) {
                        Logger.info(TAG, "${service.javaClass.simpleName} process $path $adSource")
                        break
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
        return when (path) {
            "/app_driver_service_vc" -> {
                // Builds the H5 address of the driver service home page. It tells the web starter
                // whether that exact address is in the offline URL list from the config center.
                val url = HitchH5Helper.getH5Url("pr_index_home.html#/home")
                val listOf = HitchConfigCenter.getOfflineUrls()
                HitchWebStarter.startPhUrl(this, url, url in listOf)
                null
            }
            "/app_driver_tab" -> {
                // Forwards the whole incoming URI as a string to the driver bottom tab. If no
                // IMainSubPageRouterService is registered, nothing opens.
                intent?.data?.let {
                    HelloRouter.getService(IMainSubPageRouterService::class.java)
                        ?.goSubPage(this, MainBottomTabConfig.TAB_DRIVER, it.toString())
                }
                null
            }
            "/hitch_driver_order_list" -> {
                // The driver match screen opens only when driverJourneyGuid is present in the
                // query. Without it the branch does nothing.
                intent?.data?.getQueryParameter("driverJourneyGuid")?.let {
                    HitchMatchDriverActivity2.startDriverMatch(this, it)
                }
                null
            }
            "/hitch/custom_page" -> {
                // Custom pages are resolved by page_name. See getHitchCustomPageIntent for the
                // four names handled inline and the configured route table.
                getHitchCustomPageIntent()
            }
            "/hitch_line" -> {
                getHitchLineIntent()
            }
            "/hitch" -> {
                getHitchPortalIntent()
            }
            "/hitchhome" -> {
                getHitchHomeIntent()
            }
            "/hitch_match" -> {
                getHitchMatchIntent()
            }
            "/hitch_driver_preorder_detail" -> {
                getDriverPreorderDetailIntent()
            }
            "/hitch_details" -> {
                getHitchDetailsIntent()
            }
            "/super_hitch_detail" -> {
                getSuperHitchDetailIntent()
            }
            "/hitch_driver_publish_order" -> {
                getDriverPublishOrderIntent()
            }
            "/hitch_paxpush_publish" -> {
                getPaxPushPublishIntent()
            }
            "/hitch_driverpush_publish" -> {
                getDriverPushPublishIntent()
            }
            "/hitch_pax_publish_order" -> {
                getPaxPublishOrderIntent()
            }
            "/hitch_driver_route_add" -> {
                getDriverRouteAddIntent()
            }
            "/hitch_passenger_cancel_order" -> {
                getPassengerCancelOrderIntent()
            }
            "/hitch_driver_cancel_order" -> {
                getDriverCancelOrderIntent()
            }
            "/hitch_invite_carowner" -> {
                getInviteCarOwnerIntent()
            }
            "/hitch_invite_passenger" -> {
                getInvitePassengerIntent()
            }
            "/express_details" -> {
                getExpressDetailIntent()
            }
            "/app_hitch_station/driver_home" -> {
                // Opens the home activity with tab extra 2, without reading any query parameter.
                Intent(
                    this,
                    HLPHHomeActivity::class.java
                ).putExtra("tab", 2)
            }
            "/hitch_match_more" -> {
                getHitchMatchMoreIntent()
            }
            "/puhui/message_center" -> {
                // An empty user token counts as logged out and sends the user to the login route
                // instead of the chat. Any exception while opening the chat is only logged at
                // debug level, and the branch still returns null.
                if (TextUtils.isEmpty(DBAccessor.getInstance().getUserDBAccessor().userToken)) {
                    HelloRouter.navigate(this, "/user/login")
                } else {
                    try {
                        openAssistantChat()
                    } catch (e: Exception) {
                        Logger.debug("exception is ${e.message}")
                    }
                }
                null
            }
            else -> {
                null
            }
        }
    }

    /**
     * 判断是否需要跳转至首页
     */
    private fun jumpToHomeIfNeeded(from: Int) {
        // Called only from getHitchDetailsIntent, with the resolved from code. Codes in the first
        // two lists do nothing. For any other code, the home activity is brought forward, but only
        // when the homepage service reports that the current page is the home page. For example,
        // from=16 does nothing, while from=10 (the default when no from is given) can trigger the
        // jump.
        when (from) {
            // 这些来源不需要跳回首页
            10, 16, 19, 60, 84, 201, 13, 14, 64, 65, 228, 229 -> {

            }
            70, 71, 72, 73 -> {

            }
            else -> {
                // If HomepageServiceManager returns no service, the comparison with true fails and
                // no jump happens.
                val homepageService = HomepageServiceManager.getHomepageService()
                if (homepageService?.isHomePage() == true) {
                    // CLEAR_TOP with SINGLE_TOP reuses an existing home instance and drops the
                    // activities above it, instead of stacking a new home.
                    val intent = Intent(this, HLPHHomeActivity::class.java).apply {
                        flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }
                    // Stores tab 2 under the home tab key before starting the home activity. The
                    // jump therefore always lands with that tab value saved in preferences.
                    HitchSPConfig.getSp(this).putInt(
                        HitchSPConfig.getHomeTabKey(),
                        2
                    )
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Maps the from parameter to the detail screen's key_from. 61 becomes 214, and every other
     * value becomes 10, including a missing or non-numeric one (the ?: 0 default). The passenger
     * order id defaults to an empty string, and the driver source type defaults to 0.
     */
    private fun getExpressDetailIntent(): Intent {
        val passengerOrderId =
            intent?.data?.getQueryParameter("passengerOrderId") ?: ""
        val type =
            intent?.data?.getQueryParameter("type")?.toIntOrDefault(0) ?: 0
        val from = intent?.data?.getQueryParameter("from")?.toIntOrDefault(0) ?: 0
        val driverSourceType =
            intent?.data?.getQueryParameter("receiveOrderDriverSourceType")?.toIntOrDefault(0)
                ?: 0
        val realFrom = when (from) {
            61 -> {
                214
            }
            else -> {
                10
            }
        }
        return Intent(this, HitchOrderDetailDriverActivity::class.java).apply {
            putExtra("key_from", realFrom)
            putExtra("key_passenger_order_id", passengerOrderId)
            putExtra("key_driver_source", driverSourceType)
        }
    }

    /**
     * Copies the super-hitch detail parameters one to one into extras. Missing strings become "",
     * seatCount, price and notifyChannel fall back to 0, and inviteId is read as a Long with 0L as
     * its fallback.
     */
    private fun getSuperHitchDetailIntent(): Intent {
        val driverJourneyGuid = intent?.data?.getQueryParameter("driverJourneyGuid") ?: ""
        val driverJourneyLineId = intent?.data?.getQueryParameter("driverJourneyLineId") ?: ""
        val paxHistoryJourneyGuid = intent?.data?.getQueryParameter("paxHistoryJourneyGuid") ?: ""
        val paxJourneyLineId = intent?.data?.getQueryParameter("paxJourneyLineId") ?: ""
        val driverPlanStartTime = intent?.data?.getQueryParameter("driverPlanStartTime") ?: ""
        val seatCount = intent?.data?.getQueryParameter("seatCount")?.toIntOrDefault(0) ?: 0
        val price = intent?.data?.getQueryParameter("price")?.toIntOrDefault(0) ?: 0
        val driverSysCode = intent?.data?.getQueryParameter("driverSystemCode") ?: ""
        val driverVerNum = intent?.data?.getQueryParameter("driverVersion") ?: ""
        val driverRouteStartTime = intent?.data?.getQueryParameter("driverStartPlanStartTime") ?: ""
        val driverRouteEndTime = intent?.data?.getQueryParameter("driverEndPlanStartTime") ?: ""
        val inviteId = intent?.data?.getQueryParameter("inviteId")?.toLongOrDefault(0) ?: 0L
        val sourceType = intent?.data?.getQueryParameter("notifyChannel")?.toIntOrDefault(0) ?: 0

        // The extra keys do not match the query names. For example, seatCount is stored as
        // key_passenger_count and notifyChannel as key_source_type. Keep both sides in step when
        // renaming.
        return Intent(this, HitchPassengerDetailSchemeActivity::class.java).apply {
            putExtra("key_driver_journey_guid", driverJourneyGuid)
            putExtra("key_driver_journey_line_id", driverJourneyLineId)
            putExtra("key_pax_history_journey_guid", paxHistoryJourneyGuid)
            putExtra("key_pax_journey_line_id", paxJourneyLineId)
            putExtra("key_driver_start_time", driverPlanStartTime)
            putExtra("key_passenger_count", seatCount)
            putExtra("key_price", price)
            putExtra("key_driver_sys_code", driverSysCode)
            putExtra("key_driver_version", driverVerNum)
            putExtra("key_driver_start_plan_start_time", driverRouteStartTime)
            putExtra("key_driver_end_plan_start_time", driverRouteEndTime)
            putExtra("key_invite_id", inviteId)
            putExtra("key_source_type", sourceType)
        }
    }

    /**
     * Returns null when there is no intent data, when one of the four inline pages handles the
     * request, or when a configured route cannot be resolved or opened.
     */
    private fun getHitchCustomPageIntent(): Intent? {
        intent?.data?.let { uri ->
            val pageName = uri.getQueryParameter("page_name")
            when (pageName) {
                "driver_user_info" -> {
                    // User type 2 opens the driver profile and 1 opens the passenger profile. The
                    // starter's startIfLogin decides whether anything opens.
                    UserPageStarter.create(this)
                        .setUserType(2)
                        .startIfLogin()
                    return null
                }
                "pax_user_info" -> {
                    UserPageStarter.create(this)
                        .setUserType(1)
                        .startIfLogin()
                    return null
                }
                "transfer_detail" -> {
                    // Both ids default to an empty string, so the transfer detail screen always
                    // starts, even without query parameters.
                    val guid = uri.getQueryParameter("transfer_guid") ?: ""
                    val paxOrderGuid = uri.getQueryParameter("paxOrderId") ?: ""
                    HitchTransferDetailActivity.start(this, guid, paxOrderGuid)
                    return null
                }
                "security_center" -> {
                    // user_type is passed through as drivePax, with 0 when it is missing. The
                    // start is suspended inside the coroutine, so the method returns null before
                    // the security center has opened.
                    val drivePax = uri.getQueryParameter("user_type")?.toIntOrDefault(0) ?: 0
                    coroutineSupport?.launch {
                        HitchSecurityCenterManager.startSecurityCenter(
                            this@HitchSchemeActivity,
                            supportFragmentManager,
                            drivePax
                        )
                    }
                    return null
                }
                else -> {
                }
            }
            // Any page name not handled above, including a null one, is looked up in
            // HitchSchemeConfig. The result is a class name paired with fixed query params.
            val pair = HitchSchemeConfig.findRoute(pageName)
            // The route is used only when it exists and canAccessPage allows it. Otherwise the
            // method falls through to return null.
            if (pair != null && canAccessPage(pageName)) {
                val (driverClassName, pageQueryParams) = pair
                // An empty class name in the route table means the page has no native screen, so
                // nothing opens.
                if (driverClassName.isNotEmpty()) {
                    try {
                        // Class.forName resolves the screen at runtime. If the class is missing, a
                        // ClassNotFoundException is caught and printed, and the method returns
                        // null.
                        return Intent(this, Class.forName(driverClassName)).apply {
                            // Only uri.path is used here, without the query, so the incoming URI's
                            // own query parameters are not copied. The extras come solely from the
                            // route's configured params.
                            val path = SchemeConfig.toSchemeUrl(uri.path)
                            // Example: configured params "a=1&b=2" give realPath "<scheme
                            // url>?a=1&b=2", which then produces the string extras a="1" and
                            // b="2". With null or empty params, the path is parsed without a query
                            // and no extras are added.
                            val realPath = if (pageQueryParams.isNullOrEmpty()) {
                                path
                            } else {
                                "$path?$pageQueryParams"
                            }
                            val parsedUri = Uri.parse(realPath)
                            // Each configured query name becomes a String extra holding its value.
                            parsedUri.queryParameterNames?.forEach { queryName ->
                                putExtra(queryName, parsedUri.getQueryParameter(queryName))
                            }
                        }
                    } catch (e: ClassNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }

        }
        return null
    }

    /**
     * Builds the driver-side details screen from an invite-style link. Most values are copied as
     * strings, and optional ones are only put when present so the target can tell them apart from
     * defaults.
     */
    private fun getHitchDetailsIntent(): Intent {
        val pgOrderId = intent?.data?.getQueryParameter("passengerOrderId") ?: ""
        val dvOrderId = intent?.data?.getQueryParameter("driverOrderId") ?: ""
        val paxlineid = intent?.data?.getQueryParameter("lineId") ?: ""
        val imMsgId = intent?.data?.getQueryParameter("imMsgId") ?: ""
        val startDistaceCommon =
            intent?.data?.getQueryParameter("startDistance") ?: ""
        val endDistaceCommon = intent?.data?.getQueryParameter("endDistance") ?: ""
        val hasContributionScoreBonusTag =intent?.data?.getQueryParameter("hasContributionScoreBonusTag")?.toBoolean()
        // from takes priority over key_from_type, and 10 is used when neither parses. Example:
        // from missing and key_from_type=16 gives 16.
        val from = (intent?.data?.getQueryParameter("from")
            ?: intent?.data?.getQueryParameter("key_from_type")).toIntOrDefault(10)
        // May start the home activity as a side effect. This happens before the details intent is
        // built and returned, and depends on the from code resolved just above.
        jumpToHomeIfNeeded(from)
        val hitchPercent =
            intent?.data?.getQueryParameter("hitchPercent") ?: ""
        // getBooleanQueryParameter returns false when the parameter is absent, "false" or "0", and
        // true for any other value.
        val backToHome =
            intent?.data?.getBooleanQueryParameter("isClearTop", false) ?: false
        //成长值加成
        val hasGrowthBonusTag =intent?.data?.getQueryParameter("hasGrowthPointsBonusTag")?.toBoolean()
        // The bundle is always tagged scheme_type "invite_scheme", whichever screen produced the
        // link.
        val bundle = Bundle().apply {
            putString("key_passenger_order_id", pgOrderId)
            putString("key_driver_order_id", dvOrderId)
            putInt("key_from", from)
            // Keeps only the comma-separated entries that parse as Int. Example: "1,x,3" becomes
            // [1, 3], and an empty value still stores an empty list under key_product_codes.
            intent?.data?.getQueryParameter("productCodes")?.let {
                val productCodes = ArrayList<Int>()
                it.split(",").forEach { productCode ->
                    productCode.toIntOrNull()?.let { productCodes.add(it) }
                }
                this.putIntegerArrayList("key_product_codes", productCodes)
            }
            intent?.data?.getQueryParameter("ext")?.let {
                putString("key_ext", it)
            }
            putString("scheme_type", "invite_scheme")
            putString("line_id", paxlineid)
            putString("key_hitch_percent", hitchPercent)
            putString("key_from_im_invite_message_id", imMsgId)
            putString(
                "key_start_distance_common",
                startDistaceCommon
            )
            // String.toBoolean is true only for "true", ignoring case. Each flag is put only when
            // its query parameter exists, so an absent parameter leaves the key missing rather
            // than false.
            hasGrowthBonusTag?.let {  putBoolean("key_has_growth_points_bonus_tag", it)}
            hasContributionScoreBonusTag?.let { putBoolean("key_has_contribution_score_bonus_tag", it)}
            putString("key_end_distance_common", endDistaceCommon)
            putBoolean("isClearTop", backToHome)
            intent?.data?.getQueryParameter("historyJourneyDriverOrderId")?.let {
                putString("key_history_driver_order_id", it)
            }
            intent?.data?.getQueryParameter("routeStrategyId")?.let {
                putString("key_route_strategy_id", it)
            }
            // extraDistance and extraDuration are stored as Longs, and only when they parse. A
            // non-numeric value leaves the key out entirely.
            intent?.data?.getQueryParameter("extraDistance")?.toLongOrNull()?.let {
                putLong("key_extra_distance", it)
            }
            intent?.data?.getQueryParameter("extraDuration")?.toLongOrNull()?.let {
                putLong("key_extra_duration", it)
            }
            // A crossCity that is present but not numeric is stored as -1. An absent crossCity
            // leaves the key out.
            intent?.data?.getQueryParameter("crossCity")?.let {
                putInt("key_is_cross_city", it.toIntOrDefault(-1))
            }
            intent?.data?.getQueryParameter("prevOrderEndAddr")?.let {
                putString("key_prev_order_end_addr", it)
            }
            intent?.data?.getQueryParameter("key_start_address")?.let {
                putString("key_start_address", it)
            }
            intent?.data?.getQueryParameter("key_end_address")?.let {
                putString("key_end_address", it)
            }
            // The query name and the extra key are both "keyt_dest_passenger_start_time" and must
            // stay identical for the value to pass through.
            intent?.data?.getQueryParameter("keyt_dest_passenger_start_time")?.let {
                putString("keyt_dest_passenger_start_time", it)
            }
            intent?.data?.getQueryParameter("distance")?.let {
                putString("distance", it)
            }
            intent?.data?.getQueryParameter("destPassengerOrderId")?.let {
                putString("destPassengerOrderId", it)
            }
            // dest_scene is put only when it parses as Int. Otherwise the key is left out.
            intent?.data?.getQueryParameter("dest_scene")?.toIntOrNull()?.let {
                putInt("dest_scene", it)
            }
        }
        return Intent(this, HitchDriverSchemeActivity::class.java).apply {
            putExtras(bundle)
        }
    }

    /**
     * Starts the driver cancel screen directly with type 2 and returns null. The journey guids
     * stay null when missing, the counters and status fall back to 0, and alreadyPaid defaults to
     * false.
     */
    private fun getDriverCancelOrderIntent(): Intent? {
        val driverJourneyGuid = intent?.data?.getQueryParameter("driverJourneyGuid")
        val passengerJourneyGuid = intent?.data?.getQueryParameter("passengerJourneyGuid")
        val orderStatus = intent?.data?.getQueryParameter("orderStatus")?.toIntOrDefault(0) ?: 0
        val maximumCancellations = intent?.data?.getQueryParameter("maximumCancellations")?.toIntOrDefault(0) ?: 0
        val numberOfCancellations = intent?.data?.getQueryParameter("numberOfCancellations")?.toIntOrDefault(0) ?: 0
        val alreadyPaid = intent?.data?.getBooleanQueryParameter("alreadyPaid", false) ?: false
        val virtualMobile = intent?.data?.getQueryParameter("virtualMobile") ?: ""

        val cancelOrderInfo = CancelOrderInfo().apply {
            type = 2
            this.driverJourneyGuid = driverJourneyGuid
            this.passengerJourneyGuid = passengerJourneyGuid
            status = orderStatus
            this.maximumCancellations = maximumCancellations
            this.numberOfCancellations = numberOfCancellations
            isPaid = alreadyPaid
            phoneNum = virtualMobile
        }

        OrderCancelActivity.start(this, cancelOrderInfo)

        return null
    }

    /**
     * Opens the driver pre-order detail in one of two ways, chosen by skipSourceType. Any non-zero
     * value launches HitchOrderDetailDriverActivity with a MatchDriverInfo built from JSON
     * addresses. Zero maps the from code and routes to "/hitch_driver_pre_detail" with flat
     * extras. Both paths return null.
     */
    private fun getDriverPreorderDetailIntent(): Intent? {
        var pgOrderId =
            intent?.data?.getQueryParameter("passengerOrderId") ?: ""
        val dvOrderId =
            intent?.data?.getQueryParameter("driverOrderId") ?: ""
        val skipSourceType =
            intent?.data?.getQueryParameter("skipSourceType")?.toIntOrDefault(0)
                ?: 0
        var from =
            intent?.data?.getQueryParameter("from")?.toIntOrDefault(10)
                ?: 10
        // The distances and coordinates here are parsed as Int with 0 as the fallback. The skip
        // path below re-reads startDistance as a raw string instead, with "0" as its default.
        val startDistaceCommon =
            intent?.data?.getQueryParameter("startDistance")?.toIntOrDefault(0) ?: 0
        val endDistaceCommon =
            intent?.data?.getQueryParameter("endDistance")?.toIntOrDefault(0)
                ?: 0
        val startLat =
            intent?.data?.getQueryParameter("startLat")?.toIntOrDefault(0)
                ?: 0
        val startLon =
            intent?.data?.getQueryParameter("startLon")?.toIntOrDefault(0)
                ?: 0
        val endLat =
            intent?.data?.getQueryParameter("endLat")?.toIntOrDefault(0)
                ?: 0
        val endLon =
            intent?.data?.getQueryParameter("endLon")?.toIntOrDefault(0)
                ?: 0
        val lineId =
            intent?.data?.getQueryParameter("lineId") ?: ""
        val hitchPercent =
            intent?.data?.getQueryParameter("hitchPercent") ?: ""
        // Null when productCodes is absent. Otherwise it holds only the entries that parse as Int,
        // for example "5,,7" becomes [5, 7].
        val productCodes = intent?.data?.getQueryParameter("productCodes")?.split(",")?.mapNotNull { it.toIntOrNull() }?.let { ArrayList(it) }
        val ext = intent?.data?.getQueryParameter("ext")
        if (skipSourceType != 0) {
            val passengerJourneyId =
                intent?.data?.getQueryParameter("journeyId") ?: ""
            // startAddr and endAddr are JSON objects read as Maps. When the result is null, the
            // lat and lon set below fall back to empty strings.
            val startAddr = JsonWrapper.fromJsonOrNull(
                intent?.data?.getQueryParameter("startAddr"),
                Map::class.java
            )
            val endAddr =
                JsonWrapper.fromJsonOrNull(intent?.data?.getQueryParameter("endAddr"), Map::class.java)
            val startDistance = intent?.data?.getQueryParameter("startDistance") ?: "0"

            // dvOrderId becomes the driver guid of a MatchDriverInfo of type 213. The start and
            // end positions are attached only when that guid is non-empty.
            val driverMatchAddrInfo = MatchDriverInfo(type = 213).apply {
                driverGuid = dvOrderId
            }
            //司机起点，终点地址保存
            if (!TextUtils.isEmpty(driverMatchAddrInfo.driverGuid)) {
                val hitchRouteAddr = HitchRouteAddr().apply {
                    // The as? String cast yields "" for any map value that is not a String, as
                    // well as for a missing key.
                    lat = startAddr?.get("lat") as? String ?: ""
                    lon = startAddr?.get("lon") as? String ?: ""
                }
                driverMatchAddrInfo.driverStartPos = hitchRouteAddr
                val hitchRouteAddr1 = HitchRouteAddr().apply {
                    lat = endAddr?.get("lat") as? String ?: ""
                    lon = endAddr?.get("lon") as? String ?: ""
                }
                driverMatchAddrInfo.driverEndPos = hitchRouteAddr1
            }
            // journeyType is always 1 here, and startDistance is the raw query string rather than
            // the parsed Int above.
            driverMatchAddrInfo.matchOrder = DriverMatchOrderInfo().apply {
                this.productCodes = productCodes
                this.ext = ext
                journeyId = passengerJourneyId
                this.journeyType = 1//固定值
                this.startDistance = startDistance
            }
            HitchOrderDetailDriverActivity.launch(
                this@HitchSchemeActivity,
                driverMatchAddrInfo,
                skipSourceType
            )
        } else {
            // Maps the incoming from code to the detail screen's code: 15 to 105, 83 stays 83, 62
            // to 215, 63 to 118, 70 to 222, 71 to 223, 72 to 224, and anything else to 10.
            // Example: from=71 gives 223, and a missing from (default 10) stays 10.
            from = if (from == 15) {
                105
            } else if (from == 83) {
                83
            } else if (from == 62) {
                // Only for from=62, an empty passengerOrderId is replaced by journeyId, when one
                // is present.
                if (pgOrderId.isEmpty()) {
                    pgOrderId = intent?.data?.getQueryParameter("journeyId") ?: ""
                }
                215
            } else if (from == 63) {
                118
            } else if (from == 70) {
                222
            } else if (from == 71) {
                223
            } else if (from == 72) {
                224
            } else {
                10
            }
            // The router builder collects the optional extras only when their parameters exist,
            // and the fixed extras always. start() then opens the page.
            HelloRouter.build(this, "/hitch_driver_pre_detail")
                .putExtra("key_from", from).apply {
                    // Copies productCodes into a fresh ArrayList before handing it to the router.
                    productCodes?.let{
                        putIntegerArrayListExtra("key_product_codes",  ArrayList(it))
                    }
                    ext?.let {
                        putExtra("key_ext", it)
                    }
                    intent?.data?.getQueryParameter("historyJourneyDriverOrderId")?.let {
                        putExtra("key_history_driver_order_id", it)
                    }
                    intent?.data?.getQueryParameter("routeStrategyId")?.let {
                        putExtra("key_route_strategy_id", it)
                    }
                    intent?.data?.getQueryParameter("extraDistance")?.toLongOrNull()?.let {
                        putExtra("key_extra_distance", it)
                    }
                    intent?.data?.getQueryParameter("extraDuration")?.toLongOrNull()?.let {
                        putExtra("key_extra_duration", it)
                    }
                    intent?.data?.getQueryParameter("crossCity")?.let {
                        putExtra("key_is_cross_city", it.toIntOrDefault(-1))
                    }
                    // Unlike the details branch, these flags compare the lowercased value with
                    // "true". The result is the same: only "true", in any case, counts as true.
                    intent?.data?.getQueryParameter("hasGrowthPointsBonusTag")?.let {
                        putExtra("key_has_growth_points_bonus_tag", it.lowercase() == "true")
                    }
                    intent?.data?.getQueryParameter("hasContributionScoreBonusTag")?.let {
                        putExtra("key_has_contribution_score_bonus_tag", it.lowercase() == "true")
                    }
                }
                .putExtra(
                    "key_skip_source_type",
                    skipSourceType
                )
                .putExtra(
                    "key_passenger_order_id",
                    pgOrderId
                )
                .putExtra("key_driver_order_id", dvOrderId)
                .putExtra(
                    "key_start_distance",
                    startDistaceCommon
                )
                .putExtra(
                    "key_start_distance_common",
                    startDistaceCommon.toString()
                )
                .putExtra(
                    "key_end_distance_common",
                    endDistaceCommon.toString()
                )
                .putExtra("key_start_lat", startLat)
                .putExtra("key_start_lon", startLon)
                .putExtra("key_end_lat", endLat)
                .putExtra("key_end_lon", endLon)
                .putExtra("key_line_id", lineId)
                .putExtra("key_hitch_percent", hitchPercent)
                .start()
        }
        return null
    }

    /**
     * The publish source is the only value passed. It is an empty string when the source parameter
     * is missing.
     */
    private fun getDriverPublishOrderIntent(): Intent? {
        val source = intent?.data?.getQueryParameter("source") ?: ""
        return Intent(this, HitchPublishDriverActivity::class.java).apply {
            putExtra("key_pub_source", source)
        }
    }

    /**
     * Builds the driver publish screen prefilled with a route. The "from" parameter supplies
     * key_pub_source here, not "source". startLongAddress and endLongAddress hold the startLon and
     * endLon parameters.
     */
    private fun getDriverPushPublishIntent(): Intent? {
        val source =
            intent?.data?.getQueryParameter("from") ?: ""
        val startShortAddress =
            intent?.data?.getQueryParameter("startShortAddr")
        val endShortAddress =
            intent?.data?.getQueryParameter("endShortAddr")
        Logger.info(TAG, "startShortAddr=$startShortAddress")
        Logger.info(TAG, "endShortAddr=$endShortAddress")
        val startLongAddress =
            intent?.data?.getQueryParameter("startLon") ?: ""
        val endLongAddress =
            intent?.data?.getQueryParameter("endLon") ?: ""
        val startLat = intent?.data?.getQueryParameter("startLat") ?: ""
        val endLat = intent?.data?.getQueryParameter("endLat") ?: ""
        val startCityCode = intent?.data?.getQueryParameter("startCityCode") ?: ""
        val endCityCode = intent?.data?.getQueryParameter("endCityCode") ?: ""
        val planStartTime =
            intent?.data?.getQueryParameter("planStartTime") ?: ""
        // The check is an exact, case-sensitive match on "true". Any other value, or a missing
        // one, gives false.
        val showChangeTime =
            "true" == intent?.data?.getQueryParameter("showStartTimePicker")

        // An address object is created only when its short address parameter exists. Otherwise a
        // null Parcelable is stored under the address key.
        val startAddress = startShortAddress?.let {
            HitchRouteAddress().apply {
                shortAddress = it
                lon = startLongAddress
                lat = startLat
                cityCode = startCityCode
            }
        }
        val endAddress = endShortAddress?.let {
            HitchRouteAddress().apply {
                shortAddress = it
                lon = endLongAddress
                lat = endLat
                cityCode = endCityCode
            }
        }
        return Intent(this, HitchPublishDriverActivity::class.java).apply {
            putExtra("key_pub_source", source)
            putExtra("key_is_recreate_order", showChangeTime)
            val bundle = Bundle().apply {
                putParcelable("key_start_address", startAddress)
                putParcelable("key_end_address", endAddress)
                putString("key_start_time_stamp", planStartTime)
            }
            putExtras(bundle)
        }
    }

    /**
     * Fetches the route for lineId asynchronously and returns null at once. Publishing happens
     * only when the response succeeds and carries data, with pubSource "4" and newSource "9". If
     * the activity is destroyed first, the cancelled scope drops the request.
     */
    private fun getPaxPushPublishIntent(): Intent? {
        val lineId = intent?.data?.getQueryParameter("lineId") ?: ""
        coroutineSupport?.launch {
            val request = HitchRouteGetRequest().apply {
                journeyLineId = lineId
            }
            val apiResponse = HitchCommonRepo.getHitchRouteGet(request)
            if (apiResponse.isSuccess && apiResponse.data != null) {
                HitchPaxPublishManager.publish(
                    this@HitchSchemeActivity, HitchPaxPublishEntity(
                        hitchRoute = apiResponse.data!!,
                        pubSource = "4",
                        newSource = "9"
                    )
                )
            }
        }
        return null
    }

    /**
     * Builds the start and end addresses from prefixed query parameters and publishes immediately,
     * returning null. A missing source defaults to "10", a missing adSource to "0", and that
     * adSource is converted to an Int for the entity.
     */
    private fun getPaxPublishOrderIntent(): Intent? {
        val source =
            intent?.data?.getQueryParameter("source") ?: "10"
        val adSource =
            intent?.data?.getQueryParameter("adSource") ?: "0"
        val orderId = intent?.data?.getQueryParameter("orderId") ?: ""
        val lineId = intent?.data?.getQueryParameter("lineId") ?: ""
        val startAddress = HitchRouteAddress().apply {
            this.lon = intent?.data?.getQueryParameter("startLon") ?: ""
            this.lat = intent?.data?.getQueryParameter("startLat") ?: ""
            this.shortAddress = intent?.data?.getQueryParameter("startShortAddress") ?: ""
            this.longAddress = intent?.data?.getQueryParameter("startLongAddress") ?: ""
            this.cityCode = intent?.data?.getQueryParameter("startCityCode") ?: ""
            this.cityName = intent?.data?.getQueryParameter("startCityName") ?: ""
            this.adCode = intent?.data?.getQueryParameter("startAdCode") ?: ""
            this.poiId = intent?.data?.getQueryParameter("startPoiId") ?: ""
            // The recommend flags use getBooleanQueryParameter. They are false when absent,
            // "false" or "0", and true for any other present value.
            this.recommend = intent?.data?.getBooleanQueryParameter("startRecommend", false) ?: false
            this.addrType = intent?.data?.getQueryParameter("startAddrType")?.toIntOrDefault(0) ?: 0
            this.adName = intent?.data?.getQueryParameter("startAdName") ?: ""
            // The query name for this field is lowercase-prefixed, "startbizArea", and the end
            // address uses "endbizArea" the same way.
            this.bizArea = intent?.data?.getQueryParameter("startbizArea") ?: ""
        }
        val endAddress = HitchRouteAddress().apply {
            this.lon = intent?.data?.getQueryParameter("endLon") ?: ""
            this.lat = intent?.data?.getQueryParameter("endLat") ?: ""
            this.shortAddress = intent?.data?.getQueryParameter("endShortAddress") ?: ""
            this.longAddress = intent?.data?.getQueryParameter("endLongAddress") ?: ""
            this.cityCode = intent?.data?.getQueryParameter("endCityCode") ?: ""
            this.cityName = intent?.data?.getQueryParameter("endCityName") ?: ""
            this.adCode = intent?.data?.getQueryParameter("endAdCode") ?: ""
            this.poiId = intent?.data?.getQueryParameter("endPoiId") ?: ""
            this.recommend = intent?.data?.getBooleanQueryParameter("endRecommend", false) ?: false
            this.addrType = intent?.data?.getQueryParameter("endAddrType")?.toIntOrDefault(0) ?: 0
            this.adName = intent?.data?.getQueryParameter("endAdName") ?: ""
            this.bizArea = intent?.data?.getQueryParameter("endbizArea") ?: ""
        }
        // The same source value fills both pubSource and newSource. productCenterTabType is 1 only
        // when lineId is empty and null otherwise.
        HitchPaxPublishManager.publish(
            this, HitchPaxPublishEntity(
                startAddress = startAddress,
                endAddress = endAddress,
                pubSource = source,
                newSource = source,
                routeId = lineId,
                orderId = orderId,
                adSource = adSource.toIntOrDefault(0),
                productCenterTabType = if (TextUtils.isEmpty(lineId)) 1 else null
            )
        )
        return null
    }

    /**
     * Only role=2 marks the user as a passenger. A missing role (default "1"), role=1, or a role
     * that falls back to 1 all open the driver variant.
     */
    private fun getDriverRouteAddIntent(): Intent? {
        val role = intent?.data?.getQueryParameter("role") ?: "1"
        val isPassenger = role.toIntOrDefault(1) == 2
        return Intent(this, HitchRouteAddActivity::class.java).apply {
            putExtra("intent_is_passenger", isPassenger)
        }
    }

    /**
     * tab becomes hitch_type, defaulting to 1 when it is missing.
     */
    private fun getHitchHomeIntent(): Intent {
        val hitchType =
            intent?.data?.getQueryParameter("tab")
                ?.toIntOrDefault(1) ?: 1
        val bundle = Bundle().apply {
            putInt("hitch_type", hitchType)
        }
        val it = Intent(
            this,
            HLPHHomeActivity::class.java
        )
        it.putExtras(bundle)
        return it
    }

    /**
     * Opens a fixed invitation web page. No query parameter of the incoming URI is used.
     */
    private fun getInviteCarOwnerIntent(): Intent? {
        WebStarter.from(this)
            .setUrl("https://m2.hitch.example/AppHitchH5/latest/index.html#/invitation-car-owner?activityid=406008181648396288".trim())
            .start()
        return null
    }

    /**
     * Opens a fixed passenger invitation web page and ignores the incoming query.
     */
    private fun getInvitePassengerIntent(): Intent? {
        WebStarter.from(this)
            .setUrl("https://m2.hitch.example/AppHitchH5/latest/index.html#/invite-pax?activityid=426384617587990528".trim())
            .start()
        return null
    }

    /**
     * Opens the driver match list for a journey line with from type 4. lineId defaults to an empty
     * string.
     */
    private fun getHitchLineIntent(): Intent {
        val lineId = intent?.data?.getQueryParameter("lineId") ?: ""
        val bundle = Bundle().apply {
            putInt("key_from_type", 4)
            putString("key_journey_line_id", lineId)
        }
        val it = Intent(
            this,
            HitchMatchDriverActivity::class.java
        )
        it.putExtras(bundle)
        return it
    }

    /**
     * The elvis operator binds tighter than ==, so the test is (value ?: 1) == 1. A missing
     * discoveryNearby or a value of 1 gives from type 2, and any other number, for example 0,
     * gives type 3.
     */
    private fun getHitchMatchMoreIntent(): Intent {
        val discoveryNearby =
            intent?.data?.getQueryParameter("discoveryNearby")?.toIntOrDefault(1)
                ?: 1 == 1
        return Intent(
            this,
            HitchMatchDriverActivity::class.java
        ).apply {
            putExtra(
                "key_from_type",
                if (discoveryNearby) 2 else 3
            )
            // Passes an empty HitchDiscoveryInfo and a selection with the label "全部目的地" and 0, so
            // the list opens unfiltered by destination.
            putExtra("key_journey_discover_id", HitchDiscoveryInfo())
            putExtra("data_selected", HitchDiscoveryItem("全部目的地", 0, ""))
        }
    }

    /**
     * Dismisses any open order cancel and express cancel dialogs before returning, so they do not
     * stay over the match screen. type 1 targets the passenger scheme screen with NEW_TASK. type
     * 2, the default, targets the driver scheme screen.
     */
    private fun getHitchMatchIntent(): Intent {
        val orderId = intent?.data?.getQueryParameter("orderId") ?: ""
        val type =
            intent?.data?.getQueryParameter("type")?.toIntOrDefault(2)
                ?: 2
        val from = intent?.data?.getQueryParameter("from")?.toIntOrDefault(10)
            ?: 10
        val source =
            intent?.data?.getQueryParameter("source")?.toIntOrDefault(-1)
                ?: -1
        val isClearTopFlag =
            intent?.data?.getBooleanQueryParameter("isClearTop", false) ?: false
        HitchCancelDialogManager.dismissCancelDialogs()
        ExpressOrderCancelDialogManager.dismissDialog()
        return Intent().apply {
            when (type) {
                1 -> {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("key_order_id", orderId)
                    putExtra("scheme_type", "match_scheme")
                    putExtra("source", source)
                    setClass(
                        this@HitchSchemeActivity,
                        HitchPassengerSchemeActivity::class.java
                    )
                }
                2 -> {
                    putExtra("key_journey_driver_guid", orderId)
                    putExtra("key_from_type", from)
                    // Both miss-order values fall back to 0 when they are missing or not numeric.
                    // driverOrderId may be passed as null.
                    val missOrderType = intent?.data?.getQueryParameter("missOrderType")?.toIntOrNull() ?: 0
                    val missOrderRecallType = intent?.data?.getQueryParameter("missOrderRecallType")?.toIntOrNull() ?: 0
                    val driverOrderId =  intent?.data?.getQueryParameter("driverOrderId")
                    putExtra("missOrderType", missOrderType)
                    putExtra("missOrderRecallType", missOrderRecallType)
                    putExtra("driverOrderId", driverOrderId)
                    putExtra(
                        "scheme_type",
                        "match_scheme"
                    )
                    putExtra("isClearTop", isClearTopFlag)
                    setClass(
                        this@HitchSchemeActivity,
                        HitchDriverSchemeActivity::class.java
                    )
                }
            }
        }
    }

    /**
     * Mirrors the driver cancel branch, but with type 1 and OrderCancelActivity2. The screen is
     * started here and null is returned.
     */
    private fun getPassengerCancelOrderIntent(): Intent? {
        val driverJourneyGuid = intent?.data?.getQueryParameter("driverJourneyGuid")
        val passengerJourneyGuid = intent?.data?.getQueryParameter("passengerJourneyGuid")
        val orderStatus = intent?.data?.getQueryParameter("orderStatus")?.toIntOrDefault(0) ?: 0
        val maximumCancellations = intent?.data?.getQueryParameter("maximumCancellations")?.toIntOrDefault(0) ?: 0
        val numberOfCancellations = intent?.data?.getQueryParameter("numberOfCancellations")?.toIntOrDefault(0) ?: 0
        val alreadyPaid = intent?.data?.getBooleanQueryParameter("alreadyPaid", false) ?: false
        val virtualMobile = intent?.data?.getQueryParameter("virtualMobile") ?: ""

        val cancelOrderInfo = CancelOrderInfo().apply {
            type = 1
            this.passengerJourneyGuid = passengerJourneyGuid
            this.driverJourneyGuid = driverJourneyGuid
            status = orderStatus
            this.maximumCancellations = maximumCancellations
            this.numberOfCancellations = numberOfCancellations
            isPaid = alreadyPaid
            phoneNum = virtualMobile
        }

        OrderCancelActivity2.start(this, cancelOrderInfo)

        return null
    }

    /**
     * Targets the portal activity by class name inside this package, with NEW_TASK and CLEAR_TOP.
     * tab becomes hitch_type (default 1), and from becomes express_from (default 0).
     */
    private fun getHitchPortalIntent(): Intent {
        val hitchType =
            intent?.data?.getQueryParameter("tab")
                ?.toIntOrDefault(1) ?: 1
        val expressFrom =
            intent?.data?.getQueryParameter("from")?.toIntOrDefault(0) ?: 0
        val bundle = Bundle().apply {
            putInt("bikeType", 6)
            putInt("hitch_type", hitchType)
            putInt("express_from", expressFrom)
        }
        val it = Intent().apply {
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            setClassName(packageName, "com.cytavel.atlas.business.portal.PortalActivity")
            putExtras(bundle)
        }
        return it
    }

    /**
     * The coroutine support is created before super.onCreate, so it is already in place when the
     * base class's creation logic runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        coroutineSupport = CoroutineSupport()
        super.onCreate(savedInstanceState)
    }

    /**
     * Cancels the scope after the base teardown and clears the field, so any later launch through
     * ?. is skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        coroutineSupport?.cancel()
        coroutineSupport = null
    }

    /**
     * Only the three driver page names are checked. A logged-in user whose stored user type is not
     * 1 is refused. A logged-out user, and every other page name including null, is allowed.
     */
    private fun canAccessPage(pageName: String?): Boolean {
        var canAccess = true
        when (pageName) {
            "driver_route_add",
            "driver_route_manage",
            "driver_user_info" -> {
                // 已登录但不是车主时不能访问车主页面
                val isLogin = !TextUtils.isEmpty(DBAccessor.getInstance().getUserDBAccessor().userToken)
                val userType = HitchSPConfig.getSp(this)
                    .getInt(HitchSPConfig.getUserTypeKey())
                val isDriver = 1 == userType
                if (isLogin && !isDriver) {
                    canAccess = false
                }
            }
        }

        return canAccess
    }

    /**
     * Opens the assistant chat only when targetUserGuid is present and non-empty. The guid is
     * passed as contentId, with messageResource "1" and userSource 2.
     */
    private fun openAssistantChat() {
        intent?.data?.let { uri ->
            val targetUserGuid = uri.getQueryParameter("targetUserGuid")
            if (targetUserGuid != null && !TextUtils.isEmpty(targetUserGuid)) {
                HelloRouter.build(this, "/im/assistant")
                    .putExtra("contentId", targetUserGuid)
                    .putExtra("messageResource", "1")
                    .putExtra("userSource", 2)
                    .start()
            }
        }

    }

    companion object {
        /**
         * Log tag, taken from the class's simple name.
         */
        private val TAG = HitchSchemeActivity::class.java.simpleName

        /**
         * Example: driverOrderId "D1" and passengerOrderId "P1" give
         * "<scheme>://<host>/hitch_enter_detail?passengerOrderId=P1&driverOrderId=D1&type=2". The
         * passenger id comes first in the query even though it is the second argument, and both
         * ids are appended exactly as given.
         */
        fun buildEnterDetailUrl(driverOrderId: String, passengerOrderId: String): String = buildString {
            append(getAppScheme())
            append("://")
            append(getAppHost())
            append("/hitch_enter_detail")
            append("?passengerOrderId=").append(passengerOrderId)
            append("&driverOrderId=").append(driverOrderId)
            append("&type=2")
        }
    }

}
