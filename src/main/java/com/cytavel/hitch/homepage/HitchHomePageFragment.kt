/*
 * Runs the home screen's start-up sequence and has no layout of its own. Once resumed, it lets a
 * dialog manager show its focus dialogs, then queues the start dialogs and a permission flow
 * through the homepage business service. Separately, it waits until the main thread is free and
 * notifies every page-load service. The permission flow depends on login state: logged-in users
 * get a combined device and location request; others get a location request directly or a privacy
 * dialog first. Each outcome hands control back to the dialog manager, so its later dialogs depend
 * on these callbacks.
 */
package com.cytavel.hitch.homepage

import android.app.Dialog
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.actionqueue.trigger.AfterHomeFinishTrigger
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.homepage.dialog.HomeDialogManager
import com.cytavel.hitch.tabs.HitchHomeTabManager
import com.cytavel.hitch.utils.isLocationPrivacyAgreed
import com.cytavel.hitch.utils.setLocationPrivacyAgreed
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.withContext

class HitchHomePageFragment : BaseFragment(), IAccountService.Observer {

    /**
     * The activity-bound lazies call requireActivity(), so they must first be read while the
     * fragment is attached; accountService is nullable, and every use of it is null-safe.
     */
    private val accountServiceLazy = lazy { HelloRouter.getService(IAccountService::class.java) }
    private val permissionManagerLazy = lazy { HomePermissionManager(requireActivity()) }
    private val dialogManagerLazy = lazy { HomeDialogManager(requireActivity(), lifecycleScope) }

    private val accountService: IAccountService? by accountServiceLazy
    private val permissionManager: HomePermissionManager by permissionManagerLazy
    private val dialogManager: HomeDialogManager by dialogManagerLazy

    /**
     * Returning 0 and an empty initView means this fragment adds no views and only coordinates
     * dialogs, permissions and callbacks.
     */
    override fun getContentViewId(): Int = 0

