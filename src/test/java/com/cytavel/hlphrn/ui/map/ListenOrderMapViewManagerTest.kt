package com.cytavel.hlphrn.ui.map

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.blankj.utilcode.util.Utils
import com.cytavel.hlphrn.CommonRNBridgePackage
import com.cytavel.hlph.map.order.driver.HitchDriverOrderDetailMapFragment
import com.cytavel.map.navigator.drive.HLCarNaviPageTest
import com.cytavel.rn.middle.common.RNHost
import com.cytavel.rn.middle.common.RNPageModulesTest
import com.cytavel.rn.middle.common.ShadowArguments
import com.cytavel.rn.middle.common.ShadowReactBridge
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.views.view.ReactViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The driver's listen-order map view of the hitch RN pages, made and fed by its manager as the RN host does. */
@RunWith(RobolectricTestRunner::class)
// The manager's package stays uninstrumented: React Native finds its @ReactProp setters by reflection.
@Config(shadows = [ShadowArguments::class, ShadowReactBridge::class], instrumentedPackages = ["com.cytavel.rn.middle.common"])
class ListenOrderMapViewManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun poi(lat: Any, lon: Double) = JavaOnlyMap.of("lat", lat, "lon", lon, "shortAddr", "stop")

    @Test
    fun theMapComesIntoItsPageAndShowsTheJourneyJsSets() {
        Utils.init(app)
        HLCarNaviPageTest.agreePrivacy(app)
        val host = RNHost()
        // taken from the hitch RN bridge package, as the RN host takes its view managers
        val manager = CommonRNBridgePackage().createViewManagers(host.context).filterIsInstance<ListenOrderMapViewManager>().single()
        val page = Robolectric.buildActivity(RNPageModulesTest.RNPage::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("hrn://page?hrn_page_id=p-1"))).setup().get()
        val pageContext = ThemedReactContext(ReactApplicationContext(app), page).also { host.connect(it) }
        val view = manager.createView(7, pageContext, null, null, JSResponderHandler()) as ListenOrderMapView
        page.setContentView(ReactViewGroup(page).apply { addView(view) })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("receiveEvent", 7, "onMapReady"), host.jsCalls.last().take(3))
        val map = page.supportFragmentManager.fragments.single() as HitchDriverOrderDetailMapFragment

        manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of("journeyModel", JavaOnlyMap.of(
            "driverJourneyPosition", JavaOnlyMap.of("orderID", "d-1", "startPosition", poi("31.23", 121.47), "endPosition", poi(31.3, 121.5)),
            "selPaxJourneyPosition", JavaOnlyMap.of("orderID", "p-1", "orderStatus", 20, "startPosition", poi(31.24, 121.48)),
            // an unselected passenger without an order id is left out
            "unSelPaxJourneyPositions", JavaOnlyArray.of(
                JavaOnlyMap.of("orderID", "p-2", "wayPoints", JavaOnlyArray.of(poi(31.26, 121.49))),
                JavaOnlyMap.of("startPosition", poi(31.27, 121.4))),
            "sortResultInfo", JavaOnlyArray.of(
                JavaOnlyMap.of("orderGuid", "p-2", "pointType", "WAY_POSITION"),
                JavaOnlyMap.of("orderGuid", "p-2", "pointType", "WAY_POSITION"),
                JavaOnlyMap.of("orderGuid", "p-1", "pointType", "END")),
            "hasDeparted", true))))
        shadowOf(Looper.getMainLooper()).idle()
        val order = map.getCurrentDriverOrder()!!
        assertEquals("d-1", order.orderId)
        assertEquals(31.23, order.startPoi!!.lat, 1e-9)
        assertEquals(setOf("p-1", "p-2"), order.paxOrderDetailList.keys)
        assertEquals(1, order.paxOrderDetailList.getValue("p-2").waypoints!!.size)
        // way points of one order are numbered from 1 in their order
        assertEquals(listOf(2 to 1, 2 to 2, 1 to 0), order.transportOrder.map { it.transportType to it.waypointNo })
        assertEquals(1, order.driverDepartureStatus)
        // no experiment cached: the default route query
        assertEquals(1, order.queryRouteType)

        // the zoom command takes four edges; fewer are ignored
        manager.receiveCommand(view, "zoom", JavaOnlyArray.of(10, 20, 30, 40))
        assertEquals(20, map.currentPadding.top)
        manager.receiveCommand(view, "1", JavaOnlyArray.of(1, 2, 3))
        assertEquals(20, map.currentPadding.top)
    }

    @Test
    fun oneCachedViewIsLentToOneReactViewAtATime() {
        val manager = ListenOrderMapViewManager(ReactApplicationContext(app))
        val context = ThemedReactContext(ReactApplicationContext(app), app)
        val first = manager.createView(1, context, null, null, JSResponderHandler())
        assertNotSame(first, manager.createView(2, context, null, null, JSResponderHandler()))
        manager.onDropViewInstance(first as ListenOrderMapView)
        assertSame(first, manager.createView(3, context, null, null, JSResponderHandler()))
    }
}
