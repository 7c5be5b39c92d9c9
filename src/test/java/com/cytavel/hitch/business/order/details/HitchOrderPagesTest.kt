package com.cytavel.hitch.business.order.details

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.express.business.driver.dialog.ExpressSecondConfirmDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.express.business.driver.order.ExpressOrderDetailFragment
import com.cytavel.express.business.driver.view.ExpressNewHomeGetOutCarDialog
import com.cytavel.express.wmrouter.ExpressServiceDependency
import com.cytavel.common.util.AppUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo
import com.cytavel.map.location.amap.HLAmapLocationManager
import com.cytavel.hitch.business.model.details.model.entity.ClaimResponsibility
import com.cytavel.hitch.business.model.details.model.entity.DriverPriceInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderPassengerInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.cancel.config.OrderCancelType
import com.cytavel.hitch.business.order.details.dialog.HitchBlameAdvancePayDialog
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverMapOrderDetailActivity
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverMapOrderDetailFragment
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailPreFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderSuccessDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverPackagePoolingConfirmTimeDialog
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverCancelOrderView
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderDetailView
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderPreView
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassenger2Activity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerConfirmActivity
import com.cytavel.hitch.business.order.details.pre.HitchOrderDetailPassengerPreActivity
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hiubt.BasicInfoProvider
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.IHiUBTConfiguration
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.map.navigator.drive.HLCarNaviPageTest
import com.cytavel.mapbundle.util.UiUtils
import com.cytavel.mapbundle.LocationManager as AppLocationManager
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthCheckingDialog
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.generated.UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf
import com.sankuai.waimai.router.service.ServiceLoader
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.joda.time.DateTime
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The hitch order pages open from the starters and intents their callers build, and stay up. */
@RunWith(RobolectricTestRunner::class)
class HitchOrderPagesTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun poolingPageOpensForAMatch() {
        HitchDriverPoolingActivity.startMatchFromContext(pages.host, MatchDriverInfo(driverGuid = "d-1", type = 1))
        assertFalse(pages.open(HitchDriverPoolingActivity::class.java).isFinishing)
    }

    @Test
    fun passengerDetailOpensAsTheOrderDetailRouteBuildsIt() {
        // HitchOrderDetailPassengerActivityHelper.createIntent: any status but 20 opens this page.
        val intent = Intent(pages.app, HitchOrderDetailPassenger2Activity::class.java)
            .putExtra("order_guid", "pax-1").putExtra("order_status", 60)
        assertFalse(pages.open(HitchOrderDetailPassenger2Activity::class.java, intent).isFinishing)
    }

    @Test
    fun passengerConfirmPageOpensForAnOrderToConfirm() {
        // Its frame-rate tracker re-posts a frame callback from each frame: frames run only as the
        // clock is moved, not on every idle.
        ShadowChoreographer.setPaused(true)
        pages.answer("hitch.passenger.routeDetailAgg",
            """{"code":0,"data":{"orderGuid":"pax-1","status":20,"planStartTime":"1700000000000","passengerCount":2}}""")
        // HitchOrderDetailPassengerActivityHelper.createIntent: status 20 opens the confirm page.
        val intent = Intent(pages.app, HitchOrderDetailPassengerConfirmActivity::class.java)
            .putExtra("order_guid", "pax-1").putExtra("order_status", 20)
        val page = pages.open(HitchOrderDetailPassengerConfirmActivity::class.java, intent)
        assertFalse(page.isFinishing)
        // its view model asks for the order's detail, and the page shows the answer's seats
        val seats = page.findViewById<TextView>(R.id.tvSeatCount)
        pages.idleUntil { seats.text.isNotEmpty() }
        assertEquals("pax-1", pages.backend.sent.getValue("hitch.passenger.routeDetailAgg").getString("orderGuid"))
        assertEquals("2人", seats.text.toString())
    }

    @Test
    fun aPrepaymentRefusedWithoutAMessageTellsThePassengerThePaymentFailed() {
        ShadowChoreographer.setPaused(true)
        pages.answer("hitch.passenger.routeDetailAgg", """{"code":0,"data":{"orderGuid":"pax-1","status":20}}""")
        pages.answer("hitch.passenger.pay.prePaymentOrder", """{"code":1}""")
        val intent = Intent(pages.app, HitchOrderDetailPassengerConfirmActivity::class.java)
            .putExtra("order_guid", "pax-1").putExtra("order_status", 20)
        val page = pages.open(HitchOrderDetailPassengerConfirmActivity::class.java, intent)
        pages.idleUntil { page.vm.passengerOrderDetail.value != null }
        page.findViewById<View>(R.id.tvMain).performClick()
        val failed = pages.app.getString(R.string.hitch_pay_fail)
        pages.idleUntil { pages.lastToast() == failed }
        assertEquals(failed, pages.lastToast())
    }

    @Test
    fun driversCancelledCardShowsTheBlameFeeWithItsUnitOnce() {
        // A journey the driver cancelled late (cancel type 1, late blame 2), not yet claimed: the fee the driver may pay.
        val card = HitchDriverCancelOrderView(pages.host)
        card.setCancelOrderData(DriverPaxJourney(cancelType = 1, lateBlame = 2, priceInfo = DriverPriceInfo(blameAmount = 1250)), null)

        // The fee comes with its unit ("12.5" and hitch_RMB_unit), so the message adds none of its own.
        val unit = pages.app.getString(R.string.hitch_RMB_unit)
        val message = card.findViewById<TextView>(R.id.tvCancelMsg).text.toString()
        assertTrue(message, message.contains("12.5$unit"))
        assertEquals(message, 1, message.split(unit).size - 1)
    }

    @Test
    fun driverMapPageOpensFromTheInnerNaviRoute() {
        val page = openDriverMapPage()
        // past the map SDKs' consent, the page shows its map fragment
        assertFalse(page.isFinishing)
        assertFalse(page.supportFragmentManager.fragments.isEmpty())
        // and asks for the driver's journey the route named
        pages.idleUntil { "hitch.driver.journeyDetail" in pages.backend.sent }
        assertEquals("d-1", pages.backend.sent.getValue("hitch.driver.journeyDetail").getString("driverJourneyGuid"))
    }

    @Test
    fun theDriversArrivalClosesTheMapPageOnceTheBackendTakesIt() {
        val page = openDriverMapPage()
        val panel = page.supportFragmentManager.fragments.filterIsInstance<HitchDriverMapOrderDetailFragment>().single()
        // a refusal with code 855 shows the backend's message and leaves the page up
        pages.answer("hitch.driver.arrive.destination", """{"code":855,"msg":"Not at the destination yet"}""")
        panel.driverArriveDest()
        pages.idleUntil { pages.lastToast() == "Not at the destination yet" }
        assertEquals("Not at the destination yet", pages.lastToast())
        assertFalse(page.isFinishing)
        pages.answer("hitch.driver.arrive.destination", """{"code":0,"data":{}}""")
        panel.driverArriveDest()
        pages.idleUntil { page.isFinishing }
        assertTrue(page.isFinishing)
    }

    @Test
    fun aRefusedVirtualNumberEndsTheDriversCallWithAnError() {
        pages.answer("hitch.driver.journeyDetail", """{"code":0,"data":{"driverJourneyGuid":"d-1",
            "paxJourneys":[{"passengerJourneyGuid":"p-1","orderStatus":30}]}}""")
        pages.refuse("hitch.common.getVirtualMobile")
        val page = openDriverMapPage(refuseDetail = false)
        val panel = page.supportFragmentManager.fragments.filterIsInstance<HitchDriverMapOrderDetailFragment>().single()
        pages.idleUntil { panel.currentJourney != null }
        panel.requireView().findViewById<View>(R.id.mapPhone).performClick()
        val error = pages.app.getString(R.string.hitch_virtual_phone_error)
        pages.idleUntil { pages.lastToast() == error }
        assertEquals(error, pages.lastToast())
    }

    @Test
    fun passengerPreDetailOpensFromAnInvite() {
        val intent = Intent(pages.app, HitchOrderDetailPassengerPreActivity::class.java).putExtra("key_invite_source", 1)
        val page = pages.open(HitchOrderDetailPassengerPreActivity::class.java, intent)
        assertFalse(page.isFinishing)
        // its status bar text is dark
        assertTrue(page.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
    }

    @Test
    fun aPassengerApplyingForInterventionOnACancelledOrderSubmitsTheApplication() {
        pages.answer("hitch.passenger.routeDetailAgg", """{"code":0,"data":{"orderGuid":"pax-1","status":-1,"showPreBlameEntrance":true}}""")
        pages.answer("blame.before.apply.popups", """{"code":0,"data":{"title":"Platform intervention",
            "confirmBtnText":"Apply","cancelBtnText":"Rules","agreementLabel":"I agree","agreementDefault":true}}""")
        pages.answer("blame.before.apply.submit", """{"code":0}""")
        val intent = Intent(pages.app, HitchOrderDetailPassenger2Activity::class.java)
            .putExtra("order_guid", "pax-1").putExtra("order_status", -1)
        val page = pages.open(HitchOrderDetailPassenger2Activity::class.java, intent)
        val apply = page.findViewById<View>(R.id.tvApplyPlatformJoin)
        pages.idleUntil { apply.isShown }
        apply.performClick()
        val dialog = { page.supportFragmentManager.findFragmentByTag("HitchPlatformInterventionAccountabilityDialog")?.view }
        pages.idleUntil { dialog()?.findViewById<TextView>(R.id.leftButton)?.text == "Apply" }
        // past the quick-click window of an earlier tap (the last tap time is process-wide, set by earlier tests too)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        dialog()!!.findViewById<View>(R.id.leftButton).performClick()
        pages.idleUntil { "blame.before.apply.submit" in pages.backend.sent }
        val sent = pages.backend.sent.getValue("blame.before.apply.submit")
        assertEquals("pax-1", sent.getString("paxJourneyGuid"))
        assertEquals(1, sent.getInt("roleType"))
    }

    @Test
    fun aPackagePassengersChatOpensFromTheirRowOnThePoolingPageAndClearsTheRedDot() {
        // as HitchHomeModule does at start: the pooling page shows this detail before the order is taken
        val fragments = DriverOrderDetailService::class.java.getDeclaredField("fragmentClasses").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST") val registered = fragments.get(null) as MutableMap<Int, Any>
        val before = registered[1]
        DriverOrderDetailService.registerFragmentClass(1, HitchDriverOrderDetailPreFragment::class.java)
        pages.answer("hitch.publicReview.getReviewInfo", """{"code":0,"data":{"show":false}}""")
        pages.answer("hitch.driver.checkReceivePrivilege", """{"code":0}""")
        try {
            val pax = PackageOrderPassengerInfo(journeyId = "p-1", passengerName = "Li")
            HitchDriverPoolingActivity.startPackagePooling(pages.host, 102,
                PackageOrderInfo().apply { packageId = "k-1"; passengers = listOf(pax) }, PackageDriverInfo(driverOrderNo = "d-1"))
            val page = pages.open(HitchDriverPoolingActivity::class.java)
            val card = { page.findViewById<View>(R.id.packagePoolingPreOrderDetail) }
            // the card keeps laying itself out until the public review has answered
            pages.idleUntil { card()?.findViewById<View>(R.id.publicReviewView)?.visibility == View.GONE }
            val row = card()!!.findViewById<View>(R.id.pax1)
            assertEquals("Li", row.findViewById<TextView>(R.id.tvTailTel).text.toString())
            // an unread message from the passenger, as the IM count shows it
            val dot = row.findViewById<TextView>(R.id.tvRedDot)
            HitchIMRedDotViewSetter.resetRedDot(dot, 2)
            UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
            row.findViewById<View>(R.id.ivIm).performClick()
            // the chat, past what the page started on its way up
            var chat: Intent? = null
            pages.idleUntil {
                chat = chat ?: generateSequence { shadowOf(page).nextStartedActivity }.firstOrNull { it.component?.className == HitchChatActivity::class.java.name }
                chat != null
            }
            assertEquals("p-1", (chat!!.getSerializableExtra("key_hitch_im_data") as HitchImDataEntity).orderId)
            assertEquals("p-1", pages.backend.sent.getValue("hitch.driver.checkReceivePrivilege").getString("paxJourneyGuid"))
            assertEquals(View.GONE, dot.visibility)
        } finally {
            if (before == null) registered.remove(1) else registered[1] = before
        }
    }

    @Test
    fun theDriversPoolRecommendationsAreSpacedAlongTheirRow() {
        val card = HitchDriverOrderPreView(pages.host)
        val list = card.findViewById<RecyclerView>(R.id.rv_pool_recommend_list)
        @Suppress("UNCHECKED_CAST")
        (list.adapter as BaseQuickAdapter<RecommendPoolOrder, *>).setNewData(listOf(RecommendPoolOrder(), RecommendPoolOrder()))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 400)
        val first = list.getChildAt(0)
        assertEquals(dpToPxInt(16), list.layoutManager!!.getLeftDecorationWidth(first))
        assertEquals(dpToPxInt(10), list.layoutManager!!.getRightDecorationWidth(first))
    }

    @Test
    fun autoTakeOrderSettingsOpenAutoReceiveForTheJourneyAndClose() {
        pages.answer("hitch.driver.openAutoReceive", """{"code":0,"msg":"ok","data":{}}""")
        HitchAutoTakeOrderSettingsActivity.start(pages.host, null, false, "d-1", pageSource = 1, mileage = "12")
        val page = pages.open(HitchAutoTakeOrderSettingsActivity::class.java)
        UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        page.findViewById<TextView>(R.id.button).performClick()
        pages.idleUntil { page.isFinishing }
        assertEquals("d-1", pages.backend.sent.getValue("hitch.driver.openAutoReceive").getString("driverJourneyGuid"))
    }

    @Test
    fun anExpressJourneyShowsTheExpressDetailInTheDriversDetailPage() {
        val page = openExpressDetail()
        assertEquals("p-2", pages.backend.sent.getValue("hitch.driver.journeyDetail").getString("passengerJourneyGuid"))
        assertTrue(page.journeyFragment is ExpressOrderDetailFragment)
        assertFalse(page.isFinishing)
    }

    @Test
    fun anExpressHomeDeliveryArrivedWithoutALocationFixDropsTheLoadingForTheGetOutDialog() {
        val page = openExpressDetail()
        val presenter = (page.journeyFragment as ExpressOrderDetailFragment).presenterImpl
        presenter.paxJourney!!.goodsInfo = ExpressGoodsInfo().apply { homeDeliveryType = 1 }

        // no location fix: another test in this sandbox may have left one with the map layer
        val amap = HLAmapLocationManager::class.java.getDeclaredField("mLocationManager").apply { isAccessible = true }
        val fix = amap.get(HLAmapLocationManager)
        amap.set(HLAmapLocationManager, null)
        try {
            presenter.driverArriveDest()
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            amap.set(HLAmapLocationManager, fix)
        }
        assertTrue(page.supportFragmentManager.fragments.any { it is ExpressNewHomeGetOutCarDialog })
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<HMUILoadingDialog>().none { it.isShowing })
    }

    @Test
    fun theExpressBlameBanDialogClosesOnItsButtonAndLogsThePageLeft() {
        val page = openExpressDetail()
        HiLogger.setDebuggable(true)
        HiUBT.init(object : IHiUBTConfiguration() {
            override fun getBasicInfoProvider(): BasicInfoProvider? = null
            override fun getServerUrl() = "http://localhost:1/log"
            override fun isDebug() = true
            override fun getContext(): Context = pages.app
        })
        HiUBT.getInstance().setEnabled(true)
        try {
            // code 833 of a receive-order answer: the driver is barred from taking express orders
            (page.journeyFragment as ExpressOrderDetailFragment).presenterImpl.handleError(833, "Barred for 3 days")
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = page.supportFragmentManager.fragments.filterIsInstance<OrderAuthCheckingDialog>().single()
            dialog.requireView().findViewById<View>(R.id.tvAuthPositive).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(page.supportFragmentManager.fragments.none { it is OrderAuthCheckingDialog })
            assertTrue(ShadowLog.getLogsForTag("HiUBT").any { "page_view_out" in it.msg && "driv_blocked_window" in it.msg })
        } finally {
            HiUBT.getInstance().setEnabled(false)
            HiLogger.setDebuggable(false)
        }
    }

    @Test
    fun anExpressOrderToDeliverHomeAsksForConfirmationBeforeItIsTaken() {
        HLCarNaviPageTest.agreePrivacy(pages.app)
        ExpressServiceDependency.register()
        pages.refuse("hitch.driver.preJourneyDetailV2")
        val order = DriverMatchOrderInfo(journeyId = "p-3", journeyType = 2).apply {
            homeDeliveryType = 1
            deliveryConfirmationPopup = 1
        }
        HitchDriverPoolingActivity.startMatchFromContext(pages.host, MatchDriverInfo(driverGuid = "d-3", type = 1, matchOrder = order))
        val page = pages.open(HitchDriverPoolingActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        page.findViewById<View>(R.id.preOrderDetail).findViewById<View>(R.id.tvButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.supportFragmentManager.fragments.any { it is ExpressSecondConfirmDialog })
    }

    @Test
    fun anExpressOrderConfirmedOnThePoolingPageIsTakenAtTheDriversLocation() {
        HLCarNaviPageTest.agreePrivacy(pages.app)
        ExpressServiceDependency.register()
        pages.refuse("hitch.driver.preJourneyDetailV2")
        pages.answer("hitch.deliver.driver.receiveOrder", """{"code":0,"data":{"driverJourneyGuid":"d-4"}}""")
        shadowOf(pages.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        AppLocationManager.getInstance().lastLocation = AMapLocation("gps").apply {
            latitude = 30.25
            longitude = 120.16
            cityCode = "0571"
        }
        try {
            val order = DriverMatchOrderInfo(journeyId = "p-4", journeyType = 2)
            HitchDriverPoolingActivity.startMatchFromContext(pages.host, MatchDriverInfo(driverGuid = "d-4", type = 1, matchOrder = order))
            val page = pages.open(HitchDriverPoolingActivity::class.java)
            shadowOf(Looper.getMainLooper()).idle()
            UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
            page.findViewById<View>(R.id.preOrderDetail).findViewById<View>(R.id.tvButton).performClick()
            pages.idleUntil { page.isFinishing }
            val sent = pages.backend.sent.getValue("hitch.deliver.driver.receiveOrder")
            assertEquals("p-4", sent.getString("paxJourneyGuid"))
            assertEquals("30.25", sent.getJSONObject("driverStartAddress").getString("lat"))
            assertTrue(page.isFinishing)
        } finally {
            AppLocationManager.getInstance().lastLocation = null
        }
    }

    @Test
    fun theDriversDetailShowsTheCancelNoticeCachedForASignedInDriver() {
        // the hitch stores reach the application the way the hitch module hands it on
        val appBefore = AppUtils.application
        AppUtils.application = pages.app
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"guid":"42","token":"tok-1"}""", "13800000000")
        // a journey cancelled by the system, cached as the driver's cancel handling saves it
        runBlocking {
            HitchCancelDialogManager.saveDriverCancelData(pages.app, DriverOrderDetail().apply {
                driverJourneyGuid = "d-4"
                orderStatus = -1
                cancelType = 2
            })
        }
        try {
            HLCarNaviPageTest.agreePrivacy(pages.app)
            pages.refuse("hitch.driver.journeyDetail")
            HitchOrderDetailDriverActivity.startDetail(pages.host, "p-4", "d-4")
            pages.open(HitchOrderDetailDriverActivity::class.java)
            val title = pages.app.getString(R.string.hitch_order_has_been_canceled)
            val noticeShown = { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == title } }
            pages.idleUntil(noticeShown)
            assertTrue(noticeShown())
        } finally {
            HitchSp.getCacheSp().cancelDialogData = ""
            DBAccessor.getInstance().userDBAccessor.clearLoginInfo()
            AppUtils.application = appBefore
        }
    }

    @Test
    fun aTimedOutBlameThePassengerAlreadyClaimedKeepsItsClaimedCard() {
        // The driver cancelled (type 3) late (late blame 2); the blame timed out after the passenger claimed it, unpaid.
        val detail = PassengerOrderDetail().apply { cancelType = 3; lateBlame = 2; blameTimeout = true; blamed = true }
        assertEquals(OrderCancelType.CANCEL_TYPE_20, resolvePassengerCancelType(detail))
    }

    @Test
    fun theBlameAdvancePayDialogOpensForAClaimAnswerWithoutItsAmount() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The passenger's blame card shows it for any answer with both titles.
        val dialog = HitchBlameAdvancePayDialog(ClaimResponsibility(mainTitle = "Pay {x} now", subTitle = "Within a day"))
        dialog.show(screen.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Within a day", dialog.requireView().findViewById<TextView>(R.id.tvSubTitle).text.toString())
    }

    @Test
    fun thePackagePoolingTimeSheetComesBackWithItsTitleWhenThePageIsRecreated() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        HitchDriverPackagePoolingConfirmTimeDialog.create("Pick-up time", DateTime(), DateTime().plusHours(2))
            .show(screen.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = screen.get().supportFragmentManager.fragments.filterIsInstance<HitchDriverPackagePoolingConfirmTimeDialog>().single()
        assertEquals("Pick-up time", sheet.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun theFreeOrderSuccessDialogComesBackWithItsTextsWhenThePageIsRecreated() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        HitchDriverFreeOrderSuccessDialog("Waived 12 yuan", "Thanks").show(screen.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = screen.get().supportFragmentManager.fragments.filterIsInstance<HitchDriverFreeOrderSuccessDialog>().single()
        assertEquals("Waived 12 yuan", dialog.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Thanks", dialog.requireView().findViewById<TextView>(R.id.tvSubTitle).text.toString())
    }

    @Test
    fun thePoolGuideEntryOfTheDriversDetailCardOpensTheGuide() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val card = HitchDriverOrderDetailView(screen)
        val called = ArrayList<String>()
        card.callBack = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack::class.java)) { _, method, _ -> called.add(method.name); null }
            as HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack
        // the card drops a tap within a second of the last one, kept across tests
        UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        card.findViewById<View>(R.id.llPoolGuide).performClick()
        assertEquals(listOf("clickPoolGuide"), called)
    }

    /** The driver's detail page on an express journey (the express module hooks its detail in at start). */
    private fun openExpressDetail(): HitchOrderDetailDriverActivity {
        HLCarNaviPageTest.agreePrivacy(pages.app)
        ExpressServiceDependency.register()
        pages.answer("hitch.driver.journeyDetail", """{"code":0,"data":{"driverJourneyGuid":"d-2",
            "paxJourneys":[{"passengerJourneyGuid":"p-2","journeyType":2}]}}""")
        HitchOrderDetailDriverActivity.startDetail(pages.host, "p-2", "d-2")
        val page = pages.open(HitchOrderDetailDriverActivity::class.java)
        pages.idleUntil { page.journeyFragment != null }
        return page
    }

    /** The driver's map page as the inner navi route opens it (its journey detail refused, unless answered before). */
    private fun openDriverMapPage(refuseDetail: Boolean = true): HitchDriverMapOrderDetailActivity {
        HLCarNaviPageTest.agreePrivacy(pages.app)
        if (refuseDetail) pages.refuse("hitch.driver.journeyDetail")
        val table = UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf::class.java
        ServiceLoader.put(IUriAnnotationInit::class.java, table.name, table, false)
        HelloRouterRegister.register(pages.app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        // the route opens the page from the activity on top, as a card's navigate button does
        HelloRouter.navigate(pages.host, "/hitch/innerNavi?endLat=30.1&endLon=120.2&driverJourneyGuid=d-1&naviTargetType=2")
        return pages.open(HitchDriverMapOrderDetailActivity::class.java)
    }
}
