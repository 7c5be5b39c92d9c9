package com.cytavel.rewardad.configs

import com.cytavel.rewardad.configs.module.SDKType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardOptionsTest {

    @After
    fun reset() {
        SDKConfig.options = null
    }

    @Test
    fun firstAppIdOfASupportedPlatformWinsAndUnknownPlatformsAreSkipped() {
        val options = RewardOptions.Builder()
            .addAppId(SDKType.TYPE_UNKNOWN, "ignored")
            .addAppId(SDKType.TYPE_CSJ, "first")
            .addAppId(SDKType.TYPE_CSJ, "second")
            .build()
        assertNull(options.appIds?.get(SDKType.TYPE_UNKNOWN.type))
        SDKConfig.options = options
        assertEquals("first", SDKConfig.getCsjAppId())
    }
}
