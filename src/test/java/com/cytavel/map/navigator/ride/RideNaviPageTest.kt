package com.cytavel.map.navigator.ride

import android.app.Application
import com.cytavel.map.navigator.HelloMapNavigator
import com.cytavel.map.navigator.HelloNaviParams
import com.cytavel.map.navigator.HelloNaviType
import com.cytavel.map.navigator.callback.HelloMapNaviCallback
import com.cytavel.map.navigator.drive.HLCarNaviPageTest
import com.cytavel.map.navigator.model.HelloNaviPoi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ride/walk navigation page (RideRouteCalculateActivity), as RideNaviPage opens it. */
@RunWith(RobolectricTestRunner::class)
class RideNaviPageTest {

    @Test
    fun startOpensTheRidePageWithTheTripAndKeepsTheCallback() {
        val app = RuntimeEnvironment.getApplication()
        val params = HelloNaviParams(HelloNaviPoi(30.1, 120.1, "Start"), HelloNaviPoi(30.2, 120.2, "End")).apply {
            endNotice = "Lock the bike at the stand"
        }
        val callback = object : HelloMapNaviCallback {
            override fun onNaviStart() {}
            override fun onNaviStop() {}
            override fun onNaviArrived() {}
            override fun onNaviError() {}
        }

        RideNaviPage.start(app, true, params, callback)

        val intent = shadowOf(app as Application).nextStartedActivity
        assertEquals(RideRouteCalculateActivity::class.java.name, intent.component?.className)
        assertEquals("End", (intent.getSerializableExtra("end") as HelloNaviPoi).poiName)
        assertTrue(intent.getBooleanExtra(RideNaviPage.isWalkKey, false))
        assertEquals("Lock the bike at the stand", intent.getStringExtra(RideNaviPage.endNoticeKey))
        assertSame(callback, RideNaviPage.naviCallback)
        RideNaviPage.clear()
    }

    @Test
    fun exitNaviOfTheWalkTypeClosesTheWalkPage() {
        val app = RuntimeEnvironment.getApplication()
        HLCarNaviPageTest.agreePrivacy(app)
        RideNaviPage.start(app, true, HelloNaviParams(HelloNaviPoi(30.1, 120.1, "Start"), HelloNaviPoi(30.2, 120.2, "End")), null)
        val page = Robolectric.buildActivity(RideRouteCalculateActivity::class.java,
            shadowOf(app as Application).nextStartedActivity).setup().get()

        HelloMapNavigator.exitNavi(HelloNaviType.WALK)

        assertTrue(page.isFinishing)
        RideNaviPage.clear()
    }
}
