/*
 * Keeps at most two process-wide React Native hosts, one for dev pages and one for release pages.
 * obtain builds them on demand under double-checked locking, and the clear methods release them.
 * Developer support is on only when the dev flag is true and the environment is not "pro". The
 * crash handler is installed only when developer support is off.
 */
package com.cytavel.react

import android.app.Application
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSExceptionHandler
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.devsupport.DevSupportManagerFactory
import com.facebook.react.shell.MainReactPackage
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.react.dev.HRNDevSupportManagerFactory
import com.cytavel.react.monitor.crash.HRNJSExceptionHandler
import com.sankuai.waimai.router.service.ServiceLoader

class HRNReactNativeHost(application: Application, private val devMode: Boolean? = false) : DefaultReactNativeHost(application) {
  companion object {
    @Volatile
    private var devInstance: HRNReactNativeHost? = null
    @Volatile
    private var releaseInstance: HRNReactNativeHost? = null

    /**
     * A null flag is treated the same as false and selects the release instance.
     */
    private fun getInstance(isDebug: Boolean?) = if (isDebug == true) devInstance else releaseInstance
    private fun setInstance(isDebug: Boolean?, instance: HRNReactNativeHost?) {
      if (isDebug == true) {
        devInstance = instance
      } else {
        releaseInstance = instance
      }
    }

    fun obtain(application: Application, isDebug: Boolean?): HRNReactNativeHost {
      return getInstance(isDebug) ?: synchronized(this) {
        (getInstance(isDebug) ?: HRNReactNativeHost(application, isDebug).apply {
          // Reading this property builds the instance manager before the host is published for
          // other callers.
          reactInstanceManager
          setInstance(isDebug, this)
        })
      }
    }

    fun clearDevInstance() {
      // clear() releases the host's instance manager, so the next obtain for dev builds a fresh
      // host.
      devInstance?.clear()
      devInstance = null
    }

    fun clearReleaseInstance() {
      releaseInstance?.clear()
      releaseInstance = null
    }
  }

  fun getDevMode() = devMode

  override fun getUseDeveloperSupport(): Boolean {
    // For example, devMode true in the "pro" environment still gives false.
    return EnvironmentManger.getInstance().getEnvironment() != "pro" && devMode == true
  }

  override fun getDevSupportManagerFactory(): DevSupportManagerFactory {
    return createDevSupportManagerFactory()
  }

  override fun getJSMainModuleName(): String {
    return "index"
  }

  override fun getPackages(): MutableList<ReactPackage>  {
    val packages = ServiceLoader.load(ReactPackage::class.java)
    val packageList: MutableList<ReactPackage> = mutableListOf()
    packageList.add(MainReactPackage(null))
    // MainReactPackage comes first, followed by every ReactPackage found by ServiceLoader.
    packageList.addAll(packages.getAll())
    return packageList
  }

  override val isHermesEnabled: Boolean
    get() = true

  override fun getBundleAssetName(): String {
    return "hrn_basic_1.0.0.bundle"
  }

  protected open fun createDevSupportManagerFactory(): HRNDevSupportManagerFactory {
    return HRNDevSupportManagerFactory()
  }

  /**
   * 0.72.6's builder is not asked for a handler, so each new context is handed this one.
   */
  override fun createReactInstanceManager(): ReactInstanceManager =
    super.createReactInstanceManager().apply {
      // This runs for each React context that initializes; in developer mode the handler is null
      // and nothing is set.
      addReactInstanceEventListener { context -> getJSExceptionHandler()?.let(context::setJSExceptionHandler) }
    }

  /**
   * 添加Crash异常捕获
   */
  fun getJSExceptionHandler(): JSExceptionHandler? {
    return if (useDeveloperSupport) {
      null
    } else {
      HRNJSExceptionHandler()
    }
  }
}
