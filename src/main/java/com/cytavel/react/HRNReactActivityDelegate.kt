/*
 * Hosts a React Native page whose JS entry comes from the activity's intent URI. With a dev URL
 * query parameter, the page attaches its root view straight away against the shared dev host;
 * otherwise it downloads bundle metadata and files through HRNBundleManager, hands the file to
 * BundleEngineLoader, then attaches. setupView must run before super.onCreate, because it inflates
 * the container and writes the page id and debug host that later steps read. setPageStatus
 * switches between the loading dialog and the error view, and the error view's reload button
 * restarts the download. A companion counter tracks live dev pages so that the last one to close
 * clears the dev host.
 */
package com.cytavel.react

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactDelegate
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.cytavel.hellobikeatlas.R
import com.cytavel.react.bundle.BundleEngineLoader
import com.cytavel.react.bundle.HRNBundleManager
import com.cytavel.react.bundle.HRNUrl
import com.cytavel.react.bundle.bundleFileExists
import com.cytavel.react.bundle.bundleFilePath
import com.cytavel.react.bundle.meta.BundleInfo
import com.cytavel.react.utils.getQueryParam
import com.cytavel.react.utils.parseHrnUrl
import com.cytavel.react.utils.uriToBundle
import com.cytavel.react.utils.withQueryParam
import com.cytavel.rn.middle.common.net.ResponseCacheManager
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch

