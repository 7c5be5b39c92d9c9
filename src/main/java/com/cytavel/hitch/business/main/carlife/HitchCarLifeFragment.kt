/*
 * Hosts a web page in a fragment, opening the page address held in its arguments through the
 * BiFrost service and placing the returned content view in carlife_container. If that async open
 * fails, it records an exposure event and falls back to a child web fragment whose class and
 * caching setup depend on config flags. Login and logout broadcasts, registered in onCreate and
 * unregistered in onDestroy, both run reloadWeb. That method reloads the delegate if one exists,
 * otherwise the child fragment's WebView, and otherwise builds the child fragment. The entrance
 * argument, read in onCreate, sets the view's top padding.
 */
package com.cytavel.hitch.business.main.carlife

import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.common.web.PhAjaxInterceptor
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.h5offline.PhOfflineNewWebFragment
import com.cytavel.h5offline.PhOfflineWebFragment
import com.cytavel.h5offline.core.event.IOfflineEventListener
import com.cytavel.h5offline.core.event.OfflineEventManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseFragment
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchExposeEvent
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.ui.loading.HMLoadingLayout.Type

/**
 * 车生活
 */
class HitchCarLifeFragment : HitchBaseFragment(), LoginOrOutReceiver.OnLoginOrOutListener {

    companion object {

        /**
         * Holds the page URL; both initH5ContainerNew and createContentFragment read it, and an
         * empty string is used when it is missing.
         */
        const val fragmentUrlKey = "key_fragment_url"

        /**
         * This key and loadingTypeKey go into the child fragment's arguments only when
         * createContentFragment has resolved both a loading URL and a loading type.
         */
        const val loadingUrlKey = "KEY_NEED_LOADING_URL"

        const val loadingTypeKey = "KEY_NEED_LOADING_TYPE"

    }

    //WebFragment
    private var contentFragment: BaseFragment? = null

    //BiFrostWebViewDelegate
    private var webViewDelegate: IBifrostWebViewDelegate? = null

    /**
     * onCreate always overwrites this default.
     */
    private var entrance: Int = 2

    private var offlineListener: IOfflineEventListener? = null

    //加载类型
    private var loadingType:Type? = null

    //加载图
    private var loadingUrl: String  = ""

    // 离线缓存状态
    private var offlineCacheReady = HitchConfigCenter.isOfflineCacheReady()

    //默认URL
    private val homeUrl = HitchH5Helper.getH5Url("pr_index_home.html#/home").appendQueryParams(listOf("fromhitch" to "1"))

    //定位城市cityCode
    private var location = getCurrentCityCode()

    //登录登出监听
    private val loginOrOutReceiver by lazy { LoginOrOutReceiver() }

