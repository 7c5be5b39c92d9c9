package com.cytavel.hitch.business.config

import android.content.Context
import com.cytavel.common.util.AppUtils
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The SP interfaces behind HitchSp store in HitchSPConfig's file, the application reached the way
 * the hitch module hands it on (AppUtils); user keys carry the logged-in user's guid. HitchSp keeps its stores for
 * the process, so this runs in a sandbox of its own, where the first store it opens is on this test's application.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.cytavel.hitch.business.config"])
class HitchSpTest {

    @Test
    fun proxiesWriteAndReadTheHitchFileAndUserKeysCarryTheGuid() {
        val app = RuntimeEnvironment.getApplication()
        AppUtils.application = app
        DBHelper.init(app)
        DBAccessor.getInstance().userAccessor.saveLoginInfo("""{"guid":"g7"}""", "13800000000")

        assertFalse(HitchSp.hitchCache.createOrderNew)
        HitchSp.hitchCache.blockViewHeight = 321
        HitchSp.hitchCache.driverFatigueValue = 4
        HitchSp.hitchCache.createOrderNew = true

        assertEquals(321, HitchSp.hitchCache.blockViewHeight)
        assertTrue(HitchSp.hitchCache.createOrderNew)
        val file = app.getSharedPreferences(HitchSPConfig.hitchSpName, Context.MODE_PRIVATE)
        assertEquals(321, file.getInt("hitch_pax_main_block_view_height", -1))
        assertEquals(4, file.getInt("key_driver_fatigue_value_g7", -1))
        assertEquals("key_credit_level_g7", HitchSPConfig.instance.creditLevelKey())
        HitchSPConfig.getDefaultSpHandle().putString("k", "v")
        assertEquals("v", file.getString("k", null))

        // The driver home writes its seen orders through the data store and reads them through the driver store.
        HitchSp.dataSp().setDriverOrderHasSeeDataForRouteTab("[{\"journeyId\":\"j1\"}]")
        assertEquals("[{\"journeyId\":\"j1\"}]", HitchSp.getDriverSp().driverOrderHasSeeDataForRouteTab)
        assertEquals("", HitchSp.getDriverSp().driverOrderHasSeeDataForCrossCity)
    }
}