class HRNReactActivityDelegate(activity: ReactActivity, mainComponentName: String?) :
  ReactActivityDelegate(activity, mainComponentName), LifecycleOwner {

  enum class PageStatus {
    LOADING, SUCCESS, FAILED
  }

  private companion object {
    // Number of live dev-URL pages sharing the cached dev host instance.
    private var devPageCount = 0
  }

  private val lifecycleObserver: LifecycleObserver by lazy { HRNLifecycleObserver(plainActivity) }
  /**
   * Parsed on first use from the intent data; its entry doubles as the main component name.
   */
  private val hrnUrl: HRNUrl by lazy { plainActivity.intent.data.parseHrnUrl() }
  /**
   * An empty value means no dev URL, which is the test hasDevUrl applies.
   */
  private val hrnDevUrl by lazy { plainActivity.intent.data.getQueryParam(PageParams.DEV_URL) }
  private val hrnContainer by lazy { plainActivity.findViewById<FrameLayout>(R.id.hrn_root) }
  /**
   * Reload asks the bundle manager to prepare again and then reruns the full download flow with
   * the current entry.
   */
  private val hrnError by lazy {
    hrnContainer.findViewById<View>(R.id.hrn_error).apply {
      findViewById<View>(R.id.reloadTv).setOnClickListener {
        HRNBundleManager.prepare(lifecycleScope)
        loadBundle(this@HRNReactActivityDelegate.mainComponentName)
      }
    }
  }
  private val hrnLoading by lazy {
    HMUILoadingDialog.Builder(context).build()
  }

  private fun hasDevUrl() = hrnDevUrl.isNotEmpty()

  /**
   * 0.72.6 keeps the activity's ReactDelegate private and offers no getter, so it is read by
   * reflection; it is set in onCreate, before loadApp runs.
   */
  private val mReactDelegate: ReactDelegate
    get() = ReactActivityDelegate::class.java.getDeclaredField("mReactDelegate")
      .apply { isAccessible = true }.get(this) as ReactDelegate

  /**
   * A null intent or missing extras becomes an empty map, so JS always receives a params object.
   */
  private fun sendPageResult(requestId: Int, resultCode: Int, data: Intent?) {
    val params: WritableMap = Arguments.fromBundle(data?.extras ?: Bundle())
    val event: WritableMap = Arguments.createMap()
    event.putInt("requestId", requestId)
    event.putInt("resultCode", resultCode)
    event.putMap("params", params)
    // If no React context exists yet, the safe calls skip the emit and the result is dropped.
    val context = reactNativeHost.reactInstanceManager.currentReactContext
    context?.getJSModule(RCTDeviceEventEmitter::class.java)?.emit("onPageResult", event)
  }

  /**
   * Every branch sets both the dialog and the error view, so any sequence of calls leaves a
   * consistent screen.
   */
  private fun setPageStatus(status: PageStatus) {
    when (status) {
      PageStatus.LOADING -> {
        // 隐藏失败页面，展示加载页面
        hrnLoading.show()
        hrnError.isVisible = false
      }
      PageStatus.SUCCESS -> {
        // 隐藏失败页面，隐藏加载页面
        hrnLoading.dismiss()
        hrnError.isVisible = false
      }
      PageStatus.FAILED -> {
        // 隐藏加载页面，显示失败页面
        hrnLoading.dismiss()
        hrnError.isVisible = true
      }
    }
  }

  private fun attachReactView(appKey: String) {
    // Once a root view exists, later calls such as a reload after success do nothing, so loadApp
    // and addView run at most once.
    if (mReactDelegate.reactRootView != null) return
    mReactDelegate.loadApp(appKey)
    // Index 0 makes the root view the first child, so later children of the container, such as the
    // error view, draw over it.
    hrnContainer.addView(mReactDelegate.reactRootView, 0, FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    ))
  }

  private fun onBundleLoaded(appKey: String, bundle: BundleInfo?) {
    // A null result or a missing bundle file shows the error view and attaches nothing.
    if (bundle == null || !bundle.bundleFileExists()) {
      setPageStatus(PageStatus.FAILED)
      return
    }

    setPageStatus(PageStatus.SUCCESS)
    // 执行预加载
    lifecycleScope.launch {
      ResponseCacheManager.getInstance()
        .preloadRequest(plainActivity.intent.data ?: return@launch, hrnUrl.entry, bundle.preFetchJsonConfig)
    }
    // The bundle path goes to the engine loader before the view is attached and loadApp is called.
    BundleEngineLoader.loadBundle(bundle.bundleFilePath())
    attachReactView(appKey)
  }

  private fun loadBundle(appKey: String) {
    // 显示加载页面，隐藏失败页面
    setPageStatus(PageStatus.LOADING)
    // The callback receives the resolved BundleInfo, or null on failure.
    HRNBundleManager.fetchMetaAndDownload(
      lifecycleScope,
      hrnUrl,
      "PAGE_CREATE"
    ) { onBundleLoaded(appKey, it) }
  }

  private fun initPageId() {
    // A fresh random id for each created page; onNewIntent copies it onto later intents so the
    // page keeps one id.
    val pageId = UUID.randomUUID().toString()
    val intent = plainActivity.intent
    intent.withQueryParam(PageParams.PAGE_ID, pageId)
    setDebugHost()
  }

  private fun setDebugHost() {
    if (hrnDevUrl.isEmpty()) {
      return
    }
    var host = Uri.parse(hrnDevUrl).run {
      if (this.host.isNullOrEmpty()) "localhost:8081"
      else if (this.port == -1) "${this.host}"
      else "${this.host}:${this.port}"
    }
    // React Native's dev support reads the packager host from this default-preferences key.
    PreferenceManager.getDefaultSharedPreferences(context).edit {
      putString("debug_http_host", host)
    }
  }

  /**
   * Only in dev mode: it deletes the JS bundle file that dev support downloaded, if one exists.
   */
  private fun clearDownloadedBundle() {
    if (!hasDevUrl()) return
    val downloadFile =
      reactNativeHost.reactInstanceManager.devSupportManager.downloadedJSBundleFile ?: return
    val file = File(downloadFile)
    if (file.exists()) file.delete()
  }

  /**
   * initialProps is ignored; the launch options supply props instead.
   */
  override fun createRootView(initialProps: Bundle): ReactRootView {
    return HRNReactRootView(context)
  }

  override fun getLaunchOptions(): Bundle {
    return plainActivity.intent.data.uriToBundle()
  }

  override fun getLifecycle(): Lifecycle {
    return (plainActivity as ReactActivity).lifecycle
  }

  /**
   * This overrides the mainComponentName passed to the constructor.
   */
  override fun getMainComponentName(): String {
    return hrnUrl.entry
  }

  override fun getReactNativeHost(): ReactNativeHost {
    // Dev pages and non-dev pages each share one cached host, chosen by whether a dev URL is
    // present.
    return HRNReactNativeHost.obtain(
      plainActivity.application,
      hasDevUrl()
    )
  }

  override fun loadApp(appKey: String) {
    // Dev pages load JS from the dev server without the download flow or the loading dialog.
    if (hasDevUrl()) {
      attachReactView(appKey)
    } else {
      loadBundle(appKey)
    }
  }

  fun setupView() {
    plainActivity.setContentView(R.layout.root)
    initPageId()
    // Each dev page adds one here, and teardown removes it.
    if (hasDevUrl()) devPageCount++
    lifecycle.addObserver(lifecycleObserver)
  }

  fun teardown() {
    clearDownloadedBundle()
    // Example: two dev pages give a count of 2; closing one leaves 1 and keeps the host; closing
    // the second reaches 0 and clears the dev host. Clamping to 0 keeps the count from going
    // negative.
    if (hasDevUrl() && --devPageCount <= 0) {
      devPageCount = 0
      HRNReactNativeHost.clearDevInstance()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    setupView()
    // setupView comes first so that the layout, page id and debug host are ready when the base
    // class creates the React delegate.
    super.onCreate(savedInstanceState)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cleanup runs after the base class has torn down its React view.
    teardown()
  }

  override fun onNewIntent(intent: Intent): Boolean {
    val intentData = plainActivity.intent.data
    val pageId = intentData.getQueryParam(PageParams.PAGE_ID)
    // The current page id is written into the incoming intent before its data is turned into the
    // root view's new props.
    intent.withQueryParam(PageParams.PAGE_ID, pageId)
    mReactDelegate?.reactRootView?.appProperties = intent.data.uriToBundle()
    return super.onNewIntent(intent)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The request code reaches JS as requestId in the onPageResult event.
    sendPageResult(requestCode, resultCode, data)
  }
}
