/*
 * Registers this library's native modules and view managers with React Native, which calls both
 * methods with the application context. Each call builds new instances bound to that context.
 * JavaScript finds each module by the name its getName returns, not by its place in the list.
 */
package com.cytavel.hlphrn

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.cytavel.hlphrn.bridge.config.PHConfigModuleIface
import com.cytavel.hlphrn.bridge.im.ImDataModule
import com.cytavel.hlphrn.bridge.location.NativeLbsModule
import com.cytavel.hlphrn.bridge.permission.PermissionModule
import com.cytavel.hlphrn.bridge.safe.PHSafeCenterModule
import com.cytavel.hlphrn.bridge.share.ShareModule
import com.cytavel.hlphrn.bridge.tcp.GeneralTCPModule
import com.cytavel.hlphrn.bridge.voice.HitchVoiceCallModule
import com.cytavel.hlphrn.bridge.wechat.PHWechatModule
import com.cytavel.hlphrn.ui.map.ListenOrderMapViewManager
import com.cytavel.hlphrn.ui.map.PaxMapViewManager
import com.cytavel.hlphrn.ui.safe.PHSafeCenterCard
import com.cytavel.hlphrn.ui.share.RouteSharedViewManager

class CommonRNBridgePackage : ReactPackage {

    /**
     * Every module gets the same reactContext. The list is mutable and freshly built on every
     * call.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return mutableListOf(
            GeneralTCPModule(reactContext),
            HitchVoiceCallModule(reactContext),
            ImDataModule(reactContext),
            PaxMapViewManager(reactContext),
            PHSafeCenterModule(reactContext),
            PHConfigModuleIface(reactContext),
            PHWechatModule(reactContext),
            ShareModule(reactContext),
            NativeLbsModule(reactContext),
            PermissionModule(reactContext)
        )
    }

    /**
     * PHSafeCenterCard is the only view manager built without the context.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return mutableListOf(
            PaxMapViewManager(reactContext),
            ListenOrderMapViewManager(reactContext),
            PHSafeCenterCard(),
            RouteSharedViewManager(reactContext)
        )
    }

}
