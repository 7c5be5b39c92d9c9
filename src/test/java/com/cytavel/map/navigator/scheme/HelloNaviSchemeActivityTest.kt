package com.cytavel.map.navigator.scheme

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.cytavel.map.navigator.drive.DefaultDriveNaviActivity
import com.cytavel.map.navigator.drive.HLCarNaviBaseFragment
import com.cytavel.map.navigator.drive.HLCarNaviPageTest
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The navi scheme entry: a cytavel://cytavel.com/hlmap_driver_navigation link opens drive navigation. */
@RunWith(RobolectricTestRunner::class)
class HelloNaviSchemeActivityTest {

    private fun open(path: String): HelloNaviSchemeActivity {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("cytavel://cytavel.com$path"))
            .putExtra(HLCarNaviBaseFragment.NAVI_PARAMS_KEY, HLNaviParams(endPoi = HLNaviPoi(30.2, 120.2, "End")))
        return Robolectric.buildActivity(HelloNaviSchemeActivity::class.java, link).setup().get()
    }

    @Test
    fun driverNavigationLinkOpensDriveNaviWithTheLinksParams() {
        val scheme = open("/hlmap_driver_navigation")
        val sent = shadowOf(scheme).nextStartedActivity
        assertEquals(DefaultDriveNaviActivity::class.java.name, sent.component?.className)
        assertTrue(scheme.isFinishing)

        HLCarNaviPageTest.agreePrivacy(scheme)
        val navi = Robolectric.buildActivity(DefaultDriveNaviActivity::class.java, sent).setup().get()
        assertEquals("End", navi.getNaviParams()?.endPoi?.poiName)
    }

    @Test
    fun otherPathOpensNothing() {
        val scheme = open("/hlmap_other")
        assertNull(shadowOf(scheme).nextStartedActivity)
        assertTrue(scheme.isFinishing)
    }

    @Test
    fun driverNavigationRouteOpensDriveNavi() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouterRegister.register(caller.application, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        HelloRouter.navigate(caller, "/hlmap_driver_navigation")
        assertEquals(DefaultDriveNaviActivity::class.java.name, shadowOf(caller).nextStartedActivity.component?.className)
    }
}
