package com.cytavel.thirdpartyauth

import com.cytavel.alipayauth.handler.AliPayAuthPlatform
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.thirdpartyauth.init.InitDataHolder
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.module.base.BasePlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HelloThirdPartyAuthTest {

    @Before
    fun register() {
        // the platform table, as the start fills it
        HLPlatformServiceLoader.initialize(RuntimeEnvironment.getApplication())
        InitDataHolder.annotationClassMap.clear()
        InitDataHolder.platformMap.clear()
    }

    @Test
    fun aRegisteredPlatformIsBuiltOnceFromItsConfigAndAnUnknownOneIsNot() {
        HelloThirdPartyAuth.init(RuntimeEnvironment.getApplication(), PlatformConfig("ALIPAY"))

        val platform = HelloThirdPartyAuth.getTargetPlatform<BasePlatform<*>>("ALIPAY")
        assertTrue(platform is AliPayAuthPlatform)
        assertEquals("ALIPAY", platform!!.getPlatform())
        assertSame(platform, HelloThirdPartyAuth.getTargetPlatform<BasePlatform<*>>("ALIPAY"))
        assertNull(HelloThirdPartyAuth.getTargetPlatform<BasePlatform<*>>("NO_SUCH_PLATFORM"))
    }

    @Test
    fun aConfigMapReplacesTheEarlierConfigsAndDropsANullName() {
        HelloThirdPartyAuth.init(RuntimeEnvironment.getApplication(), PlatformConfig("CMCC"))
        HelloThirdPartyAuth.init(RuntimeEnvironment.getApplication(),
            mapOf<String?, PlatformConfig>("ALIPAY" to PlatformConfig("ALIPAY"), null to PlatformConfig("NONE")))

        assertEquals(setOf("ALIPAY"), InitDataHolder.configMap.keys)
    }
}