    /**
     * Replaces the whole arguments bundle, so call it before onCreate reads the entrance and
     * before initView reads the URL.
     */
    fun setFragmentArgs(fragTagString: String = homeUrl, entrance: Int) {
        arguments = Bundle().apply {
            putString(fragmentUrlKey, fragTagString)
            putInt("key_entrance", entrance)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_carlife
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        initH5ContainerNew()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, entrance 3 with a 24px status bar gets hitch_new_home_margin_top plus 24px
        // of top padding. Any value other than 2, 3 or 4 gets no padding.
        when (entrance) {
            // 主tab
            2 -> {
                view.setPadding(0,
                        resources.getDimension(R.dimen.hitch_main_tab_bar_height).toInt(),
                        0,
                        0)
            }
            3, 4 -> {
                val topPadding = ScreenUtils.getStatusBarHeight(this.mActivity)
                view.setPadding(0, resources.getDimension(R.dimen.hitch_new_home_margin_top).toInt() + topPadding, 0, 0)
            }
            else -> {
                view.setPadding(0, 0, 0, 0)
            }
        }
    }

    override fun onPageReady() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments exist but lack the key, getInt gives 0; if there are no arguments, this
        // gives -1. Both values fall into the zero-padding branch.
        entrance = arguments?.getInt("key_entrance") ?: -1

        // 注册登录登出监听
        context?.let {
            loginOrOutReceiver.setOnLoginOrOutListener(this)
            // Registration is skipped when there is no context; onDestroy applies the same context
            // check before unregistering.
            LocalBroadcastManager.getInstance(it).registerReceiver(loginOrOutReceiver, IntentFilter().apply {
                addAction("com.cytavel.login.action")
                addAction("com.cytavel.logout.action")
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        offlineListener?.let {
            OfflineEventManager.getInstance().unregisterListener(it)
        }
        webViewDelegate?.onDestory()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(loginOrOutReceiver)
        }

    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        //更新定位城市
        if (location.isNotEmpty() && location != getCurrentCityCode()) {
            // Only a non-empty stored code is ever refreshed. An empty initial code stays empty.
            location = getCurrentCityCode()
        }
    }

    /**
     * 车生活页面加载容器
     */
    private fun initH5ContainerNew() {
        val url = arguments?.getString(fragmentUrlKey) ?: ""
        showLoading()
        // Shows loading first; the success or error callback hides it.
        BiFrostServiceManager.getBiFrostService().openH5Async(mActivity, url, null, null, {
            // The swap waits until the lifecycle is at least CREATED. removeAllViews runs before
            // addView so that a repeated open replaces the old view instead of stacking a second
            // one.
            lifecycleScope.launchWhenCreated {
                it.getContentView().let { contentView ->
                    hideLoading()
                    view?.findViewById<FrameLayout>(R.id.carlife_container)?.removeAllViews()
                    view?.findViewById<FrameLayout>(R.id.carlife_container)?.addView(contentView)
                }
            }
            // The delegate is stored as soon as the callback runs, before the launched block
            // attaches its view, so reloadWeb can use it right away.
            webViewDelegate = it
        }, {
            //采集使用默认WebFragment错误埋点
            HitchUbt.trackExpose(HitchExposeEvent("HitchCarLifeFragment_pageError", "carlife", "carlife", 1), "message" to (it.message ?: ""))
            // The fallback runs only while the fragment is attached and has a view, so no child
            // transaction starts on a detached fragment.
            if (isAdded && view != null) {
                hideLoading()
                createContentFragment()
            }
        })

    }

    private fun createContentFragment() {
        var url = arguments?.getString(fragmentUrlKey) ?: ""
        //网络缓存H5资源开关
        val h5RequestCache = HitchConfigCenter.isOfflineH5RequestCache()
        val offlineHybridOpen = isOfflineHybridOpen()
        // The flag is appended with "&", which expects the URL to already carry a query, as
        // homeUrl does with fromhitch=1.
        if (offlineHybridOpen && offlineCacheReady && offlineNewEnabled && h5RequestCache) {
            url += "&offline_cache=1"
        }
        val loadingUrlStr = HitchConfigCenter.getDriverLifeLoadingUrl()
        if (loadingUrlStr.isNotEmpty()) {
            loadingUrl = loadingUrlStr
            // The text after the last dot decides the type; for example "x/load.gif" gives "gif"
            // and TYPE_GIF. A name without a dot or with an unlisted extension gives null, and the
            // loading keys are then left out.
            val ext = loadingUrlStr.split(".").last()
            loadingType = when (ext){
                "webp" -> Type.TYPE_IMAGE
                "png" -> Type.TYPE_IMAGE
                "jpg" -> Type.TYPE_IMAGE
                "gif" -> Type.TYPE_GIF
                "json" -> Type.TYPE_LOTTIE
                else -> null
            }
        }
        // From here on, reloadWeb takes the getCurrentWebView branch, which matches the two
        // fragment classes built just below.
        offlineCacheReady = true
        contentFragment = if (offlineNewEnabled) {
            PhOfflineNewWebFragment()
        } else {
            PhWebFragment()
        }
        if (offlineHybridOpen && offlineCacheReady && offlineNewEnabled && h5RequestCache) {
            (contentFragment as? PhOfflineNewWebFragment)?.apply {
                // Only PhOfflineNewWebFragment receives this setup: its request cache is turned
                // off and a PhAjaxInterceptor is set when a context is available.
                setRequestCacheEnabled(false)
                setInterceptor(this@HitchCarLifeFragment.context?.let { PhAjaxInterceptor(it) })
            }
        }
        contentFragment?.arguments = Bundle().apply {
            putBoolean("showTopbar", false)
            putString("url", url)
            putLong("load_start_time", System.currentTimeMillis())
            if(loadingUrl.isNotEmpty()&&loadingType != null){
                putSerializable(loadingTypeKey, loadingType)
                putString(loadingUrlKey, loadingUrl)
            }
        }
        contentFragment?.let {
            childFragmentManager.beginTransaction().also { fragTr ->
                fragTr.replace(R.id.carlife_container, it)
                // This commit allows state loss, so a transaction started from the async error
                // callback after the state is saved does not throw.
                fragTr.commitAllowingStateLoss()
            }
        }
    }

    private fun reloadWeb() {
        // The delegate takes priority, and the early return skips the fragment path.
        webViewDelegate?.let {
            it.reload()
            return
        }
        // The casts assume contentFragment is the class that the offlineCacheReady and
        // offlineNewEnabled flags would select. If no fragment exists, the elvis builds one. If
        // the first branch finds a null WebView, the let yields null and the fragment is rebuilt;
        // return@let yields Unit, so the second branch does not rebuild.
        contentFragment?.let {
            var webView: WebView?
            if (offlineCacheReady) {
                webView = if (offlineNewEnabled) {
                    (it as PhOfflineNewWebFragment).getCurrentWebView()
                } else {
                    (it as PhWebFragment).getCurrentWebView()
                }
            } else {
                webView = if (offlineNewEnabled) {
                    (it as PhOfflineWebFragment).webView
                } else {
                    (it as WebFragment).webView
                }
                if (webView == null) return@let
            }
            webView?.reload()
        } ?: createContentFragment()
    }

    /**
     * Login and logout both simply reload the page.
     */
    override fun onLoginSuccess() {
        reloadWeb()
    }

    override fun onLogoutSuccess() {
        reloadWeb()
    }

    private fun isOfflineHybridOpen(): Boolean {
        return try {
            // Any failure, including a value that is not a Boolean, gives false.
            ConfigCenterManager.getInstance().getConfigStore().getModuleConfig("offline_hybrid_open_test", false).getValue() as Boolean
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The value is fixed when the fragment is constructed; only methods read it, so its position
     * after the other fields does not matter.
     */
    private val offlineNewEnabled = HitchConfigCenter.isOfflineHybridOpenTest()

}