    override fun initView(contentView: View?, savedInstanceState: Bundle?) = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerAccountObserver()
        // This suspends until the fragment is resumed. If the business service is missing,
        // showOnFocus still runs but the start dialogs and the whole permission request are
        // skipped.
        lifecycleScope.launchWhenResumed {
            dialogManager.showOnFocus()
            HelloRouter.getService(IHomepageBusinessService::class.java)
                ?.addQueue {
                    dialogManager.showOnStart()

                    requestPermissions()
                }
        }
        /** 主线程空闲时执行首页加载完成的回调 */
        lifecycleScope.launchWhenResumed {
            // MessageQueue is only reachable through Looper on API 23 and above. Returning false
            // removes the idle handler after one run, so afterHomePageLoad runs once. Older
            // devices post instead, which runs after queued messages but not necessarily when the
            // thread is idle.
            if (Build.VERSION.SDK_INT >= 23) {
                Looper.getMainLooper().queue.addIdleHandler {
                    afterHomePageLoad()
                    false
                }
            } else {
                val handler = Handler(Looper.getMainLooper())
                handler.post { afterHomePageLoad() }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because dialogManager is lazy, this creates the manager if nothing has used it yet.
        dialogManager.destroy()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        dialogManager.onPause()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        dialogManager.onResume()
        /**异步检查登录态，未登录时通知tab页*/
        lifecycleScope.launchWhenCreated {
            val isLogin = withContext(Dispatchers.IO) { isLogin() }
            if (!isLogin) {
                HitchHomeTabManager.onLogout()
            }
        }
    }

    private fun requestPermissions() {
        lifecycleScope.launchWhenResumed {
            // Logged-out users skip the privacy dialog when fine location is already granted or
            // the agreed flag was stored by the privacy dialog's agree button.
            if (isLogin()) {
                showDeviceAndLocationPermission()
            } else {
                if (AndPermission.hasPermissions(requireContext(), "android.permission.ACCESS_FINE_LOCATION")
                    || isLocationPrivacyAgreed(requireContext())
                ) {
                    showLocationPermissionDialog()
                } else {
                    showLocationPrivacyView()
                }
            }
        }
    }

    /**申请设备和定位权限*/
    private fun showDeviceAndLocationPermission() {
        // The service list is read once, before the request, so both callbacks use the same list;
        // a null list simply notifies no one.
        val permissionServices = HelloRouter.getServices(IHomepagePermissionService::class.java)
        permissionManager.request(
            "设备和位置权限使用说明",
            "设备权限用于识别设备、进行信息推送和安全保障等功能，位置权限用于记录位置和轨迹，便于司乘双方查看行程路线",
            arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
            object : HomePermissionManager.PermissionCallback {

                override fun onResult(allowPermissions: List<String>?, showGuide: Boolean?) {
                    // Only a fine-location grant notifies the services. A grant of coarse location
                    // alone falls to onBaseLocationSuccess.
                    if (allowPermissions?.contains("android.permission.ACCESS_FINE_LOCATION") == true) {
                        notifyLocationPermissionAllowed(permissionServices, showGuide ?: false)
                    } else {
                        dialogManager.onBaseLocationSuccess()
                    }
                    dialogManager.showOnRestart()
                }

                // Services are told about a denial only when fine location is among the denied
                // permissions. Denial then calls showIfEligible as well, which a grant never does.
                override fun onDenied2(deniedPermission: List<String>?) {
                    deniedPermission?.takeIf {
                        it.contains("android.permission.ACCESS_FINE_LOCATION")
                    }?.apply {
                        activity?.run {
                            permissionServices?.forEach {
                                it.onLocationPermissionDenied(this)
                            }
                        }
                    }

                    dialogManager.showOnRestart()
                    dialogManager.showIfEligible()
                }
            })
    }

    /**单独申请定位权限*/
    private fun showLocationPermissionDialog() {
        permissionManager.request(
            "位置权限使用说明",
            "用于记录位置和轨迹，便于司乘双方查看行程路线",
            arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
            object : HomePermissionManager.PermissionCallback {

                override fun onResult(allowPermissions: List<String>?, showGuide: Boolean?) {
                    if (allowPermissions?.contains("android.permission.ACCESS_FINE_LOCATION") == true) {
                        val permissionServices =
                            HelloRouter.getServices(IHomepagePermissionService::class.java)
                        // A null service list is replaced by an empty one, so no service is
                        // notified.
                        notifyLocationPermissionAllowed(permissionServices ?: emptyList(), showGuide ?: false)
                    } else {
                        dialogManager.onBaseLocationSuccess()
                    }
                    dialogManager.showOnRestart()
                }

                override fun onDenied2(deniedPermission: List<String>?) {
                    // This shares the denial handling with the privacy dialog's sign-out button.
                    notifyLocationPermissionDenied(deniedPermission)
                }
            }
        )
    }

    /**定位权限被拒绝，通知业务方*/
    private fun notifyLocationPermissionDenied(deniedPermission: List<String>?) {
        val permissionServices = HelloRouter.getServices(IHomepagePermissionService::class.java)
        deniedPermission?.takeIf {
            // Unlike the inline denial in the combined flow, this also requires a non-null service
            // list before notifying.
            permissionServices != null && it.contains("android.permission.ACCESS_FINE_LOCATION")
        }?.apply {
            activity?.run {
                permissionServices?.forEach {
                    it.onLocationPermissionDenied(this)
                }
            }
        }

        dialogManager.showOnRestart()
        dialogManager.showIfEligible()
    }

    /**展示位置隐私说明弹窗*/
    private fun showLocationPrivacyView() {
        val spUtil = SPHandle.getInstance(context, "platform_permission")
        //弹窗时间
        val lastShowTime = spUtil.getLong("platform_permission_guide_dialog", 0L)
        // This throttles the guide dialog. With a test duration of 1000 and a stored time 400 ms
        // ago, 1000 > 400, so the dialog is skipped and the dialog queue continues. A stored 0
        // never throttles, and this method only reads the time, never writes it.
        if (0L != lastShowTime && permissionManager.getTestDuration() > (System.currentTimeMillis() - lastShowTime)) {
            dialogManager.showOnRestart()
            dialogManager.showIfEligible()
            return
        }
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.homepage_location_privacy_dialog, null)
        // The dialog width is the screen width minus 64 dp. For example, 1080 px with dpToPx
        // giving 192 yields 888 px.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels.toLong()
        val dialog = EasyBikeDialog.Builder(context)
            .setCanceledOnTouchOutside(false)
            .setContentView(dialogView)
            .build()
        dialog?.setWidth((screenWidth - DeviceUtil.dpToPx(context, 64F)).toInt())
        // The dialog cannot be cancelled by touching outside or pressing back, so one of the two
        // buttons must end it.
        dialog?.setCancelable(false)
        dialog?.show()

        dialogView.findViewById<View>(R.id.agreement_tv)
            .setOnClickListener {
                dismissDialog(dialog)
                // Storing the flag before requesting means later logged-out launches go straight
                // to showLocationPermissionDialog.
                setLocationPrivacyAgreed(context, true)
                showLocationPermissionDialog()
            }

        dialogView.findViewById<View>(R.id.sign_out_tv).setOnClickListener {
            dismissDialog(dialog)
            // Declining counts as denying both location permissions; then a new
            // HomePermissionManager for the current activity shows the permission guide.
            notifyLocationPermissionDenied(
                arrayListOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
            )
            lifecycleScope.launchWhenCreated {
                activity?.run {
                    HomePermissionManager(this).showGuide(
                        arrayListOf(
                            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"
                        )
                    )
                }
            }
        }
    }

