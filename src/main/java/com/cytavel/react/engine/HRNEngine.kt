/*
 * Configures a React Native host that runs Hermes and adds its own dev-support factory, bundle
 * asset and JS exception handler. Its package list starts with MainReactPackage and then adds
 * every ReactPackage that ServiceLoader finds. Activities and dialog fragments that use the engine
 * are tracked in weak-keyed maps, and hasActivitiesOrDialogs reads both maps. The React context is
 * started through createContextOnUiThread, which hands createReactContextInBackground to
 * UiThreadUtil.runOnUiThread.
 */
package com.cytavel.react.engine

import android.app.Application
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSExceptionHandler
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.shell.MainReactPackage
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.react.HRNActivity
import com.cytavel.react.bundle.BundleEngineLoader
import com.cytavel.react.dev.HRNDevSupportManagerFactory
import com.cytavel.react.dialog.HRNDialogFragment
import com.cytavel.react.monitor.crash.HRNJSExceptionHandler
import com.sankuai.waimai.router.service.ServiceLoader
import java.util.WeakHashMap

/**
 * @description: RN engine
 */
@Suppress("WeakerAccess")
class HRNEngine(application: Application, val devMode: Boolean? = false) :
    DefaultReactNativeHost(application) {

    /**
     * Assigned once, when the engine is constructed.
     */
    val engineId: Int = HRNEngineIdGenerator.nextId()

    private fun initReactContextInBackground() {
        reactInstanceManager.createReactContextInBackground()
    }

    /**
     * Keys are held weakly, so an entry can disappear after its screen is garbage collected, even
     * without an explicit remove.
     */
    val activities = WeakHashMap<HRNActivity, Boolean>()
    val dialogFragments = WeakHashMap<HRNDialogFragment, Boolean>()

    /**
     * Created on first access and then reused for the rest of this engine's life.
     */
    val bundleLoader: BundleEngineLoader by lazy {
        BundleEngineLoader(this)
    }

    public override fun getJSMainModuleName(): String {
        return "index"
    }

    public override fun getUseDeveloperSupport(): Boolean {
        // Both conditions must hold. A null devMode counts as false, and env "pro" turns dev
        // support off whatever devMode is.
        return EnvironmentManger.getInstance().env != "pro" && devMode == true
    }

    public override fun getPackages(): List<ReactPackage> {
        val services = ServiceLoader.load(ReactPackage::class.java)
        // MainReactPackage always comes first, followed by the discovered packages in the loader's
        // order. Duplicates are not filtered out.
        return mutableListOf<ReactPackage>(MainReactPackage(null)).apply {
            addAll(services.getAll())
        }
    }

    fun createContextOnUiThread() {
        UiThreadUtil.runOnUiThread { initReactContextInBackground() }
    }

    /**
     * Can become false without any call to removeDialogFragment, once weakly held keys are
     * collected.
     */
    fun hasActivitiesOrDialogs(): Boolean {
        return activities.isNotEmpty() || dialogFragments.isNotEmpty()
    }

    fun addDialogFragment(fragment: HRNDialogFragment) {
        dialogFragments[fragment] = true
    }

    fun removeDialogFragment(fragment: HRNDialogFragment) {
        dialogFragments.remove(fragment)
    }

    public override fun getDevSupportManagerFactory(): HRNDevSupportManagerFactory {
        return HRNDevSupportManagerFactory()
    }

    public override fun getBundleAssetName(): String? {
        return "base.android.20260526075608.hbc"
    }

    public override fun getJSExceptionHandler(): JSExceptionHandler? {
        // A new handler is built on each call, and only when dev support is off. Otherwise this
        // returns null.
        return if (useDeveloperSupport) null else HRNJSExceptionHandler()
    }

    public override val isHermesEnabled: Boolean
        get() = true
}
