package com.cytavel.rn.middle.ui

import com.cytavel.rn.middle.common.RNHost
import com.cytavel.rn.middle.common.ShadowArguments
import com.cytavel.rn.middle.common.ShadowReactBridge
import com.facebook.react.ReactPackage
import com.sankuai.waimai.router.generated.service.ServiceInit_4dd71e6c255a4dea00a5b0433403df03
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The RN UI package, registered by its router table and collected as the HRN host collects ReactPackages. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, ShadowReactBridge::class])
class CommonRNUIPackageTest {

    @Test
    fun theRegisteredPackageGivesTheHostItsViewManagersUnderDistinctNames() {
        ServiceInit_4dd71e6c255a4dea00a5b0433403df03.init()
        val uiPackage = ServiceLoader.load(ReactPackage::class.java).getAll<ReactPackage>().single { it is CommonRNUIPackage }

        val names = uiPackage.createViewManagers(RNHost().context).map { it.name }

        // React Native keeps one manager per name, so a clash would hide a component from JS.
        assertEquals(setOf("RNCSafeAreaProvider", "RNCSafeAreaView", "BVLinearGradient", "MagicCouponView",
            "MagicBoxView", "TaskCenterView", "ContainerADView"), names.toSet())
        assertEquals(7, names.size)
    }
}
