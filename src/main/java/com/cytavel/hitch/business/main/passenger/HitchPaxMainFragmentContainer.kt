/*
 * Hosts the passenger home screen: it embeds a map fragment and a child content fragment, draws
 * the header background and loading state from a view model, and reacts to login and logout
 * broadcasts and to order cancellation bus events. onCreate registers the event bus subscriber,
 * starts location and registers the local broadcast receiver; onDestroy undoes all three.
 * onViewCreated mounts both fragments and subscribes to state and single events before dispatching
 * the initial actions. Each time the fragment is shown it resumes the view model, may show cached
 * cancel dialogs and rechecks location.
 */
package com.cytavel.hitch.business.main.passenger

import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseFragment
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.home.HitchMapViewModel
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.passenger.ui.action.HitchPaxMainFragmentContainerUIAction
import com.cytavel.hitch.business.main.passenger.ui.event.HitchPaxMainFragmentContainerUIEvent
import com.cytavel.hitch.business.main.passenger.ui.state.HitchPaxMainFragmentContainerUIState
import com.cytavel.hitch.business.main.passenger.viewmodel.HitchPaxMainFragmentContainerVM
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.cancel.HitchSponsorBlameDialogManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.pushguide.PushGuideDialog
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.business.securitycenter.audiorecord.AudioUploadChecker
import com.cytavel.hitch.business.securitycenter.audiorecord.AutoAudioRecordManager
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.mapbundle.LocationManager
import com.cytavel.maphitch.HitchMapFragment
import com.cytavel.maphitch.IHitchMap
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeStateTriple
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.recommend.utils.getAppContext
import com.cytavel.vehicle.ext.fragmentImmersionBar
import kotlinx.android.synthetic.main.hitch_fragment_pax_main_container.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchPaxMainFragmentContainer : HitchBaseFragment(), LoginOrOutReceiver.OnLoginOrOutListener {

    /**
     * The first access also adds the model as a lifecycle observer and binds loadingState to
     * viewLifecycleOwner, so it must first be touched after the view exists, as initUIState does
     * from onViewCreated. Because it is lazy, the binding happens only once.
     */
    private val paxViewModel by lazy {
        val model = ViewModelProviders.of(this).get(HitchPaxMainFragmentContainerVM::class.java)
        lifecycle.addObserver(model)
        // 绑定加载状态
        model.loadingState.observe(viewLifecycleOwner, Observer {
            // A null value is treated like false and hides the loading indicator.
            if (it == true) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        model
    }

    private val mapViewModel by lazy {
        ViewModelProviders.of(this).get(HitchMapViewModel::class.java)
    }

    /**
     * A single map instance is created with the style argument 3. The same object is placed in
     * fragHitchMap and handed to mapViewModel.
     */
    private val hitchMap: IHitchMap by lazy {
        HitchMapFragment().apply {
            arguments = Bundle().apply {
                putInt("hitch_map_style", 3)
            }
        }
    }

    /**
     * The listener is this fragment, so broadcast login and logout arrive in onLoginSuccess and
     * onLogoutSuccess.
     */
    private val loginOrOutReceiver by lazy {
        LoginOrOutReceiver().apply {
            setOnLoginOrOutListener(this@HitchPaxMainFragmentContainer)
        }
    }

    /**
     * Set only by bindChildFragment. While it is null, login and logout are not forwarded.
     */
    private var childFragment: Fragment? = null

    /**
     * Created eagerly with the fragment, attached on every show and destroyed in onDestroy.
     */
    private val pushGuideDialog: PushGuideDialog = PushGuideDialog()

    /**
     * Keeps the most recently built audio tip dialog, so a newer result can dismiss the one still
     * showing.
     */
    private var tipDialog: HitchBottomTipDialog? = null

    /**
     * Deferred because requireContext needs an attached fragment. It is built on the first .value
     * in checkAudioUpload.
     */
    private val audioUploadChecker: Lazy<AudioUploadChecker> = lazy {
        AudioUploadChecker(requireContext())
    }

    /**
     * Stays false until the A/B result is read after resume. The touch listener reads it on every
     * event.
     */
    private var touchInterceptEnabled: Boolean = false

    override fun getContentViewId() = R.layout.hitch_fragment_pax_main_container

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onPageReady() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for the @Subscribe methods below; paired with unregister in onDestroy. Location
        // is started under the "hitch_pax" key, and onDestroy stops the same key.
        register(this)
        // 获取地图定位
        LocationManager.getInstance().startLocation(getAppContext(), "hitch_pax")
        // Listens only to the login and logout actions. It must be unregistered from the same
        // LocalBroadcastManager, which onDestroy does.
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.registerReceiver(loginOrOutReceiver, IntentFilter().also {
            it.addAction("com.cytavel.login.action")
            it.addAction("com.cytavel.logout.action")
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        pushGuideDialog.destroy()
        unregister(this)
        LocationManager.getInstance().stopLocation("hitch_pax")
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(loginOrOutReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map and child fragment are mounted and observers attached before GetPictureUrl and
        // Init are dispatched.
        setupMapAndChildFragment()
        initUIState()
        initUISingleEvent()
        paxViewModel.dispatch(HitchPaxMainFragmentContainerUIAction.GetPictureUrl)
        paxViewModel.dispatch(HitchPaxMainFragmentContainerUIAction.Init)
        HitchABTestManager.getABTestConfig(requireContext())
        checkAudioUpload()
        AutoAudioRecordManager.initPolling()
        // 服务端控制触摸事件是否拦截
        lifecycleScope.launchWhenResumed {
            touchInterceptEnabled =
                TextUtils.equals(HitchABTestManager2.getAbTestResult("202208111342216814", "202208111342365431").versionID, "202208111342365947")
            // Returns true only when interception is enabled, the event has at least one pointer
            // and the first pointer's tool type is TOOL_TYPE_UNKNOWN. Every other event returns
            // false.
            securityRelativeLayout?.mOnTouchListener = View.OnTouchListener { _, ev ->
                touchInterceptEnabled && (ev?.pointerCount ?: 0) > 0 && ev?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN
            }
        }
    }

    /**
     * Delivered on the main thread. The order detail is passed with the fixed value 2; the
     * passenger handler below mirrors this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        HitchCancelDialogManager.showDriverCancelDialogs(mActivity, event.orderDetail, 2)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderPassengerTcpEvent) {
        HitchCancelDialogManager.showPassengerCancelDialog(mActivity, event.orderDetail, 2)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Paired with the LifecycleResume dispatch in onFragmentShow.
        paxViewModel.dispatch(HitchPaxMainFragmentContainerUIAction.LifecyclePause)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        fragmentImmersionBar(this) {
            it.transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(false).init()
        }
        paxViewModel.dispatch(HitchPaxMainFragmentContainerUIAction.LifecycleResume)
        // The skip flag works once: this show skips the cached cancel dialog and clears the flag
        // and its info, so the next show checks again.
        if (HitchSp.getInstance().isSkipCancelCheck()) {
            HitchSp.getInstance().setSkipCancelCheck(false)
            HitchSp.getInstance().setSkipCancelCheckInfo("")
        } else {
            // Defers the suspending call until the fragment is resumed and pauses it while the
            // fragment is not.
            lifecycleScope.launchWhenResumed {
                HitchCancelDialogManager.showDialogFromCacheSuspend(mActivity, 2)
            }
        }
        pushGuideDialog.attach(mActivity, childFragmentManager, true)
        SPHandle.getInstance(mActivity, "sp_tab_config").putInt("last_tab_type", 6)
        requestLocation()
        //检测责任方拟定弹窗
        HitchSponsorBlameDialogManager.checkShowSponsorBlameDialog(mActivity)
        //注册服务端push消息
        HLMessagePusher.getInstance().receiveMessage(this, "hellohitch://hellohitch.com/hitchhome")
    }

    private fun requestLocation() {
        // Restarts location under "hitch_main" when latitude is exactly 0.0, which is read as no
        // fix, or when the city code is empty. For example, latitude 0.0 with a known city code
        // still triggers a restart.
        if (LocationManager.getInstance().getCurLatLng().latitude == 0.0 || TextUtils.isEmpty(getCurrentCityCode())) {
            LocationManager.getInstance().startLocation(getAppContext(), "hitch_main")
        }
    }

    override fun onLoginSuccess() {
        // Init is re-dispatched after login so the view model reloads its data. Logout only
        // notifies the child fragment.
        paxViewModel.dispatch(HitchPaxMainFragmentContainerUIAction.Init)
        (childFragment as? HitchMainCommonChildFragment)?.onLogin()
    }

    override fun onLogoutSuccess() {
        (childFragment as? HitchMainCommonChildFragment)?.onLogout()
    }

    private fun setupMapAndChildFragment() {
        // The commit runs synchronously, so the map is attached before mapViewModel receives it.
        // Allowing state loss avoids an exception if state was already saved.
        childFragmentManager.beginTransaction().replace(R.id.fragHitchMap, hitchMap as Fragment).commitNowAllowingStateLoss()
        mapViewModel.hitchMap = hitchMap

        // The callback hands the shown fragment to bindChildFragment.
        FragmentManagementUtil.showFragment(
            context, childFragmentManager, R.id.flFragment,
            HitchPassengerMainFragmentNew::class.java, true
        ) {
            bindChildFragment(it)
        }
    }

    private fun placeholderInit() {
    }

    private fun bindChildFragment(fragment: Fragment?) {
        // The fragment is stored only when it is non-null, has no fragmentManager yet and is a
        // HitchMainCommonChildFragment. Otherwise childFragment keeps its previous value.
        if (fragment != null && fragment.fragmentManager == null && fragment is HitchMainCommonChildFragment) {
            childFragment = fragment
        }
    }

    private fun initUIState() {
        observeStateTriple(
            paxViewModel,
            HitchPaxMainFragmentContainerUIState::backgroundUrl,
            HitchPaxMainFragmentContainerUIState::backgroundLeftColor,
            HitchPaxMainFragmentContainerUIState::backgroundRightColor
        ) {
            // A URL takes precedence, and colors need both sides. For example, an empty URL with a
            // left color but an empty right color falls to the default background.
            when {
                it.first.isNotEmpty() -> {
                    paxHomeTopLayout.showBackgroundUrl(it.first)
                }
                it.second.isNotEmpty() && it.third.isNotEmpty() -> {
                    paxHomeTopLayout.showBackgroundColor(it.second, it.third)
                }
                else -> paxHomeTopLayout.showDefaultBackGround()
            }
        }
    }

    private fun initUISingleEvent() {
        // Only SetUserInfo is handled; other events are ignored.
        observeSingleEvent(paxViewModel) {
            when (it) {
                is HitchPaxMainFragmentContainerUIEvent.SetUserInfo -> {
                    HitchSecurityCenterManager.setPassengerPageInfo(context, it.passengerPageInfo)
                }
            }
        }
    }

    private fun checkAudioUpload() {
        // Captured by every result callback and dialog listener, so it is shared across results
        // and guards against showing a second dialog.
        var showedDialog = false
        audioUploadChecker.value.setResultBlock { result ->
            lifecycleScope.launchWhenCreated {
                // A dialog still on screen is dismissed and the flag reset, so the new result can
                // be shown.
                if (tipDialog?.isShowing == true) {
                    tipDialog?.dismiss()
                    showedDialog = false
                }
                tipDialog = HitchBottomTipDialog.Builder().apply {
                    setTitle(result.title)
                    setContent(result.content)
                    setPositiveButton(getString(R.string.hitch_go_to_audio_record_order)) {
                        // Navigation happens only with a non-null orderGuid. Role 1 opens
                        // passenger detail, role 2 opens driver detail only with a driverGuid, and
                        // other roles open nothing; the dialog is dismissed in every case.
                        result.orderGuid?.let { orderGuid ->
                            result.role.let { role ->
                                if (role == 1) {
                                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                                        requireContext(), orderGuid
                                    )
                                } else if (role == 2) {
                                    result.driverGuid?.let { driverGuid ->
                                        HitchOrderDetailDriverActivity.start(
                                            requireContext(), orderGuid, driverGuid
                                        )
                                    }
                                }
                            }
                        }
                        it.dismiss()
                    }
                    setNegativeButton(getString(R.string.hitch_i_have_known)) {
                        it.dismiss()
                    }
                }.build()
                tipDialog?.let {
                    // Shown only if it is not already showing and no earlier dialog is marked as
                    // shown.
                    if (!it.isShowing && !showedDialog) {
                        showedDialog = true
                        it.show(childFragmentManager)
                    }
                }
                // Clears the flag on any dismissal, so a later result can show again.
                tipDialog?.setOnDismissListener {
                    showedDialog = false
                }
            }
        }
        // Starts the check. Results arrive through the block above, and each is handled in
        // lifecycleScope once the fragment is at least created.
        audioUploadChecker.value.checkUpload()
    }
}
