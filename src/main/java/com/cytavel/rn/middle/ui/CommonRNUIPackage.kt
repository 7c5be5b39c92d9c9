/*
 * Registers native UI components with React Native. It supplies no native modules and seven view
 * managers. Only the safe area provider and the ad container managers receive the application
 * context.
 */
package com.cytavel.rn.middle.ui

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.cytavel.rn.middle.ui.ad.ContainerADViewManager
import com.cytavel.rn.middle.ui.lineargradient.LinearGradientManager
import com.cytavel.rn.middle.ui.safeareacontext.SafeAreaProviderManager
import com.cytavel.rn.middle.ui.safeareacontext.SafeAreaViewManager
import com.cytavel.rn.middle.ui.task.TaskCenterCard

class CommonRNUIPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        // Returned empty, so this package adds no bridge modules of its own.
        return mutableListOf()
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return mutableListOf(
            SafeAreaProviderManager(reactContext),
            SafeAreaViewManager(),
            LinearGradientManager(),
            MagicCouponViewManager(),
            MagicCubeViewManager(),
            TaskCenterCard(),
            ContainerADViewManager(reactContext),
        )
    }
}
