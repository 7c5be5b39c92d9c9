package com.cytavel.hitch.business.scheme

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.cytavel.business.hitch.common.home.HLPHHomeActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.match.temp.HitchDriverTempMatchActivity
import com.cytavel.hitch.business.order.details.HitchDriverSchemeActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.HitchPassengerDetailSchemeActivity
import com.cytavel.hitch.business.order.details.HitchPassengerSchemeActivity
import com.cytavel.hitch.business.route.add.HitchRouteAddActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The hitch scheme page turns a link's path into its page and closes. */
@RunWith(RobolectricTestRunner::class)
class HitchSchemeActivityTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun routeAddLinkOpensTheRouteAddPageForAPassenger() {
        val link = Intent(pages.app, HitchSchemeActivity::class.java).setData(Uri.parse("cytavel://cytavel.com/hitch_driver_route_add?role=2"))
        val scheme = Robolectric.buildActivity(HitchSchemeActivity::class.java, link).setup().get()
        assertTrue(scheme.isFinishing)

        val target = shadowOf(scheme).nextStartedActivity
        assertTrue(target.getBooleanExtra(HitchRouteAddActivity.EXTRA_IS_PASSENGER, false))
        assertTrue(!pages.open(HitchRouteAddActivity::class.java, target).isFinishing)
    }

    @Test
    fun routeAddLinkWithAnUnreadableRoleOpensTheRouteAddPageForADriver() {
        val link = Intent(pages.app, HitchSchemeActivity::class.java).setData(Uri.parse("cytavel://cytavel.com/hitch_driver_route_add?role=driver"))
        val scheme = Robolectric.buildActivity(HitchSchemeActivity::class.java, link).setup().get()

        val target = shadowOf(scheme).nextStartedActivity
        assertEquals(HitchRouteAddActivity::class.java.name, target.component!!.className)
        assertFalse(target.getBooleanExtra(HitchRouteAddActivity.EXTRA_IS_PASSENGER, true))
    }

    @Test
    fun stationDriverHomeLinkOpensTheHitchHome() {
        val link = Intent(pages.app, HitchSchemeActivity::class.java).setData(Uri.parse("cytavel://cytavel.com/app_hitch_station/driver_home"))
        val scheme = Robolectric.buildActivity(HitchSchemeActivity::class.java, link).setup().get()

        assertEquals(HLPHHomeActivity::class.java.name, shadowOf(scheme).nextStartedActivity.component!!.className)
    }

    @Test
    fun matchLinkOfAPassengerOrderNoLongerMatchingShowsTheTip() {
        pages.answer("hitch.passenger.routeDetail", """{"code":0,"data":{"orderGuid":"pax-9","status":30}}""")
        val link = Intent(pages.app, HitchSchemeActivity::class.java).setData(Uri.parse("cytavel://cytavel.com/hitch_match?orderId=pax-9&type=1"))
        val scheme = Robolectric.buildActivity(HitchSchemeActivity::class.java, link).setup().get()
        val page = pages.open(HitchPassengerSchemeActivity::class.java, shadowOf(scheme).nextStartedActivity)
        pages.idleUntil { page.findViewById<TextView>(R.id.tvMsg).text.isNotEmpty() }

        assertEquals("pax-9", pages.backend.sent.getValue("hitch.passenger.routeDetail").getString("orderGuid"))
        assertEquals(page.getString(R.string.hitch_scheme_order_tips), page.findViewById<TextView>(R.id.tvMsg).text.toString())
    }

    @Test
    fun inviteLinkShowsTheTipWhenTheInviteCannotBeLoaded() {
        pages.refuse("hitch.passenger.getReceiveInviteDetail")
        val link = Intent(pages.app, HitchSchemeActivity::class.java).setData(Uri.parse("cytavel://cytavel.com/super_hitch_detail?driverJourneyGuid=d-1"))
        val scheme = Robolectric.buildActivity(HitchSchemeActivity::class.java, link).setup().get()
        val page = pages.open(HitchPassengerDetailSchemeActivity::class.java, shadowOf(scheme).nextStartedActivity)
        pages.idleUntil { page.findViewById<TextView>(R.id.tvMsg).text.isNotEmpty() }

        assertEquals("d-1", pages.backend.sent.getValue("hitch.passenger.getReceiveInviteDetail").getString("driverJourneyGuid"))
        assertEquals(page.getString(R.string.hitch_scheme_order_tips), page.findViewById<TextView>(R.id.tvMsg).text.toString())
    }

    @Test
    fun matchLinkOfADriverOrderStillMatchingGoesOnToTheTempMatchPage() {
        pages.answer("hitch.driver.journeyDetail", """{"code":0,"data":{"driverJourneyGuid":"d-7","orderStatus":10}}""")
        val link = Intent(pages.app, HitchSchemeActivity::class.java).setData(Uri.parse("cytavel://cytavel.com/hitch_match?orderId=d-7&type=2"))
        val scheme = Robolectric.buildActivity(HitchSchemeActivity::class.java, link).setup().get()
        val page = pages.open(HitchDriverSchemeActivity::class.java, shadowOf(scheme).nextStartedActivity)
        pages.idleUntil { page.isFinishing }

        assertEquals("d-7", pages.backend.sent.getValue("hitch.driver.journeyDetail").getString("driverJourneyGuid"))
        assertEquals(HitchDriverTempMatchActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun detailLinkOfADriverOrderOpensTheDriverOrderDetail() {
        // OrderDetailScheme, from the hitch service table, takes the link before the path routing
        val link = Intent(pages.app, HitchSchemeActivity::class.java)
            .setData(Uri.parse("cytavel://cytavel.com/hitch_enter_detail?type=2&passengerOrderId=p-3&driverOrderId=d-3&from=2"))
        val scheme = Robolectric.buildActivity(HitchSchemeActivity::class.java, link).setup().get()

        val target = shadowOf(scheme).nextStartedActivity
        assertEquals(HitchOrderDetailDriverActivity::class.java.name, target.component!!.className)
        assertEquals("p-3", target.getStringExtra(HitchOrderDetailDriverActivity.KEY_PASSENGER_GUID))
        assertEquals("d-3", target.getStringExtra(HitchOrderDetailDriverActivity.KEY_DRIVER_GUID))
        assertEquals(2, target.getIntExtra(HitchOrderDetailDriverActivity.KEY_FROM, 0))
    }

    @Test
    fun detailLinkOfADriverOrderHandsItsFlagsAndSourceToTheDriverOrderDetail() {
        val link = Intent(pages.app, HitchSchemeActivity::class.java).setData(Uri.parse(
            "cytavel://cytavel.com/hitch_enter_detail?type=2&passengerOrderId=p-3&driverOrderId=d-3&from=3&key_is_from_auto_receiver=true&showMoreDialog=true"))
        val scheme = Robolectric.buildActivity(HitchSchemeActivity::class.java, link).setup().get()

        val target = shadowOf(scheme).nextStartedActivity
        assertTrue(target.getBooleanExtra("key_is_from_auto_receiver", false))
        assertTrue(target.getBooleanExtra("show_more_dialog", false))
        assertEquals(205, target.getIntExtra("key_from_receive_order", 0))
    }
}
