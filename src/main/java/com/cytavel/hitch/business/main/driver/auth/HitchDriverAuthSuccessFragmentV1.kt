package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler
import android.os.Vibrator
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.amap.api.maps.LocationSource
import com.cytavel.common.priority.PriorityTaskChain
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverUserGuideAddressAdapter
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.securitycenter.HitchSecurityMainActivity
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import kotlinx.coroutines.Job

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private val presenter: HitchDriverSuccessPresenterImplV1 by lazy {
        HitchDriverSuccessPresenterImplV1(
            mActivity,
            this,
            mHitchDriverAuthSuccessVM
        )
    }
    private val mHitchDriverAuthSuccessVM: HitchDriverAuthSuccessOrderInProgressVM by lazy {
        ViewModelProviders.of(this).get(HitchDriverAuthSuccessOrderInProgressVM::class.java)
    }
    private val orderAdapter: HitchMatchDriverOrderAdapter by lazy { HitchMatchDriverOrderAdapter() }
    private val userGuideAddrAdapter: HitchDriverUserGuideAddressAdapter by lazy { HitchDriverUserGuideAddressAdapter() }
    private var isFirstLoad = true
    private var isFirstVisible = true
    private var sortIndex = 0
    private var currentStatus = 0
    private var lastPageIndex = -1
    private var isReceiverRegistered = false
    private var isMapLoaded = false
    private var acrossDestinationSet = false
    private var hasAcrossFilter = false
    private var isAnimating = false
    private var bottomVisible = false
    private var isRefreshing = false
    private var isLocationGranted = true
    private var isLoadingMore = false
    private val driverHomeFilterGray: Boolean by lazy { false }
    private var cityCode = ""
    private var adCode = ""
    private var startAddress = ""
    private var endAddress = ""
    private var quickFilterList: ArrayList<QuickFilterInfo>? = null
    private var quickFilterList2: ArrayList<QuickFilterInfo>? = null
    private var hasPendingRefresh = true
    private var isPaused = false
    private var destinationText = ""
    private var hasShownGuide = false
    private var recommendView: View? = null
    private var lastLocationPermissionState = 0
    private var isDriverOnline = false
    private var isScrolling = false
    private var pageSource = ""
    private var handler = Handler()
    private var topAnimView: HitchNewHomeTopAnimView? = null
    private var acrossViewMediator = HitchDriverAcrossViewMediator()
    private var orderGoingContainer: View? = null
    private var driverContainerView: View? = null
    private var bottomContainerView: View? = null
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var switchSearchView: HitchNewSwitchSearchView? = null
    private val params: TaskParams by lazy { TaskParams() }
    private val advertBannerTaskChain: PriorityTaskChain by lazy {
        PriorityTaskChain(lifecycleScope)
    }
    private val advertDialogTaskChain: PriorityTaskChain by lazy {
        PriorityTaskChain(lifecycleScope)
    }
    private var aMapLocationDelegate = LocationSource.OnLocationChangedListener { location ->
        dispatchLocation(location)
    }
    private var changeMobileReceiver = ChangeMobileReceiver()
    private var driverAudit: DriverAudit? = null
    private var startCityCode: Int? = null
    private var endCityCode: Int? = null
    private var isDialogShowing = false
    private var vibrator: Vibrator? = null
    private var isAutoScroll = true
    private var orderStatus: Int? = null
    private var hasLoadedAdvert = false
    private var lottieView: LottieAnimationView? = null
    private var scrollProgress = 0f
    private var isTopViewShown = false
    private val useSearchView: Boolean by lazy { false }
    private var selectedCityName: String? = null
    private var filterType: Int? = null
    private var sortType: Int? = null
    private var hasReportedExposure = false
    private var isGuideShowing = false
    private var isOrderListEmpty = false
    private var locationJob: Job? = null
    private var lastSelectedIndex = -1
    private var isFirstResume = true
    private var isFirstShow = true
    private var lastScrollY = 0
    private var isHeaderCollapsed = false
    private val refreshRunnable = Runnable { }

    private fun checkDriverLocalPermission() {
        DriverLocalPermissionDelegate(
            context,
            object : DriverLocalPermissionDelegate.PermissionCallback {
            }
        ).checkPermission("enterHitchHome", HashMap<String, String>())
    }

    private fun loadTaskCenter() {
        val multiTaskViewMultiTask =
            view?.findViewById<TaskCenterView>(com.cytavel.hellobikeatlas.R.id.newMultiTaskView)
                ?: return
        multiTaskViewMultiTask.load(params, object : IOnContainerListener {
            override fun onEmpty() {
                view?.findViewById<TaskCenterView>(com.cytavel.hellobikeatlas.R.id.newMultiTaskView)?.let {
                    it.hide()
                }
            }

            override fun onLoaded(code: Int, message: String?) {
                view?.findViewById<TaskCenterView>(com.cytavel.hellobikeatlas.R.id.newMultiTaskView)?.let {
                    it.show()
                }
            }
        })
    }

    // Records the page the driver home was entered from (type 6 differs from the others).
    private fun updatePageSource() {
        val source = if (getPageType() == 6) "0" else "1"
        presenter.updateSource(source)
        HitchSecurityMainActivity.setPageSource(if (getPageType() == 6) "" else "")
        val rootSource = if (getPageType() != 6) "2" else "1"
        HitchSPConfig.getDriverSp().putString("key_driver_page_root_source", rootSource)
    }

    private fun scrollToTop() {
        view?.findViewById<HitchNewHomeScrollView>(com.cytavel.hellobikeatlas.R.id.driver_new_scroll)?.scroll2Top()
    }
}
