package com.cytavel.advertbundle.utils

import com.cytavel.publicbundle.sp.SPHandle
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdTipUtilsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun tipStopsAtTheDailyLimitAndStartsAgainOnANewDay() {
        assertTrue(AdTipUtils.shouldShowTip(context, "count", "time", 2))
        AdTipUtils.recordShown(context, "count", "time")
        assertTrue(AdTipUtils.shouldShowTip(context, "count", "time", 2))
        AdTipUtils.recordShown(context, "count", "time")
        assertFalse(AdTipUtils.shouldShowTip(context, "count", "time", 2))

        // the last showing was yesterday: the count restarts
        SPHandle.getInstance(context, "sp_cytavel_advert_tip")
            .putLong("time", System.currentTimeMillis() - 24L * 60 * 60 * 1000)
        assertTrue(AdTipUtils.shouldShowTip(context, "count", "time", 2))
    }
}
