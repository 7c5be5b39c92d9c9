package com.cytavel.map.splash

import org.robolectric.RuntimeEnvironment
import com.cytavel.recommend.utils.MapABUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The map's configuration job (IActionUpdateConfiguration): it sets up the self-recommend grey. */
@RunWith(RobolectricTestRunner::class)
class HLMapInitManagerTest {

    @Test
    fun configurationUpdateFillsTheSelfRecommendGreyWithItsDefaults() {
        MapABUtil.setSelfRecGreyCache(null)

        HLMapInitManager().asyncUpdateConfiguration(RuntimeEnvironment.getApplication())

        // No experiment is hit here, so the spot manager shows the default three spots, closed.
        assertEquals(Pair(false, 3), MapABUtil.getSelfRecGreyCache())
    }
}
