package com.cytavel.map.splash

import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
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

        // Once the AB SDK is started (by another test in this run) the answer comes after its
        // timeout, off the main thread.
        val deadline = System.currentTimeMillis() + 30_000
        while (MapABUtil.getSelfRecGreyCache() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        // No experiment is hit here, so the spot manager shows the default three spots, closed.
        assertEquals(Pair(false, 3), MapABUtil.getSelfRecGreyCache())
    }
}
