package com.cytavel.hitch.business.match

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.dialog.HitchCautionSafetyDialog
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.business.match.route.HitchMatchDriverRouteSelectActivity
import com.cytavel.hitch.business.match.temp.HitchDriverTempMatchActivity
import com.cytavel.mapbundle.util.UiUtils
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.vehicle.DialogManager
import com.cytavel.vehicle.http.model.PageMessageData
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.generated.UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The driver's match pages open from the starters their callers use, and stay up. */
@RunWith(RobolectricTestRunner::class)
class HitchMatchPagesTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun routeSelectShowsTheJourneysRoutesAllChosenAndSendsTheChoiceBack() {
        pages.answer("hitch.driver.chooseRoutesPage", """{"code":0,"data":{"paths":[
            {"strategy":"fast","chosen":false,"steps":[{"points":"120.1,30.2;120.2,30.3"}]},{"strategy":"short","chosen":false,"steps":[{"points":"120.1,30.2;120.15,30.3"}]}]}}""")
        pages.answer("hitch.core.driver.modifyOrder", """{"code":0,"data":{}}""")
        HitchMatchDriverRouteSelectActivity.start(pages.host, 4, "d-1")
        val page = pages.open(HitchMatchDriverRouteSelectActivity::class.java)
        val routes = page.findViewById<LinearLayout>(R.id.llRoute)
        pages.idleUntil { routes.childCount == 2 }
        // none chosen by the server: all are; a tap takes the first one off
        routes.getChildAt(0).performClick()
        page.findViewById<View>(R.id.tvConfirm).performClick()
        pages.idleUntil { page.isFinishing }
        val sent = pages.backend.sent.getValue("hitch.core.driver.modifyOrder")
        assertEquals("d-1" to 4, sent.getString("driverOrderGuid") to sent.getInt("actionType"))
        assertEquals(listOf(0, 1), (0..1).map { sent.getJSONArray("routeStrategies").getJSONObject(it).getInt("selected") })
        assertEquals(1, shadowOf(page).resultIntent.getIntExtra("key_route_select_count", 0))
    }

    @Test
    fun tempMatchOpensForTheDriversJourney() {
        HitchDriverTempMatchActivity.start(pages.host, "d-1")
        assertFalse(pages.open(HitchDriverTempMatchActivity::class.java).isFinishing)
    }

    @Test
    fun tempMatchFromDriverPublishShowsTheSafetyNoticeThatCameWithoutItsRules() {
        pages.answer("hitch.ecosafe.getSaftyEducationInfo", """{"code":0,"data":{"visible":true}}""")
        HitchDriverTempMatchActivity.start(pages.host, "d-1", isFromDriverPublish = true)
        val page = pages.open(HitchDriverTempMatchActivity::class.java)
        val shown = { page.supportFragmentManager.fragments.any { it is HitchCautionSafetyDialog } }
        pages.idleUntil(shown)
        assertTrue(shown())
    }

    @Test
    fun matchPageOpensForTheDriversJourney() {
        HitchMatchDriverActivity.start(pages.host, "d-1")
        val page = pages.open(HitchMatchDriverActivity::class.java)
        assertFalse(page.isFinishing)
    }

    @Test
    fun theMatchPagesAdRowHidesWhenItsAdFailsToLoad() {
        pages.answer("hitch.driver.journeyList", """{"code":0,"data":{"driverJourneyId":"d-1","list":[{"journeyId":"p-1"}]}}""")
        HitchMatchDriverActivity.start(pages.host, "d-1")
        val page = pages.open(HitchMatchDriverActivity::class.java)
        pages.idleUntil { page.orderAdapter.data.isNotEmpty() }
        val list = page.findViewById<RecyclerView>(R.id.orderRecycler)
        // a layout pass of the list adds the ad row, the next binds it
        list.viewTreeObserver.dispatchOnGlobalLayout()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val adRow = page.orderAdapter.data.indexOfFirst { it.type == HitchMatchDriverEntity.ITEM_TYPE_12 }
        assertEquals(1, adRow)
        // the page's ad view names no ad unit, so its ad fails to load and the row hides
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(page.orderAdapter.headerLayoutCount + adRow)!!.itemView.visibility)
    }

    @Test
    fun theMatchPagesFunctionSlotOpensTheTrusteeshipDialogWhenTrusteeshipIsShown() {
        HitchMatchDriverActivity.start(pages.host, "d-1")
        val page = pages.open(HitchMatchDriverActivity::class.java)
        val dialogs = { page.supportFragmentManager.fragments.filter { it is AutoTakeOrderDialog || it is OrderTrusteeshipDialog } }
        UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        page.updateOpenState(1, false)
        page.findViewById<View>(R.id.llFunction1).performClick()
        pages.idleUntil { dialogs().isNotEmpty() }
        assertTrue(dialogs().single() is OrderTrusteeshipDialog)
    }

    @Test
    fun aFullPageMessageForTheDriverHomeSendsTheMatchPageBackToIt() {
        val messages = DialogManager.getInstance().messageHandlerMap
        messages["B03"] = arrayListOf(PageMessageData(msgId = "m-1", blockStyle = 0, templateStyle = "001"))
        try {
            // the start's route table, which takes /app/home
            val home = UriAnnotationInit_5ec8129ea2ac0dd8e8937b91889341d0::class.java
            ServiceLoader.put(IUriAnnotationInit::class.java, home.name, home, false)
            HelloRouterRegister.register(pages.app, HelloRegisterConfig().apply {
                routerHost = object : RouterHost {
                    override val scheme = "cytavel"
                    override val host = "cytavel.com"
                }
            })
            HitchMatchDriverActivity.start(pages.host, "d-1")
            val page = pages.open(HitchMatchDriverActivity::class.java)
            val started = mutableListOf<Intent>()
            val isHome = { it: Intent -> it.component?.className == "com.cytavel.atlas.business.portal.PortalActivity" }
            pages.idleUntil {
                generateSequence { shadowOf(page).nextStartedActivity }.forEach { started += it }
                started.any(isHome)
            }
            assertEquals("HitchDriver", started.first(isHome).getStringExtra("bottomTab"))
        } finally {
            messages.remove("B03")
        }
    }

    @Test
    fun newMatchPageOpensForADriverMatch() {
        HitchMatchDriverActivity2.startDriverMatch(pages.host, "d-1")
        val page = pages.open(HitchMatchDriverActivity2::class.java)
        assertFalse(page.isFinishing)
    }

    @Test
    fun newMatchPageShowsTheJourneysPackageOrdersAndOpensThePoolingPageOfOne() {
        pages.answer("hitch.driver.journeyList", """{"code":0,"data":{"driverJourneyId":"d-1","list":[]}}""")
        pages.answer("hitch.driver.pickPackageOrderByDriverOrder",
            """{"code":0,"data":{"driver":{"driverOrderNo":"d-1"},"packages":[{"packageId":"k-1","passengers":[{"journeyId":"p-1"}]}]}}""")
        HitchMatchDriverActivity2.startDriverMatch(pages.host, "d-1", fromType = 4)
        val page = pages.open(HitchMatchDriverActivity2::class.java)
        val orders = page.findViewById<RecyclerView>(R.id.orderRecycler).adapter as BaseQuickAdapter<*, *>
        val packages = orders.headerLayout.findViewById<RecyclerView>(R.id.rvPackageOrder)
        pages.idleUntil { packages.adapter!!.itemCount == 1 }
        assertEquals("d-1", pages.backend.sent.getValue("hitch.driver.pickPackageOrderByDriverOrder").getString("driverJourneyId"))

        packages.layout(0, 0, 1080, 400)
        packages.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        pages.idleUntil { shadowOf(page).peekNextStartedActivityForResult() != null }
        val pooling = shadowOf(page).nextStartedActivityForResult
        assertEquals(HitchDriverPoolingActivity::class.java.name, pooling.intent.component!!.className)
        assertEquals(102, pooling.requestCode)
        val driver = pooling.intent.getSerializableExtra(HitchDriverPoolingActivity.KEY_PACKAGE_POOLING_DRIVER_ORDER) as PackageDriverInfo
        assertEquals("d-1" to 4, driver.driverOrderNo to driver.type)
        assertEquals("k-1", (pooling.intent.getSerializableExtra(HitchDriverPoolingActivity.KEY_PACKAGE_POOLING_PAX_ORDER) as PackageOrderInfo).packageId)
    }
}
