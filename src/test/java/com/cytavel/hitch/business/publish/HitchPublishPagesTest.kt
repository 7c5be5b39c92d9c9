package com.cytavel.hitch.business.publish

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.HitchDriverAutoReceiveOrderSettingsActivity
import com.cytavel.hitch.business.order.dialog.DriverPaymentRecoverDialog
import com.cytavel.hitch.business.publish.passenger.HitchPublishPaxActivity
import com.cytavel.hitch.business.publish.presenter.HitchPublishDriverPresenterImpl
import com.cytavel.hitch.business.publish.view.HitchDriverPublishDateTimeDialog
import com.cytavel.hitch.business.publish.view.HitchSelectCountDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.maphitch.HitchRouteFragment
import com.cytavel.maphitch.model.HitchRouteOption
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.generated.UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLEncoder
import java.time.Duration

/** The publish pages: the driver's opens from its starter, the passenger's from the URI its launchers build. */
@RunWith(RobolectricTestRunner::class)
class HitchPublishPagesTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun driverPublishOpensForARoute() {
        HitchPublishDriverActivity.start(pages.host, HitchRoute())
        assertFalse(pages.open(HitchPublishDriverActivity::class.java).isFinishing)
    }

    @Test
    fun refusedPublishWithAPaymentToRecoverShowsTheRecoverOfThatOrder() {
        pages.answer("hitch.payment.recover.detail", """{"code":0,"data":{"paxOrderGuid":"p1","currStatus":20,"planStartTime":"1700000000000"}}""")
        HitchPublishDriverActivity.start(pages.host, HitchRoute())
        val page = pages.open(HitchPublishDriverActivity::class.java)
        // The publish answer's code 400 carries the passenger order whose payment is to recover, as its message.
        HitchPublishDriverPresenterImpl(page, page).driverPublishFail(HitchPublishDriverPresenterImpl.CODE_DRIVER_PAYMENT_RECOVER,
            """{"paxOrderGuid":"p1","recoverType":1}""", null, "", null, null, null, null, null, null)
        pages.idleUntil { page.supportFragmentManager.fragments.any { it is DriverPaymentRecoverDialog } }

        val sent = pages.backend.sent.getValue("hitch.payment.recover.detail")
        assertEquals("p1", sent.getString("paxOrderGuid"))
        assertEquals(10, sent.getInt("recoverType"))
        assertTrue(page.supportFragmentManager.fragments.any { it is DriverPaymentRecoverDialog })
    }

    @Test
    fun refusedPublishForAnUnpaidJourneyOpensThatJourneyOnConfirm() {
        pages.answer("hitch.driver.getUnpaidJourneyList", """{"code":0,"data":[{"driverJourneyGuid":"d1","paxJourneyGuid":"p1","blameAmount":500,"role":2}]}""")
        HitchPublishDriverActivity.start(pages.host, HitchRoute())
        val page = pages.open(HitchPublishDriverActivity::class.java)
        HitchPublishDriverPresenterImpl(page, page).driverPublishFail(HitchPublishDriverPresenterImpl.CODE_DRIVER_EXIST_UNPAID_ORDER,
            null, null, "", null, null, null, null, null, null)
        pages.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_confirm) != null }
        assertTrue("hitch.driver.getUnpaidJourneyList" in pages.backend.sent)
        while (shadowOf(page).nextStartedActivity != null) Unit

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // The driver's journey of the unpaid order (role 2) opens by both its guids.
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(HitchOrderDetailDriverActivity::class.java.name, detail.component!!.className)
        assertEquals("p1", detail.getStringExtra(HitchOrderDetailDriverActivity.KEY_PASSENGER_GUID))
        assertEquals("d1", detail.getStringExtra(HitchOrderDetailDriverActivity.KEY_DRIVER_GUID))
    }

    @Test
    fun autoTakeOrderOpensTheNewAutoReceiveSettingsThroughTheHitchRouteTable() {
        pages.answer("hitch.driver.autoReceiveDetail", """{"code":0,"data":{"isNewPage":true}}""")
        val table = UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf::class.java
        ServiceLoader.put(IUriAnnotationInit::class.java, table.name, table, false)
        HelloRouterRegister.register(pages.app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        HitchPublishDriverActivity.start(pages.host, HitchRoute(startAddress = HitchRouteAddress(lat = "30.2", lon = "120.2", shortAddress = "West Lake"),
            endAddress = HitchRouteAddress(lat = "30.3", lon = "120.2", shortAddress = "Station"), passengerCount = 1))
        val page = pages.open(HitchPublishDriverActivity::class.java)
        page.findViewById<EditText>(R.id.etDepartureTime).setText("Hangzhou")
        val presenter = HitchPublishDriverPresenterImpl(page, page).apply { setIntent(page.intent) }
        presenter.checkLimit()

        presenter.autoTakeOrder()
        val started = mutableListOf<Intent>()
        val settings = HitchDriverAutoReceiveOrderSettingsActivity::class.java.name
        pages.idleUntil {
            generateSequence { shadowOf(page).nextStartedActivity }.forEach { started += it }
            started.any { it.component?.className == settings }
        }
        // A journey not yet published: type 0, page source 0 (no order id).
        val intent = started.single { it.component?.className == settings }
        assertEquals("0", intent.data!!.getQueryParameter("type"))
        assertEquals("0", intent.data!!.getQueryParameter("pageSource"))
    }

    @Test
    fun driverDepartureTimeDialogGivesItsFirstTimeToThePage() {
        pages.answer("hitch.biz.checkPrePublishRule", """{"code":0}""")
        HitchPublishDriverActivity.start(pages.host, HitchRoute(startAddress = HitchRouteAddress(lat = "30.2", lon = "120.2", shortAddress = "West Lake"),
            endAddress = HitchRouteAddress(lat = "30.3", lon = "120.2", shortAddress = "Station"), passengerCount = 1))
        val page = pages.open(HitchPublishDriverActivity::class.java)
        page.findViewById<View>(R.id.etDepartureTime).performClick()
        // The dialog reads its first hour and minute labels ("8点", "05分") back as numbers when it opens.
        pages.idleUntil { page.supportFragmentManager.fragments.any { it is HitchDriverPublishDateTimeDialog && it.view != null } }
        val dialog = page.supportFragmentManager.fragments.filterIsInstance<HitchDriverPublishDateTimeDialog>().last()
        dialog.requireView().findViewById<View>(R.id.tvConfirm).performClick()

        // The page shows the day's label and the chosen time, e.g. "今天 08:05".
        val time = page.findViewById<EditText>(R.id.etDepartureTime).text.toString()
        assertTrue(time, Regex(".+ \\d{2}:\\d{2}").matches(time))
    }

    @Test
    fun driverSeatCountBelowFourOffersTheSharedRideAgain() {
        HitchPublishDriverActivity.start(pages.host, HitchRoute())
        val page = pages.open(HitchPublishDriverActivity::class.java)
        page.findViewById<View>(R.id.selectCountLnly).performClick()
        pages.idleUntil { page.supportFragmentManager.fragments.any { it is HitchSelectCountDialog && it.view != null } }
        val view = page.supportFragmentManager.fragments.filterIsInstance<HitchSelectCountDialog>().single().requireView()
        // A driver's dialog opens at four seats, where only the exclusive ride is offered.
        assertEquals(View.GONE, view.findViewById<View>(R.id.llAgreePool).visibility)
        val list = view.findViewById<RecyclerView>(R.id.rvCount)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llAgreePool).visibility)
    }

    @Test
    fun passengerPublishAsksThePriceOfItsTwoAddresses() {
        // A logged-in passenger: the page's login gate keeps it open.
        DBAccessor.getInstance().userAccessor.saveLoginInfo("""{"token":"tok-1","guid":"g-1"}""", "13800000000")
        pages.refuse("hitch.passenger.valuateJourneyPriceAgg")
        // The URI HitchPublishPaxActivity.launchWithRoute builds: JSON values encoded once more than the query does.
        fun address(lat: String, name: String) = URLEncoder.encode(JsonWrapper.toJson(HitchRouteAddress(lat = lat, lon = "120.2", shortAddress = name)), "utf-8")
        val uri = Uri.Builder().scheme("cytavel").authority("cytavel.com").path("/hitch/pax/publish")
            .appendQueryParameter("key_start_address", address("30.2", "West Lake"))
            .appendQueryParameter("key_end_address", address("30.3", "Station"))
            .appendQueryParameter("key_pub_source", "1").build()
        // An endless animation runs on the page, so the looper runs for a bounded time only.
        val page = Robolectric.buildActivity(HitchPublishPaxActivity::class.java, Intent(pages.app, HitchPublishPaxActivity::class.java).setData(uri))
            .create().start().postCreate(null).resume().get()
        val end = System.currentTimeMillis() + 30000
        while ("hitch.passenger.valuateJourneyPriceAgg" !in pages.backend.sent && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        val sent = pages.backend.sent.getValue("hitch.passenger.valuateJourneyPriceAgg")
        assertEquals("30.2", sent.getString("startLat"))
        assertEquals("Station", sent.getString("endShortAddress"))
        assertEquals("1", sent.getString("pageSource"))
        assertFalse(page.isFinishing)

        // After the user moves the account to a new number, the publish is tried again: its first step asks the time.
        assertEquals(null, page.supportFragmentManager.findFragmentByTag("timeDialog"))
        LocalBroadcastManager.getInstance(page).sendBroadcast(Intent("com.talrelia.mobile.change"))
        val until = System.currentTimeMillis() + 30000
        while (page.supportFragmentManager.findFragmentByTag("timeDialog") == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue(page.supportFragmentManager.findFragmentByTag("timeDialog") != null)
    }

    @Test
    fun aRouteDrawnWithoutRouteInfoKeepsNoRouteInfoOfTheRouteBefore() {
        // The passenger publish page's map, with the arguments its map card gives it.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val map = HitchRouteFragment().apply {
            arguments = Bundle().apply { putBoolean("use_new_style", true); putInt("vehicle_map_type", 1); putInt("key_map_business", 1) }
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, map).commitNow()
        val start = VehiclePoi(lat = 30.2, lon = 120.1, shortAddr = "West Lake")
        val end = VehiclePoi(lat = 30.3, lon = 120.2, shortAddr = "Station")
        map.drawRoute(HitchRouteOption().apply { this.start = start; this.end = end; routeInfo = "12km" })
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(map.getCarMarker())

        map.drawRouteBetween(start, end, null, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(map.getCarMarker())
    }
}
