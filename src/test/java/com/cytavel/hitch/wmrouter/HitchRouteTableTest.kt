package com.cytavel.hitch.wmrouter

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.express.business.driver.dialog.ExpressEarnestAndExamDialog
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.im.transfer.HitchImTransferAccountActivity
import com.cytavel.hitch.business.im.transfer.HitchTransferUriHandler
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverMapOrderDetailActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.order.details.pool.HitchDriverPoolAfterOrderDetailActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerConfirmActivity
import com.cytavel.react.HRNActivity
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The hitch route table (UriAnnotationInit_7c0631...), loaded by the router as the app loads it: each
 * handler's route opened the way its callers open it. A sandbox of its own, for the router's registry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.cytavel.hitch.wmrouter"])
class HitchRouteTableTest {

    private val pages = HitchPages()
    private val app = pages.app
    private val codes = mutableListOf<Int>()
    private val host by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
            completeListener = object : OnCompleteListener {
                override fun onSuccess(request: HelloUriRequest) {
                    codes.add(200)
                }

                override fun onFailure(request: HelloUriRequest, code: Int) {
                    codes.add(code)
                }
            }
        })
    }

    @After
    fun tearDown() = pages.stop()

    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun hitchHomeRoutesOpenTheHomeOrTheExpressHome() {
        HelloRouter.navigate(app, "/hitchhome?tab=1")
        val home = started()!!
        assertEquals(HitchMainActivityNew::class.java.name, home.component!!.className)
        HelloRouter.navigate(app, "/hitch?tab=5")
        assertTrue(started()!!.getStringExtra(WebStarter.KEY_URL)!!.contains("AppPHHbirdBaseMP"))
    }

    @Test
    fun finishTopPageClosesThePageOnTop() {
        HelloRouter.navigate(host, "/hitch/finish_top_page")
        assertTrue(host.isFinishing)
        assertEquals(listOf(200), codes)
    }

    @Test
    fun expressOrderDetailOpensTheOrdersPageAndNeedsAnOrder() {
        HelloRouter.navigate(app, "/express_order_detail?orderGuid=o-1")
        assertTrue(started()!!.getStringExtra(WebStarter.KEY_URL)!!.contains("orderGuid%3Do-1"))
        HelloRouter.navigate(app, "/express_order_detail")
        assertNull(started())
        assertEquals(listOf(200, 400), codes)
    }

    @Test
    fun serviceStateRouteShowsTheExpressPopupSheet() {
        val shown = mutableListOf<Fragment>()
        host.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                shown.add(f)
            }
        }, false)
        HelloRouter.navigate(host, "express_service_state?dslUrl=https%3A%2F%2Fcard.example%2Fstate.json")
        host.supportFragmentManager.executePendingTransactions()
        assertTrue(shown.toString(), shown.single() is ExpressEarnestAndExamDialog)
        HelloRouter.navigate(host, "express_service_state")
        assertEquals(listOf(200, 400), codes)
    }

    @Test
    fun valueAddedDialogAsksForTheOrdersServiceInfo() {
        pages.refuse("hitch.common.valueAddedServiceInfo")
        HelloRouter.navigate(host, "/value_added/dialog?userRole=2&paxOrderNo=p-1&source=3")
        pages.idleUntil { "hitch.common.valueAddedServiceInfo" in pages.backend.sent }
        val sent = pages.backend.sent.getValue("hitch.common.valueAddedServiceInfo")
        assertEquals("p-1", sent.getString("paxOrderNo"))
        assertEquals(2, sent.getInt("userRole"))
        assertEquals(3, sent.getInt("source"))
        assertEquals(1, sent.getInt("valueAddedServiceType"))
    }

    @Test
    fun hrnRouteOpensTheRnPageInItsStartMode() {
        HelloRouter.navigate(app, "/hrn?biz=hitch&startMode=2")
        val intent = started()!!
        assertEquals(HRNActivity::class.java.name, intent.component!!.className)
        assertEquals("hitch", intent.data!!.getQueryParameter("biz"))
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    @Test
    fun innerNaviOpensTheDriverMapPageAndNeedsItsTarget() {
        HelloRouter.navigate(host, "/hitch/innerNavi?endLat=30.1&endLon=120.2&driverJourneyGuid=d-1&naviTargetType=2")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(HitchDriverMapOrderDetailActivity::class.java.name, intent.component!!.className)
        val entity = intent.getSerializableExtra("key_order_detail_entity") as HitchMapNavigationEntity
        assertEquals("30.1", entity.endLat)
        assertEquals("d-1", entity.driverJourneyGuid)
        assertEquals(2, intent.getIntExtra("key_navi_target_type", 0))
        assertTrue(intent.getBooleanExtra("key_from_route", false))

        // navigating to the pick-up point needs the start's coordinates
        HelloRouter.navigate(host, "/hitch/innerNavi?endLat=30.1&endLon=120.2&hasStartAddress=true")
        assertNull(shadowOf(host).nextStartedActivity)
        assertEquals(listOf(200, 400), codes)
    }

    @Test
    fun chatRouteOpensTheChatAtTheOrdersStage() {
        HelloRouter.navigate(app, "/hitch_chat?userId=u-2&bizType=0&orderStatus=30&userType=2")
        val intent = started()!!
        assertEquals(HitchChatActivity::class.java.name, intent.component!!.className)
        val data = intent.getSerializableExtra("key_hitch_im_data") as HitchImDataEntity
        assertEquals("u-2", data.targetUserId)
        assertEquals(1, data.imBizType)
        assertFalse(data.isPreOrder)
        assertEquals(2, data.userRole)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun transferRouteOpensTheNativeTransferPageWithItsData() {
        HitchTransferUriHandler.start(host, TransferData(orderGuid = "o-1", targetUserId = "u-2"))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(HitchImTransferAccountActivity::class.java.name, intent.component!!.className)
        assertEquals("u-2", (intent.getSerializableExtra("key_transfer_data") as TransferData).targetUserId)
        assertEquals(listOf(200), codes)
    }

    @Test
    fun orderDetailRouteOpensTheConfirmPageForAnOrderToConfirm() {
        HitchOrderDetailPassengerActivityHelper.openOrderDetail(host, "pax-1", 20)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(HitchOrderDetailPassengerConfirmActivity::class.java.name, intent.component!!.className)
        assertEquals("pax-1", intent.getStringExtra("order_guid"))
    }

    @Test
    fun pageRoutesOpenTheirPages() {
        val pagesByPath = mapOf(
            "/express/order/cancel" to "com.cytavel.express.business.order.cancel.ExpressOrderCancelActivity",
            "/hbirdhome" to "com.cytavel.express.business.home.ExpressHomeActivity",
            "/express/sender/match" to "com.cytavel.express.business.match.ExpressSenderMatchActivity",
            "/hitch/common/cancel" to "com.cytavel.hitch.business.order.cancel.HitchCommonOrderCancelActivity",
            "/hitch_match_driver_route_select" to "com.cytavel.hitch.business.match.route.HitchMatchDriverRouteSelectActivity",
            "/puhui/my/message" to "com.cytavel.hitch.business.im.conversation.HitchConversationListActivity"
        )
        pagesByPath.forEach { (path, page) ->
            HelloRouter.navigate(app, path)
            assertEquals(path, page, started()!!.component!!.className)
        }
    }

    @Test
    fun poolAfterOrderRouteBringsItsPageBackToTheTop() {
        HelloRouter.navigate(app, "/hitch_driver_pool_after_order?isSingleTask=true")
        val intent = started()!!
        assertEquals(HitchDriverPoolAfterOrderDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        assertFalse(Robolectric.buildActivity(HitchDriverPoolAfterOrderDetailActivity::class.java, intent).setup().get().isFinishing)
    }
}
