package com.cytavel.rn.middle.common

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.sankuai.waimai.router.generated.service.ServiceInit_54e0d0aefc5633489653a754b42681c4
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonRNBridgePackageTest {

    @Test
    fun theRegisteredPackageGivesTheHostModulesUnderDistinctNames() {
        // The router table registers the package; the HRN host collects ReactPackages this way.
        ServiceInit_54e0d0aefc5633489653a754b42681c4.init()
        val bridgePackage = ServiceLoader.load(ReactPackage::class.java).getAll<ReactPackage>()
            .single { it is CommonRNBridgePackage }

        val names = bridgePackage.createNativeModules(ReactApplicationContext(RuntimeEnvironment.getApplication()))
            .map { it.name }

        // React Native refuses a second module under a name it already holds.
        assertEquals(names.size, names.toSet().size)
        assertTrue(names.containsAll(listOf("MetricsModule", "ToastModule")))
    }
}