    private fun notifyLocationPermissionAllowed(
        permissionServices: List<IHomepagePermissionService>?,
        showGuide: Boolean
    ) {
        // Services are notified only while an activity is attached. The guide flag then picks
        // deferOrShow over onBaseLocationSuccess.
        activity?.run {
            permissionServices?.forEach {
                it.onLocationPermissionAllowed(this)
            }
        }
        if (showGuide) {
            dialogManager.deferOrShow()
        } else {
            dialogManager.onBaseLocationSuccess()
        }
    }

    /**
     * Dismiss failures are only printed, so a dialog whose window is already gone cannot crash the
     * click handler.
     */
    private fun dismissDialog(dialog: Dialog?) {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 主页加载完执行的回调
     * */
    private fun afterHomePageLoad() {
        // The services are looked up on Default. Each call runs as its own IO task with its own
        // catch, so one failing service cannot stop the others. The activity is captured per
        // service at loop time.
        lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.Default) {
                HelloRouter.getServices(IHomePageLoadService::class.java)
            }?.forEach {
                activity?.also { act ->
                    Dispatchers.IO.asExecutor().execute {
                        try {
                            it.afterHomePageLoad(act)
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                }
            }

            // The trigger is submitted right after the service tasks and is not made to wait for
            // them, so it may run before they finish.
            Dispatchers.IO.asExecutor().execute {
                AfterHomeFinishTrigger().trigger()
            }
        }
    }

    private fun registerAccountObserver() {
        // Registration follows the lifecycle's ON_CREATE and removal its ON_DESTROY, so the
        // observer is always removed once the fragment is destroyed.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                accountService?.registerObserver(this@HitchHomePageFragment)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                accountService?.unregisterObserver(this@HitchHomePageFragment)
            }
        })
    }

    /**
     * All account callbacks do nothing; login state is instead checked again in onFragmentShow.
     */
    override fun onLoginCancel() = Unit

    override fun onLoginFailure() = Unit

    override fun onLoginSuccess() = Unit

    override fun onLogout() = Unit

}
