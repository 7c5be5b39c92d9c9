/*
 * Hosts a remote H5 page inside this fragment and reloads it whenever the login state changes.
 * onCreate registers a login/logout broadcast receiver on the application, and onDestroy
 * unregisters it. onViewCreated shows a loading indicator, asks the BiFrost service to open the
 * page asynchronously, and records the login state. initWeb receives the resulting web view
 * delegate and places its view in the container. Login broadcasts and every show or hide of the
 * fragment can trigger reload(), which loads detailsUrl again through that delegate.
 */
package com.cytavel.hitch.homepage.me

import android.annotation.SuppressLint
import android.app.Application
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.Utils
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.messagekit.view.HLMessagePusher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class MeFragment : BaseFragment(), LoginOrOutReceiver.OnLoginOrOutListener {

    private var contentLayout: FrameLayout? = null

    /**
     * Set in onDestroy so that a delegate delivered after destruction is released instead of being
     * attached.
     */
    private var destroyed = false
    private var webViewDelegate: IBifrostWebViewDelegate? = null

    override fun getContentViewId(): Int {
        return 0
    }

    override fun initView(view: View?, args: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page only loads when the root view is a FrameLayout; any other root leaves
        // contentLayout null and nothing happens.
        contentLayout = view as? FrameLayout
        contentLayout?.run {
            lifecycleScope.launchWhenCreated {
                activity?.run {
                    showLoading()
                    BiFrostServiceManager.getBiFrostService().openH5Async(this, detailsUrl, null, null,
                        ::initWeb, {
                            // The second callback only hides the loading indicator, posted back
                            // onto this fragment's lifecycle scope.
                            this@MeFragment.lifecycleScope.launchWhenCreated { hideLoading() }
                        })

                    // Stores the baseline that checkReload compares against; isLogin runs on the
                    // IO dispatcher.
                    loggedIn = withContext(Dispatchers.IO) {
                        isLogin()
                    }
                }
            }
        }
    }

    /**
     * Null until the first check finishes. A checkReload that runs before then sees null !=
     * true/false and reloads.
     */
    private var loggedIn: Boolean? = null
    private val detailsUrl: String
        get() {
            // Any environment other than "pro" adds a path segment; for an environment "test" the
            // URL contains "/AppHitchMainH5/test/latest/".
            var envUrl = ""
            if ("pro" != EnvironmentManger.getInstance().env) {
                envUrl = "/" + EnvironmentManger.getInstance().env
            }
            return "https://m.hitch-app.example/AppHitchMainH5${envUrl}/latest/pr_index_your-details-v2.html#/your-details-v2?from=tab"
        }
    private fun checkReload() {
        lifecycleScope.launchWhenCreated {
            val reallyLoggedIn = withContext(Dispatchers.IO) {
                isLogin()
            }
            // Reloads only on a real change, so repeated show/hide with the same login state
            // causes no extra loads.
            if (loggedIn != reallyLoggedIn) {
                loggedIn = reallyLoggedIn
                reload()
            }
        }
    }

    private val application: Application? by lazy {
        // If Utils.getApp throws, application stays null, and the receiver is neither registered
        // nor unregistered.
        try {
            Utils.getApp()
        } catch (e: java.lang.Exception) {
            null
        }
    }

    private val loginOrOutReceiver by lazy {
        LoginOrOutReceiver().apply {
            setOnLoginOrOutListener(this@MeFragment)
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration failures are swallowed, so the fragment still works without login
        // broadcasts.
        try {
            application?.let {
                val intentFilter = IntentFilter("com.cytavel.login.action")
                intentFilter.addAction("com.cytavel.logout.action")
                it.registerReceiver(loginOrOutReceiver, intentFilter)
            }
        } catch (e: java.lang.Exception) {
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        destroyed = true
        // Releases the web view through the delegate's own onDestory method and drops the
        // reference, so later reloads do nothing.
        webViewDelegate?.onDestory()
        webViewDelegate = null

        try {
            application?.run {
                unregisterReceiver(loginOrOutReceiver)
            }
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onLoginSuccess() {
        reload()
    }

    override fun onLogoutSuccess() {
        reload()
    }

    private fun initWeb(delegate: IBifrostWebViewDelegate) {
        // openH5Async can deliver the delegate after onDestroy; it is destroyed here rather than
        // leaked.
        if (destroyed) {
            delegate.onDestory()
            return
        }

        webViewDelegate = delegate
        lifecycleScope.launchWhenCreated {
            hideLoading()

            contentLayout?.run {
                val indefiniteView = View(this.context)
                // Clears any earlier content, then stacks a full-size plain View under the
                // delegate's content view.
                removeAllViews()
                addView(indefiniteView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
                val v = delegate.getContentView()
                v?.let {
                    addView(v, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                }
            }
        }
    }

    private var reloadJob: Job? = null
    private fun reload() {
        // Cancels a pending reload so that only the latest one runs; launchWhenResumed holds
        // loadUrl until the fragment is resumed.
        reloadJob?.cancel()
        reloadJob = null
        reloadJob = lifecycleScope.launchWhenResumed {
            webViewDelegate?.loadUrl(detailsUrl)
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()

        // Registers for pushed messages while shown; onFragmentHide unregisters through the
        // activity.
        HLMessagePusher.getInstance().receiveMessage(this@MeFragment, "hellohitch://hellohitch.com/hitchhome")
        ImmersionBar.with(requireActivity())
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .init()
        HiUBT.getInstance().track(PageViewEvent("hitch", "hitch_indieAPP_UserProfile"))
        checkReload()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        activity?.run {
            HLMessagePusher.getInstance().unregisterReceiver(this)
        }
        HiUBT.getInstance().track(PageViewOutEvent("hitch", "hitch_indieAPP_UserProfile"))
        // The login state is rechecked on hide as well as on show.
        checkReload()
    }
}
