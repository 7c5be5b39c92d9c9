/*
 * Hosts the driver tab: it fixes an 88dp header and a content container under it, then swaps the
 * content between a main driver fragment and banned-info screens whenever the banned-driver
 * LiveData emits a changed value. Each child is created through FragmentManagementUtil and gets
 * default arguments in initFragmentArguments. That same method records
 * HitchMainCommonChildFragment instances so that login and logout broadcasts can reload or rebind
 * them. EventBus, the presenter and the login/logout receiver are set up in onCreate and released
 * in onDestroy. The header background is a bitmap scaled to the status bar, a drawable handed in
 * through setStatusBarBackground, or a default resource or colour.
 */
package com.cytavel.hitch.business.main.driver

import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseBusinessFragment
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.carlife.HitchCarLifeFragment
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.driver.auth.HitchBannedInfoFragment
import com.cytavel.hitch.business.main.driver.auth.HitchBannedInfoWebFragment
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverGrowthSystemVM
import com.cytavel.hitch.business.main.driver.model.entity.BannedInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchPlatformDriverPresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchPlatformDriverPresenterImpl
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.event.DriverAuthEvent
import com.cytavel.hitch.event.HitchDriverPaxFilterTabEvent
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchGrowthDialogUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.routerprotocol.service.hitch.services.IHitchDriverTopBar
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote
import com.cytavel.vehicle.configdata.model.entity.DriverGrowthSystemAlertConfig
import com.cytavel.vehicle.ext.fragmentImmersionBar
import kotlinx.android.synthetic.main.hitch_platform_driver_fragment_new.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchPlatformDriverFragmentNew : HitchBaseBusinessFragment(), LoginOrOutReceiver.OnLoginOrOutListener,
        HitchPlatformDriverPresenter.View, IHitchDriverTopBar, IRemote {

    /**
     * Filled only by initFragmentArguments, which skips instances already present; onLoginRefresh
     * and onLogoutRefresh walk this list.
     */
    private val childFragments = ArrayList<HitchMainCommonChildFragment>()
    /**
     * Child tag used by getCurrentTag for any driver role other than 2.
     */
    private val hitchDriverTag = "hitchDriverFragmentTag"
    /**
     * canonicalName is null for local or anonymous classes, so the literal keeps the tag non-null.
     */
    private val hitchCarLifeTag = HitchCarLifeFragment::class.java.canonicalName ?: "hitchCarLifeFragment"
    private val ecoDriverTag = "ecoDriverFragmentTag"
    private val ecoCarpoolDriverTag = "ecoCarpoolDriverFragmentTag"
    /**
     * Built on first access, which is setPresenter in onCreate, so mActivity must already be
     * available then.
     */
    private val presenter by lazy { HitchPlatformDriverPresenterImpl(mActivity, this) }

    /**
     * Scoped to this fragment, so the ViewModel and its alertConfig survive configuration changes
     * together with it.
     */
    private val growthSystemVM by lazy {
        ViewModelProviders.of(this).get(HitchDriverGrowthSystemVM::class.java)
    }

    private val loginOrOutReceiver by lazy { LoginOrOutReceiver() }


    override fun getContentViewId(): Int = R.layout.hitch_platform_driver_fragment_new

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with unregister in onDestroy, so both @Subscribe methods receive events for the
        // whole fragment lifetime, even while its view is gone.
        register(this)

        setPresenter(presenter)
        // Tied to the fragment lifecycle, not the view, so a config emitted while stopped is
        // delivered when the fragment starts again.
        growthSystemVM.alertConfig.observe(this) {
            showGrowthAlertDialog(it)
        }

        // Registration happens only when a context exists; onDestroy unregisters under the same
        // check, keeping the pair balanced.
        context?.let {
            loginOrOutReceiver.setOnLoginOrOutListener(this)
            LocalBroadcastManager.getInstance(it)
                    .registerReceiver(loginOrOutReceiver, IntentFilter().apply {
                        addAction("com.cytavel.login.action")
                        addAction("com.cytavel.logout.action")
                    })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the base teardown and before the EventBus and broadcast
        // listeners are removed.
        presenter.onDestroy()
        unregister(this)
        context?.run {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginOrOutReceiver)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDriverAuthEvent(event: DriverAuthEvent) {
        // Reads the status before any rewrite, so the check below sees the value the sender set.
        val authStatus = event.authStatus
        // Statuses 5 and 11 are rewritten to 1 on the shared event object, so later subscribers
        // also see 1. For example, 11 becomes 1 and stores true, while 3 stays 3 and stores false.
        if (authStatus == 5 || authStatus == 11) {
            event.authStatus = 1
        }
        HitchSPConfig.getSpHandle(mActivity).putBoolean(HitchSPConfig.driverEntranceShowKey(), event.authStatus == 1)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_HITCH_NEW_DRIVER_TAB_OUT)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Asks the ViewModel to re-check the tips dialog on each show; any config it emits reaches
        // the observer registered in onCreate.
        growthSystemVM.checkOnlineTipsDialog()
        fragmentImmersionBar(this) {
            it.transparentStatusBar()
                    .fitsSystemWindows(false)
                    .statusBarDarkFont(false)
                    .init()
        }
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_NEW_DRIVER_TAB)

        // The block suspends until the fragment is resumed. Cached cancel dialogs are shown only
        // for a logged-in user: the hitch one first, then the express one, because both calls
        // suspend in sequence.
        lifecycleScope.launchWhenResumed {
            if (withContext(Dispatchers.Main) { isLogin() }) {
                HitchCancelDialogManager.showDialogFromCacheSuspend(mActivity, 2)
                ExpressOrderCancelDialogManager.showDialogFromCacheSuspend(mActivity)
            }
        }
    }

    fun onPageReady() {
    }

    override fun onLoginRefresh() {
        // Only children recorded by initFragmentArguments reload, so a child that never passed
        // through it is skipped.
        childFragments.forEach { it.loadData() }
        MainConfigMgr.updateCache(mActivity)
    }

    override fun onLoginSuccess() {
        coroutine.launch {
            HitchCommonRepo.getHistoryDestination()
        }
    }

    override fun onLogoutRefresh() {
        // On logout, each child rebinds its listeners instead of reloading, and the passenger
        // filter tab is hidden.
        childFragments.forEach { it.bindListeners() }
        paxFilterTabHome?.makeGone()
    }

    override fun onLogoutSuccess() {
        HitchImManager.logout()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaxFilterTab(event: HitchDriverPaxFilterTabEvent) {
        // The tab and the status bar always take opposite visibility, so exactly one of the two is
        // shown.
        paxFilterTabHome?.setVisibleOrGone(event.show)
        statusBarNew?.setVisibleOrGone(!event.show)
    }

    /**
     * A bitmap that is not recycled is scaled to the status bar's pixel size. For example, a
     * 540x132 icon on a 1080x264 bar gives scale 2.0 on both axes. A recycled bitmap makes the
     * first block yield null, which clears scaledBackground. If the status bar is not inflated
     * yet, the previous scaled drawable is kept.
     */
    override fun setTopBarImage(icon: Bitmap) {
        icon?.run {
            if (!isRecycled) {
                val statusBar = statusBarNew
                if (statusBar != null) {
                    val scaleX = statusBar.width.toFloat() / this.width
                    val scaleY = statusBar.height.toFloat() / this.height
                    val matrix = Matrix().apply {
                        postScale(scaleX, scaleY)
                    }
                    scaledBackground = createScaledDrawable(this, matrix)
                }

                true
            } else null
        }.run {
            if (this == null) {
                scaledBackground = null
            }
        }
        // Applied on every call, so clearing scaledBackground falls back to the white colour.
        applyHeaderBackground()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Layout runs before observing, so refreshHeader already finds the resized views.
        applyPlatformLayout()

        observeBannedAccount()
    }

    override fun openBusinessSearch() {
    }

    private fun applyPlatformLayout() {
        // The casts assume the parent layouts; a different parent would throw ClassCastException
        // here.
        statusBarNew?.apply {
            val params = layoutParams as RelativeLayout.LayoutParams
            params.height = 88.dpToPxInt()
            this.layoutParams = params
        }

        iv_platform_title?.apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.width = 88.dpToPxInt()
            params.height = 17.dpToPxInt()
            params.bottomMargin = 16.dpToPxInt()
            this.layoutParams = params
        }

        contentContainerNew?.apply {
            val params = layoutParams as RelativeLayout.LayoutParams
            // The top margin equals the 88dp header height, so the content starts directly below
            // the header.
            params.topMargin = 88.dpToPxInt()
            this.layoutParams = params
        }

        iv_platform_title?.also {
            it.loadImageUrl("https://resource.example/platform_title@3x.png")
        }

    }

    private fun observeBannedAccount() {
        // distinctUntilChanged drops repeats of an equal value, so the child fragment is switched
        // only when the banned pair actually changes. Binding to viewLifecycleOwner stops updates
        // once the view is destroyed.
        HitchBannedAccountManager.bannedDriverPairLiveData.distinctUntilChanged().observe(viewLifecycleOwner) {
            refreshHeader()
        }
    }

    /**
     * Read only by updateHeaderStyle, and only when the driver is not banned.
     */
    private var statusBarBackground: Drawable? = null
    fun setStatusBarBackground(drawable: Drawable?) {
        statusBarBackground = drawable
    }

    fun getEntity(): Drawable? {
        return statusBarBackground
    }

    /**
     * Written by setTopBarImage and read by applyHeaderBackground; null means use the white
     * colour.
     */
    private var scaledBackground: Drawable? = null


    private fun createScaledDrawable(icon: Bitmap, matrix: Matrix): Drawable {
        // Copies the whole source bitmap through the matrix with filtering, so the original bitmap
        // is left as it is.
        return BitmapDrawable(resources,
                Bitmap.createBitmap(icon, 0, 0, icon.width, icon.height, matrix, true))
    }

    private fun showGrowthAlertDialog(alertConfig: DriverGrowthSystemAlertConfig) {
        activity?.run {
            HitchGrowthDialogUtils.showDriverGrowthOnlineTipsDialog(this, alertConfig, object : IWKInsertDialogListener {
                override fun onDismiss(byUser: Boolean) {
                }

                override fun onShowing() {
                    // The tip is marked shown when it is displayed, not when it is dismissed.
                    growthSystemVM.markOnlineTipsShown()
                }
            })
        }


    }

    private var refreshJob: Job? = null
    private var growthAlertJob: Job? = null
    private fun getCurrentTag(): String {
        // With getDriverRole fixed at 2, the tag always comes from HitchBannedAccountManager.
        return if (getDriverRole() == 2) {
            HitchBannedAccountManager.getDriverFragmentTag()
        } else {
            hitchDriverTag
        }
    }

    // Same role value that is passed as the hitch role extra
    private fun getDriverRole(): Int = 2

    private fun refreshHeader() {
        updateHeaderStyle()
    }

    private fun loadChildFragment(fragmentClass: Class<out BaseFragment>, @IdRes containerId: Int) {
        // The lambda receives the fragment placed in the container, so its arguments are filled in
        // before it is used.
        FragmentManagementUtil.switchFragment(
                mActivity,
                childFragmentManager,
                containerId,
                fragmentClass,
                getCurrentTag(),
                null,
                true) {
            initFragmentArguments(it)
        }
    }

    /**
     * Defaults are set only when arguments are null, so a reused fragment keeps its earlier
     * arguments. Every branch uses entrance 6.
     */
    private fun initFragmentArguments(fragment: Fragment?) {
        fragment?.run {
            when (this) {
                is HitchMainCommonChildFragment -> {
                    if (this.arguments == null) {
                        val defaultBundle = Bundle()
                        defaultBundle.putInt("key_entrance", 6)
                        this.arguments = defaultBundle
                    }
                    if (!childFragments.contains(this)) {
                        childFragments.add(this)
                    }
                }
                is HitchCarLifeFragment -> {
                    if (this.arguments == null) {
                        setFragmentArgs(entrance = 6)
                    }
                }
                is HitchBannedInfoFragment -> {
                    if (this.arguments == null) {
                        val defaultBundle = Bundle().apply {
                            putInt("key_eco_driver_entrance_data", 6)
                            putInt("key_hitch_role_extra", 2)
                            // When driverPair is null, a null BannedInfo is stored and the
                            // receiving fragment must handle it.
                            val info: BannedInfo? = HitchBannedAccountManager.driverPair?.second
                            putParcelable("key_hitch_banned_info_extra", info)
                        }
                        this.arguments = defaultBundle
                    }
                }
                is HitchBannedInfoWebFragment -> {
                    if (this.arguments == null) {
                        val defaultBundle = Bundle().apply {
                            val info: BannedInfo? = HitchBannedAccountManager.driverPair?.second
                            putParcelable("key_hitch_banned_info_extra", info)
                            putInt("key_entrance", 6)
                        }
                        this.arguments = defaultBundle
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun updateHeaderStyle() {
        // Only an explicit true counts as banned; a null pair or false loads the main driver
        // fragment. For example, (true, info with an empty webUrl) picks HitchBannedInfoFragment,
        // and a non-empty webUrl picks the web variant.
        if (HitchBannedAccountManager.driverPair?.first == true) {
            val webUrl = HitchBannedAccountManager.driverPair?.second?.webUrl
            loadChildFragment(if (webUrl.isNullOrEmpty()) {
                HitchBannedInfoFragment::class.java
            } else {
                HitchBannedInfoWebFragment::class.java
            }, R.id.contentContainerNew)
            statusBarNew.setBackgroundResource(R.drawable.hitch_platform_header_bg)



        } else {
            loadChildFragment(HitchDriverMainFragment::class.java, R.id.contentContainerNew)
            // A drawable set through setStatusBarBackground takes priority over the default header
            // resource in the non-banned case.
            if (statusBarBackground != null) {
                statusBarNew.background = statusBarBackground
                return;
            }
            statusBarNew.setBackgroundResource(R.drawable.hitch_platform_header_bg)
        }
    }

    private fun applyHeaderBackground() {
        // A scaled top-bar image wins. Otherwise the bar is set to white, which replaces any
        // background updateHeaderStyle applied earlier.
        scaledBackground?.run {
            view?.findViewById<ConstraintLayout>(R.id.statusBarNew)?.background = this
            return;
        }
        view?.findViewById<ConstraintLayout>(R.id.statusBarNew)?.setBackgroundResource(com.alipay.mobile.antui.R.color.white)
    }


}
