package com.cytavel.map_business_poi.main.service

import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.map_business_poi.main.POIMainMapFragment
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapservice.MapServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The POI map service, found through its router table under the key MapServiceManager asks for, hands out its map page. */
@RunWith(RobolectricTestRunner::class)
class MapBusinessServiceTableTest {
    @Test
    fun poiMapServiceShowsItsMapWithTheAnchor() {
        val service = MapServiceManager.getBusinessService()!!.getMapPoiService()
        val fragment = service.getFragment() as POIMainMapFragment
        assertSame(fragment, service.getFragment())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(fragment.childFragmentManager.findFragmentById(R.id.fragMap) as VehicleMapFragment)
        assertNotNull(fragment.getVehicleMap())
        assertEquals(1, fragment.requireView().findViewById<FrameLayout>(R.id.flAnchor).childCount)
    }
}
