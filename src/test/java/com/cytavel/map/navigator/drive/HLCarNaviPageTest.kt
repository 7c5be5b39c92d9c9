package com.cytavel.map.navigator.drive

import android.app.Activity
import com.amap.api.maps.AMap
import com.amap.api.navi.model.NaviLatLng
import com.autonavi.amap.mapcore.interfaces.IAMap
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.location.util.HLLocationUtils
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.widget.naviview.HLBaseNaviView
import java.lang.reflect.Proxy
import java.util.LinkedList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The car navigation page (HLCarNaviBaseActivity), as HLCarNaviPage opens it. */
@RunWith(RobolectricTestRunner::class)
class HLCarNaviPageTest {

    @Test
    fun startOpensTheNaviPageWithItsParamsAndTheNaviFragment() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        agreePrivacy(host)
        HLCarNaviPage.start(host, HLNaviParams(endPoi = HLNaviPoi(30.2, 120.2, "End")), null)

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(HLCarNaviBaseActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(HLCarNaviBaseActivity::class.java, intent).setup().get()
        assertEquals("End", page.getNaviParams()?.endPoi?.poiName)
        val fragment = page.supportFragmentManager.findFragmentById(R.id.hl_car_navi_fragment_container)
        assertEquals(HLCarNaviFragment::class.java, fragment?.javaClass)
        assertSame(fragment, page.getNaviFragment())
    }

    @Test
    fun routeFitsCapTheZoomOnlyWhileTheCameraMoves() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        agreePrivacy(host)
        HLCarNaviPage.start(host, HLNaviParams(endPoi = HLNaviPoi(30.2, 120.2, "End")), null)
        val page = Robolectric.buildActivity(HLCarNaviBaseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val fragment = page.getNaviFragment() as HLCarNaviFragment

        // the map under the navi view: it records the zoom caps and ends each camera move at once
        val maxZooms = mutableListOf<Float>()
        val delegate = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAMap::class.java)) { _, method, args ->
            when (method.name) {
                "setMaxZoomLevel" -> maxZooms.add(args[0] as Float)
                "animateCameraWithCallback" -> (args[1] as AMap.CancelableCallback).onFinish()
            }
            if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as IAMap
        val map = AMap::class.java.getDeclaredConstructor(IAMap::class.java).apply { isAccessible = true }.newInstance(delegate)
        HLCarNaviFragment::class.java.getDeclaredField("naviView").apply { isAccessible = true }
            .set(fragment, object : HLBaseNaviView(page) {
                override fun getMap(): AMap = map
            })
        @Suppress("UNCHECKED_CAST")
        (HLCarNaviFragment::class.java.getDeclaredField("latLngList").apply { isAccessible = true }
            .get(fragment) as LinkedList<NaviLatLng>).add(NaviLatLng(30.1, 120.1))

        fragment.animateCameraByRoute()
        fragment.zoomToRouteBounds()
        assertEquals(listOf(18f, 21f, 18f, 21f), maxZooms)
    }

    @Test
    fun arrivalAtAWaypointWithAnEmptyWaypointListPostsNoPoi() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        agreePrivacy(host)
        HLCarNaviPage.start(host, HLNaviParams(endPoi = HLNaviPoi(30.2, 120.2, "End"), waypointPoiList = emptyList()), null)
        val page = Robolectric.buildActivity(HLCarNaviBaseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val fragment = page.getNaviFragment() as HLCarNaviFragment

        fragment.onArrivedWayPoint(0)

        assertEquals(Pair(0, null), fragment.getVehicleNaviViewMode().arrivedWayPointLD.value)
    }

    companion object {
        /** The map SDKs refuse to run before the user agrees to the privacy terms, as the app records it. */
        fun agreePrivacy(context: android.content.Context) {
            context.getSharedPreferences("sp_hello_bike_app", 0).edit().putBoolean("sp_is_user_agree_privacy", true).commit()
            HLLocationUtils.updateGDPrivacy(context)
        }
    }
}
