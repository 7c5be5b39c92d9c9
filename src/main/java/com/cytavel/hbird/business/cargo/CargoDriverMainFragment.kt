/*
 * Shows the cargo driver's authorization area by swapping a child fragment into authContainer to
 * match the audit status that the presenter reports through onAuthStatusChanged. onCreate starts
 * page-load timing, registers a local broadcast receiver for login and logout actions, and
 * requests an A/B result. The presenter's init is called again when that result changes the flag,
 * on every fragment show and after login. Unauthenticated or logged-out statuses show a routed
 * auth fragment whose arguments depend on the A/B flag; other statuses show the success fragment
 * with the audit result. onDestroy unregisters the receiver.
 */
package com.cytavel.hbird.business.cargo

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hbird.business.cargo.model.DriverAudit
import com.cytavel.hbird.business.cargo.model.EnumPickOrderReqSource
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.fragment.BlockStyleFragment
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview

@FlowPreview
@ExperimentalCoroutinesApi
class CargoDriverMainFragment : HitchMainCommonChildFragment(),
    CargoDriverMainPresenter.View, LoginOrOutReceiver.OnLoginOrOutListener {

    /**
     * Created on first access, so mActivity is read at that point rather than when the fragment is
     * constructed.
     */
    private val presenter by lazy {
        CargoDriverMainPresenterImpl(mActivity, this)
    }

    private val authSuccessTag = "CargoDriverAuthSuccessFragment"
    /**
     * canonicalName is null for local or anonymous classes, so a fixed string takes its place.
     */
    private val phWebTag = PhWebFragment::class.java.canonicalName ?: "PhWebFragment"

    private var driverAuthFragment: BaseFragment? = null
    /**
     * When non-null, this takes priority over every audit status in onAuthStatusChanged; logout
     * clears it.
     */
    private var blockStyleFragment: BlockStyleFragment? = null

    override fun getContentViewId(): Int = R.layout.cargo_main_fragment_driver

    override fun getType(): Int = 2

    private fun reportPageLoadTime() {
        HuskyAPM.pageLoadStartTime(this)
        // The finish time is recorded only once the lifecycle first reaches RESUMED, so the
        // measured span runs from onCreate to the first resume.
        lifecycleScope.launchWhenResumed {
            HuskyAPM.pageLoadFinishTime(this@CargoDriverMainFragment)
        }
    }

    private val loginOrOutReceiver by lazy {
        LoginOrOutReceiver()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reportPageLoadTime()
        // If no context is attached here, nothing is registered, and onDestroy skips unregistering
        // for the same reason.
        registerLoginReceiver()
        // The flag and presenter init change only when the result differs from the current value,
        // so a result that keeps the default true causes no extra init.
        CytaVelAbTest.instance().requestResult("202602031905339901", "202602031905349330") {
            val newEnableValue = it.versionID == "202602031905352188"
            if (newEnableValue != abTestEnabled) {
                abTestEnabled = newEnableValue
                getCargoPresenter().init()
            }
        }
    }

    /**
     * Stays true until the A/B callback changes it; it selects the bizScreen value and forms part
     * of the auth fragment tag.
     */
    private var abTestEnabled = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(getCargoPresenter())
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.applicationContext?.let { applicationContext ->
            getLoginReceiver().setOnLoginOrOutListener(null)
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(getLoginReceiver())
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        hidden = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Each time the fragment is shown, init runs again so the auth status is requested afresh.
        getCargoPresenter().init()
    }

    private var hidden = false

    override fun onAuthStatusChanged(driverAudit: Int, respData: DriverAudit?) {
        if (blockStyleFragment != null) {
            // The block fragment replaces whatever fills the container, and the audit status is
            // ignored.
            childFragmentManager.beginTransaction().replace(R.id.authContainer, blockStyleFragment!!)
                .commitAllowingStateLoss()
            return
        }
        if (driverAudit == EnumPickOrderReqSource.UN_AUTH.code
            || driverAudit == EnumPickOrderReqSource.UN_LOGIN.code
        ) {
            // This is null when the router lookup failed, and then the container is left
            // untouched.
            val authFragment = getDriverAuthFragment()

            authFragment?.let { fragment ->
                val fragmentClazz: Class<out BaseFragment> = fragment.javaClass
                // The flag yields distinct tags, "hitchAuth-true" or "hitchAuth-false", so the two
                // variants are told apart.
                val tag = "hitchAuth-$abTestEnabled"
                val requestData = Bundle()
                requestData.putString("bizScreen", if (abTestEnabled) "204" else "201")
                requestData.putString("entranceType", "2")
                replaceAuthFragment(fragmentClazz, respData, tag, requestData, driverAudit)
            }
        } else {
            // With no tag or request bundle passed, getFragmentTag supplies authSuccessTag.
            replaceAuthFragment(
                CargoDriverAuthSuccessFragment::class.java
                , respData
                , driverAuthStatus = driverAudit
            )
        }
    }

    override fun onLoginSuccess() {
        // init is deferred until the lifecycle is at least CREATED.
        lifecycleScope.launchWhenCreated {
            getCargoPresenter().init()
        }
    }

    override fun onLogoutSuccess() {
        // Clearing it lets the next status report reach the audit-status branches.
        blockStyleFragment = null
    }

    private fun getLoginReceiver(): LoginOrOutReceiver {
        return loginOrOutReceiver
    }

    private fun registerLoginReceiver() {
        context?.applicationContext?.let { applicationContext ->
            getLoginReceiver().setOnLoginOrOutListener(this)
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
                getLoginReceiver(),
                IntentFilter("com.cytavel.login.action").apply {
                    addAction("com.cytavel.logout.action")
                }
            )
        }
    }

    /**
     * Replaces the container with fragmentClazz, then passes the audit result to the created
     * fragment through the callback; any exception from the replacement is printed and swallowed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun replaceAuthFragment(fragmentClazz: Class<out BaseFragment>, respData: DriverAudit?,
                                    tag: String? = null, reqData: Bundle? = null,
                                    driverAuthStatus: Int) {
        view?.findViewById<FrameLayout>(R.id.authContainer)?.setOnTouchListener { v, event ->
            // 消费触摸事件
            true
        }
        try {
            FragmentManagementUtil.replaceFragment(
                mActivity,
                childFragmentManager,
                R.id.authContainer,
                fragmentClazz,
                tag ?: getFragmentTag(fragmentClazz),
                reqData,
                true
            ) {
                passAuthResult(respData, driverAuthStatus, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Classes other than the two named ones fall back to authSuccessTag, so callers that need a
     * distinct tag pass their own.
     */
    private fun getFragmentTag(fragmentClazz: Class<out BaseFragment>) = when (fragmentClazz) {
        CargoDriverAuthSuccessFragment::class.java -> authSuccessTag
        PhWebFragment::class.java -> phWebTag
        else -> authSuccessTag
    }

    private fun getCargoPresenter(): CargoDriverMainPresenterImpl {
        return presenter
    }

    private fun getDriverAuthFragment(): BaseFragment? {
        // Only a null field triggers a lookup, so a failed or null lookup is retried on the next
        // call, while a found fragment is reused.
        if (driverAuthFragment == null) {
            try {
                driverAuthFragment = HelloRouter.getService(
                    BaseFragment::class.java,
                    "driver_auth_fragment_main"
                )
            } catch (e: Exception) {
            }
        }
        return driverAuthFragment
    }


    companion object {
        /**
         * Only CargoDriverAuthSuccessFragment receives data, and its arguments are replaced by a
         * new bundle, so previously set arguments are dropped.
         */
        private fun passAuthResult(respData: DriverAudit?,
                                   driverAuthStatus: Int,
                                   fragment: Fragment?) {
            // 将鉴权结果数据通过页面参数传递
            fragment?.let {
                when (it) {
                    is CargoDriverAuthSuccessFragment -> {
                        val bundle = Bundle()
                        bundle.putSerializable(
                            "key_eco_driver_auth_result_data"
                            , respData
                        )
                        bundle.putInt(
                            "key_eco_driver_auth_status_data"
                            , driverAuthStatus
                        )
                        it.arguments = bundle
                    }
                    is PhWebFragment -> {
                        // webView fragment
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
