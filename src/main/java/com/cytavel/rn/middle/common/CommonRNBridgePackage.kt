/*
 * Registers a shared set of native modules with React Native. When the host collects its packages,
 * this ReactPackage supplies one instance of each module, all built on the same
 * ReactApplicationContext, and supplies no view managers. Constructing the package also forces
 * RNContainerUtil's object initializer to run before any module is created.
 */
package com.cytavel.rn.middle.common

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.cytavel.rn.middle.common.cache.DeviceCacheModule
import com.cytavel.rn.middle.common.env.Environment
import com.cytavel.rn.middle.common.loading.LoadingModule
import com.cytavel.rn.middle.common.location.RNBridgeLocationManager
import com.cytavel.rn.middle.common.messagekit.NativeHLMessageKit
import com.cytavel.rn.middle.common.metrics.MetricsModule
import com.cytavel.rn.middle.common.network.NetworkModule
import com.cytavel.rn.middle.common.nps.NPSDialogModule
import com.cytavel.rn.middle.common.paymentdialog.PayDialogModule
import com.cytavel.rn.middle.common.router.NativeRouterModule
import com.cytavel.rn.middle.common.tangram.RNBridgeTangram
import com.cytavel.rn.middle.common.toast.ToastModule
import com.cytavel.rn.middle.common.track.TrackModule
import com.cytavel.rn.middle.common.tts.PHTTSModule
import com.cytavel.rn.middle.common.userbundle.UserInfoAccessorModule

class CommonRNBridgePackage :ReactPackage {
    /**
     * Referencing the object is enough to trigger its one-time static initialization. Because it
     * sits in init, this happens when the package is instantiated, earlier than
     * createNativeModules.
     */
    init {
        // Touch the object so that its initializer runs
        RNContainerUtil
    }

    @Override
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        // The empty list means this package exposes no native UI components to JavaScript.
        return mutableListOf()
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // Each call builds a new set of module objects from the given context. To add a module,
        // append its constructor here. React Native resolves modules by the name each one reports,
        // so a new module must not reuse an existing name.
        return listOf(
                ToastModule(reactContext),
                NetworkModule(reactContext),
                NativeRouterModule(reactContext),
                TrackModule(reactContext),
                UserInfoAccessorModule(reactContext),
                DeviceCacheModule(reactContext),
                PayDialogModule(reactContext),
                Environment(reactContext),
                RNBridgeLocationManager(reactContext),
                RNBridgeTangram(reactContext),
                NativeHLMessageKit(reactContext),
                LoadingModule(reactContext),
                MetricsModule(reactContext),
                NPSDialogModule(reactContext),
                PHTTSModule(reactContext)
        )
    }
}
