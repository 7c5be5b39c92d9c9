package com.cytavel.map.navigator.drive

import android.app.Activity
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.location.util.HLLocationUtils
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPoi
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

    companion object {
        /** The map SDKs refuse to run before the user agrees to the privacy terms, as the app records it. */
        fun agreePrivacy(context: android.content.Context) {
            context.getSharedPreferences("sp_hello_bike_app", 0).edit().putBoolean("sp_is_user_agree_privacy", true).commit()
            HLLocationUtils.updateGDPrivacy(context)
        }
    }
}
