/*
 * Runs the driver home screen shown after a driver's audit. A scroll view hosts a publish card, a
 * filter bar with three tabs (in-city 0, across-city 1 and a list-only tab 2), destination, area
 * and sort panels, and a list of matching passenger orders. The presenter loads data and calls
 * back through the View overrides near the end, which fill the adapter, write labels and open or
 * close panels; the fragment's click handlers call the presenter in turn. Both sides read shared
 * fields such as selectedTab, destinationSet, acrossDestinationSet and auditStatus. onViewCreated
 * must call setupViews before initListener, because initTopViews (run from setupViews) resolves
 * the switchHeaderView and topAnimView that the listeners use. onFragmentShow adds the location
 * listener and, on a fresh show, starts the presenter timer; onFragmentHide removes the listener
 * and stops the timer.
 */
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
import com.cytavel.business.hitch.common.repo.model.DialogInfo
import com.cytavel.hitch.business.model.driver.HitchCommonAddressDslInfo
import com.cytavel.hitch.business.model.driver.HitchDriverHomPageGridData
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
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.HitchDriverAuthFailActivity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossCityView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxAreaView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDetailView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverNearPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchMantleView
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.slideInFromLeft
import com.cytavel.hitch.utils.slideOutRight
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.hitchplatform.utils.truncateWithEllipsis
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.util.ArrayList
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.main.driver.HitchPlatformDriverFragmentNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.magiccube.utils.isNotEmptyString
import com.cytavel.hitch.business.main.driver.model.entity.DriverItemAudit
import com.cytavel.hitch.business.model.repo.HitchCreditRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.userpage.trustscore.TrustScoreManager
import androidx.lifecycle.ViewModelProvider
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshLayout
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hiubt.utils.NetworkUtil
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Looper
import android.os.VibrationEffect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.hitch.business.main.driver.v2.decoration.HitchDriverHomePageMatchListDecoration
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshHeader
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dp2px
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import com.cytavel.hitch.business.main.dialog.TrustDialogFragment
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.hitch.business.widget.hitchsnackbar.HitchSnackBar
import com.cytavel.hitch.utils.highlightText
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.hitch.business.home.mergeinterface.VehicleConfigCenter
import com.cytavel.hitch.business.main.driver.advert.HitchDriverCouponBanner
import com.cytavel.hitch.business.main.driver.advert.HitchDriverSpringAwardDialog
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import android.text.TextUtils
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.inflateDetached
import androidx.core.content.ContextCompat
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.platform.FreeCommissionData
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.utils.slideInAfterLayout
import com.cytavel.hitch.utils.slideOutLeft
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.view.SideIndexBar
import com.cytavel.hitch.business.publish.view.HitchDriverPublishDateTimeDialog2
import org.joda.time.DateTime
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragmentManager
import com.cytavel.hitch.event.AutoPublishEvent
import com.cytavel.hitch.event.DriverOrderDetailCloseEvent
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.vehicle.ext.getIntExtraOrDefault
import kotlinx.android.synthetic.main.hitch_fragment_driver_auth_success_v1.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.event.HitchDriverPublishAddressEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.VerificationCodeEvent
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.mapbundle.LocationListener
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import android.view.MotionEvent
import androidx.lifecycle.Observer
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.main.driver.view.HitchDriverOrderInProgressView
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.widget.SecurityRelativeLayout
import com.cytavel.vehicle.ui.widget.HMUIItineraryCardView

/**
 * Implements the presenter's View contract, so most override methods at the end are callbacks
 * through which the presenter pushes filter lists, orders, notices and publish-card text into the
 * layout.
 */
class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {
    /**
     * Built on first access, which first happens in onViewCreated through setPresenter. It
     * receives the hosting activity, this fragment as its view, and the same ViewModel instance
     * the fragment observes.
     */
    internal val presenter: HitchDriverSuccessPresenterImplV1 by lazy {
        HitchDriverSuccessPresenterImplV1(
            mActivity,
            this,
            mHitchDriverAuthSuccessVM
        )
    }

    /**
     * ViewModelProviders.of(this) and the ViewModelProvider(this) call behind orderInProgressVM
     * both use this fragment's ViewModelStore with the default key for the same class, so they
     * return one shared instance that outlives configuration changes.
     */
    internal val mHitchDriverAuthSuccessVM: HitchDriverAuthSuccessOrderInProgressVM by lazy {
        ViewModelProviders.of(this).get(HitchDriverAuthSuccessOrderInProgressVM::class.java)
    }

    /**
     * The adapter's data is the single list that getJourneyIds, hasRouteData, banner insertion and
     * the header rows all read. Every insert at an index shifts the rows after it, so code that
     * inserts several rows must account for earlier inserts.
     */
    internal val orderAdapter: HitchMatchDriverOrderAdapter by lazy(OrderAdapterFactory)

    private val userGuideAddrAdapter: HitchDriverUserGuideAddressAdapter by lazy(UserGuideAddressAdapterFactory)

    private var isFirstLoad = true

    private var isFirstVisible = true

    /**
     * Holds the mode last passed to switchFilterMode. showMatchOrders compares it with
     * lastScrollIndex to tell a tab change, which scrolls back to the top, from a reload of the
     * same tab.
     */
    private var sortIndex: Int = 0

    private var currentStatus: Int = 0

    private var lastPageIndex:Int = 0

    private var isReceiverRegistered = false

    private var isMapLoaded = false

    /** 跨城目的地是否已筛选（非"全部"） */
    private var acrossDestinationSet = false

    /**
     * True once an across-city destination, city or sort has been chosen. While it holds,
     * updateSortVisibility colours tvSort blue on tab 1, and setDestinationAll clears it.
     */
    private var hasAcrossFilter: Boolean = false

    private var isAnimating = false

    private var bottomVisible: Boolean = false

    private var isRefreshing = false

    private var isLocationGranted: Boolean = false

    private var isLoadingMore = false

    /**
     * Read by showWelfareTab. It is a separate lazy instance from isIntercityEnabled; each is
     * built once, on its first read.
     */
    private val driverHomeFilterGray by lazy {
        DriverHomeFilterGray()
    }

    private var cityCode = ""

    private var adCode = ""

    private var startAddress = ""

    private var endAddress = ""

    private var quickFilterList: ArrayList<QuickFilterInfo>? = null

    private var quickFilterList2: ArrayList<QuickFilterInfo>? = null

    private var hasPendingRefresh = false

    private var isPaused = false

    private var destinationText = ""

    private var hasShownGuide = false

    private var recommendView: View? = null

    private var lastLocationPermissionState = 0

    private var isDriverOnline = false

    private var isScrolling = false

    // The entrance the home was opened from; 6 is the platform home.
    internal val pageSource: Int get() = entrance

    /**
     * Main-looper handler for the bitmap work posted from Glide callbacks. onDestroy calls
     * removeCallbacksAndMessages(null) on it, so any work still queued is dropped.
     */
    private var handler = Handler(Looper.getMainLooper())

    private var topAnimView: HitchNewHomeTopAnimView? = null

    /**
     * Shared with topAnimView as its paxBannerMediator. It holds the two filter bars and the
     * current quick-filter checkboxes so the top animation can move them by scroll percent. Its
     * timer is stopped in onDestroy.
     */
    private val acrossViewMediator = HitchDriverAcrossViewMediator()

    private var orderGoingContainer: View? = null

    private var driverContainerView: View? = null

    private var bottomContainerView: View? = null

    private var switchHeaderView: HitchNewSwitchHeaderView? = null

    internal var switchSearchView: HitchNewSwitchSearchView? = null

    private val params: TaskParams by lazy(TaskParamsFactory)

    /**
     * Two independent priority chains on lifecycleScope. The banner chain receives the coupon
     * banner in setupViews and runs in updateDriverAudit. The dialog chain runs in onViewCreated,
     * and again when the red packet dialog fails to load.
     */
    private val advertBannerTaskChain: PriorityTaskChain by lazy {
        PriorityTaskChain(lifecycleScope)
    }

    private val advertDialogTaskChain: PriorityTaskChain by lazy {
        PriorityTaskChain(lifecycleScope)
    }

    /**
     * Forwards every location fix to the presenter. The same object is stored in
     * locationChangedListener, so each add and remove call on LocationManager refers to one
     * listener.
     */
    private var aMapLocationDelegate = LocationSource.OnLocationChangedListener { location ->
        presenter.onLocationChanged(location)
    }

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy. When the
     * mobile number changes, its listener clears the presenter's deferred check.
     */
    private val changeMobileReceiver = ChangeMobileReceiver()

    private var driverAudit: DriverAudit? = null

    private var startCityCode: String? = null

    private var endCityCode: String? = null

    private var isDialogShowing = false

    private var vibrator: Vibrator? = null

    private var isAutoScroll = false

    private var orderStatus: Int? = null

    private var hasLoadedAdvert = false

    private var lottieView: LottieAnimationView? = null

    internal var scrollProgress = 0f

    private var isTopViewShown = false

    /**
     * Decided once per instance. initTopViews uses it to choose between the search view and the
     * switch header, and updateQuickFilterBar uses it to update the search view's arrow.
     */
    private val useSearchView: Boolean by lazy(SearchGuidanceAbTest)

    private var selectedCityName: String? = null

    private var filterType: Int? = null

    private var sortType: Int? = null

    private var hasReportedExposure = false

    private var isGuideShowing = false

    private var isOrderListEmpty = false

    private var locationJob: Job? = null

    private var lastSelectedIndex = -1

    private var isFirstResume = false

    private var isFirstShow = true

    internal var lastScrollY = 0

    private var isHeaderCollapsed = false

    private val refreshRunnable = Runnable { }

    /**
     * Asks the permission delegate to check location permission under the scene key enterHitchHome
     * with an empty log map; DriverHomeLocalPermissionCallback handles the outcome. Only the first
     * onFragmentShow of this instance calls it.
     */
    private fun checkDriverLocalPermission() {
        DriverLocalPermissionDelegate(
            context,
            DriverHomeLocalPermissionCallback()
        ).checkDriverLocationPermission("enterHitchHome", HashMap<String, String>())
    }

    /**
     * Returns at once when there is no view or the task center widget is missing. Otherwise it
     * loads the widget with params, shows it on success and hides it on failure. Each callback
     * looks the view up again, so a view destroyed in the meantime gets no update. Called from
     * onViewCreated, from each onFragmentShow and from each pull-to-refresh.
     */
    private fun loadTaskCenter() {
        val multiTaskViewMultiTask =
            view?.findViewById<TaskCenterView>(com.cytavel.hellobikeatlas.R.id.newMultiTaskView)
                ?: return
        multiTaskViewMultiTask.load(params, object : IOnContainerListener {
            override fun onLoadFailed(code: Int, message: String?) {
                view?.findViewById<TaskCenterView>(com.cytavel.hellobikeatlas.R.id.newMultiTaskView)?.let {
                    it.hide()
                }
            }

            override fun onLoadSuccess() {
                view?.findViewById<TaskCenterView>(com.cytavel.hellobikeatlas.R.id.newMultiTaskView)?.let {
                    it.show()
                }
            }
        })
    }

    // Records the page the driver home was entered from (type 6 differs from the others).
    private fun updatePageSource() {
        val source = if (getPageType() == 6) "0" else "1"
        presenter.onOrderIdChanged(source)
        HitchSecurityMainActivity.source = if (getPageType() == 6) "" else ""
        val rootSource = if (getPageType() != 6) "2" else "1"
        // Saves the root source in the driver shared preferences under
        // key_driver_page_root_source, where other screens can read it.
        HitchSPConfig.getDriverSp().putString("key_driver_page_root_source", rootSource)
    }

    private fun scrollToTop() {
        view?.findViewById<HitchNewHomeScrollView>(com.cytavel.hellobikeatlas.R.id.driver_new_scroll)?.scroll2Top()
    }

    /** 当前选中的 Tab：0=同城，1=跨城 */
    private var selectedTab = 0

    /** 同城目的地是否已筛选（非"全部"） */
    private var destinationSet = false

    /** 区/县筛选是否高亮 */
    private var areaSelected = false

    /**
     * Selects the blue tvSort style on tab 0 in updateSortVisibility. onNearestFilterClick and
     * setDestinationAll reset it to false.
     */
    private var hasAreaFilter: Boolean = false

    private var needsRefreshOnShow = false

    /**
     * Set true once showQuickFilterCrossView has bound four or more cross-city quick filters.
     * Until then, updateFilterLayout does not show llQuickFilterCross on tab 1.
     */
    private var filterAnimating = false

    private var locationChangedListener: LocationSource.OnLocationChangedListener? = aMapLocationDelegate

    private var isAcrossShowing: Boolean = false

    /**
     * Highest destination index already logged as exposed. It only grows, so scrolling back over
     * items already seen logs nothing new.
     */
    private var lastScrollCount = 0

    private var announceVisible: Boolean = false

    /**
     * Holds the journey id stored by setZoneName, or the name given to showTitle. An
     * OrderDriverTcpEvent whose passenger journey matches it clears it; each onFragmentShow also
     * clears it.
     */
    private var cityName: String? = null

    /**
     * 初始化监听
     */
    private fun initListener() {
        // onFragmentShow adds this same listener, and onFragmentHide and onDestroy remove it, so
        // the listener's lifetime follows the show and hide calls.
        LocationManager.getInstance().addLocationChangedListener(locationChangedListener)

        // Ref holders give the scroll lambda mutable state that persists between calls. All of
        // them start false, which matches a page resting at the top.
        val canScroll = Ref.BooleanRef()
        val topBarShown = Ref.BooleanRef()
        val backTopShown = Ref.BooleanRef()
        val switchHeaderHidden = Ref.BooleanRef()

        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.let {
            // A scrollY above 0 means the page has left the top: the top animation bar and the
            // back-to-top button appear and the switch header hides. At 0 the reverse happens.
            // Each flag changes the views only on a transition.
            it.setOnScrollCallback { scrollY ->
                canScroll.element = scrollY > 0
                // Only switch the top bar, the back-to-top button and the header when the scroll state changes
                if (canScroll.element != topBarShown.element) {
                    topBarShown.element = canScroll.element
                    if (canScroll.element) topAnimView?.show() else topAnimView?.hide()
                }
                if (canScroll.element != backTopShown.element) {
                    backTopShown.element = canScroll.element
                    val backTop = view?.findViewById<ImageButton>(R.id.btnBackTop)
                    if (canScroll.element) backTop?.show() else backTop?.hide()
                }
                if (canScroll.element != switchHeaderHidden.element) {
                    switchHeaderHidden.element = canScroll.element
                    if (canScroll.element) switchHeaderView?.hide() else switchHeaderView?.show()
                }
            }
        }

        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.let {
            // A negative dy (the list moving up) shows the float ad again through onScrolledUp.
            // Zero or positive dy hides it through onScrolledDown.
            it.setOnAttachRecyclerViewScrollCallback { dy ->
                if (dy < 0f) {
                    onScrolledUp()
                } else {
                    onScrolledDown()
                }
            }
        }

        // Taps on card types 1, 8, 11 and 16 first pass a location permission check; the callback
        // object then handles the tap at that position. Type 16 uses the passenger recommend
        // callback, the other three the order card callback. Type 12 only clears announceVisible,
        // and a null model is ignored.
        orderAdapter.setItemCallback { model, position ->
            model ?: return@setItemCallback

            when (model.type) {
                1, 8, 11, 16 -> {
                    val cb = if (model.type == 16) {
                        PaxRecommendPermissionCallback(this, position)
                    } else {
                        OrderCardPermissionCallback(this, position)
                    }
                    // The journey id is read from the adapter row at the tapped position, with an
                    // empty string when it is missing. It is logged together with a fixed status
                    // value of "10".
                    val journeyGuid = orderAdapter.getItem(position)?.orderInfo?.journeyId ?: ""
                    val ubtLogValues = hashMapOf(
                        "pax_journey_status" to "10",
                        "pax_journey_guid" to journeyGuid
                    )
                    DriverLocalPermissionDelegate(context, cb).checkDriverLocationPermission(
                        "clickOrderCardInDriverHome",
                        ubtLogValues
                    )
                }
                12 -> {
                    announceVisible = false
                }
            }
        }

        // Each child click builds a one-shot action from the adapter, the position and this
        // fragment, and invokes it at once.
        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            HitchDriverAuthSuccessFragmentV1MatchItemAction(adapter, position, this@HitchDriverAuthSuccessFragmentV1)()
        }

        // Load-more on the match list goes through refreshOrders, so the request type follows
        // selectedPublishTabPosition.
        orderAdapter.setOnLoadMoreListener({ refreshOrders() }, view?.findViewById<RecyclerView>(R.id.rvMatchOrders))

        orderAdapter.setPositionClickListener { position, model ->
            presenter.trackMatchOrderExpose(position, model)
        }

        userGuideAddrAdapter.setOnItemClickListener { adapter, view, position ->
            // The guide lists the current tab's areas, so the tab picks the discover mode.
            presenter.selectDiscoverTab(selectedTab, userGuideAddrAdapter.getItem(position))
        }

        // 设置刷新按钮辅助功能为非重要
        view?.findViewById<ImageButton>(R.id.btnRefresh)?.let {
            ViewCompat.setImportantForAccessibility(
                it,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO
            )
        }

        // While the touch check is on, a touch whose tool type is unknown returns true here and is
        // consumed before the click listener sees it.
        view?.findViewById<ImageButton>(R.id.btnRefresh)?.setOnTouchListener { v, event ->
            isFingerTouch(v, event)
        }

        view?.findViewById<ImageButton>(R.id.btnRefresh)!!.setOnClickListener {
            onRefreshClicked(it)
        }

        view?.findViewById<ImageButton>(R.id.btnBackTop)?.let {
            it.setOnClickListener { v ->
                onBackToTopClick(this@HitchDriverAuthSuccessFragmentV1, v)
            }
        }
        // Links the outer scroll view with the order list so that they share nested scrolling.
        // This requires rvMatchOrders to be a HitchNewHomeRecyclerView.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)!!
            .setAttachRecycleView(view?.findViewById<View>(R.id.rvMatchOrders) as HitchNewHomeRecyclerView)

        // Handles tab taps in the in-page header. The min-distance chip shows only for tab 0, and
        // only when isIntercityEnabled is true and the user guide is hidden. selectedTab changes
        // inside launchWhenResumed, so a tap made while paused takes effect on resume. The sticky
        // header is synced and the page scrolls to the passenger section right away.
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setOnSelectCallback {
            // For values 0 to 2 this is the same as it == selectedTab, so tapping the tab already
            // selected does nothing.
            if (selectedTab == 0 && it == 0 || selectedTab == 1 && it == 1 || selectedTab == 2 && it == 2) {
                return@setOnSelectCallback
            }
            // The guide view must exist and be hidden
            val isMarketingEnable =
                view?.findViewById<View>(R.id.newUserGuide)?.isVisible() == false

            if (isIntercityEnabled && isMarketingEnable) {
                if (it == 0) {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    presenter.exposeMindistanceOnce()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                }
            }
            lifecycleScope.launchWhenResumed {
                selectedTab = it
                updatePaxTabSuspend(this@HitchDriverAuthSuccessFragmentV1, it)
                switchFilterMode(it)
            }
            switchHeaderView?.setDefaultSelected(it)
            scrollToTopThen()
        }

        // Same handling for the sticky header that lives in the activity. It does not sync the
        // in-page header and does not scroll the page.
        switchHeaderView?.setOnSelectCallback {
            if (selectedTab == 0 && it == 0 || selectedTab == 1 && it == 1 || selectedTab == 2 && it == 2) {
                return@setOnSelectCallback
            }
            // The guide view must exist and be hidden
            val isMarketingEnable = view?.findViewById<View>(R.id.newUserGuide)?.isVisible() == false

            if (isIntercityEnabled && isMarketingEnable) {
                if (it == 0) {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    presenter.exposeMindistanceOnce()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                }
            }
            lifecycleScope.launchWhenResumed {
                selectedTab = it
                updatePaxTabSuspend(this@HitchDriverAuthSuccessFragmentV1, it)
                switchFilterMode(it)

            }
        }

        // Logs the range bar exposure once for each initListener call.
        HitchV1DriverFilterUbtHelper.rangeBarExpose()
        // Both left arrows restore the saved scroll position, close every filter panel and scroll
        // the list to its first row.
        switchHeaderView?.setLeftArrowClickListener {
            onRestoreScrollClick(this@HitchDriverAuthSuccessFragmentV1, null)
        }

        topAnimView?.setLeftArrowClickListener {
            onRestoreScrollClick(this@HitchDriverAuthSuccessFragmentV1, null)
        }

        topAnimView?.setRightAreaClickListener {
            scrollToTopThen()
        }

        // Closing the notice clears noticeContainer, so later hideNoticeView calls can hide
        // flNoticeNew again.
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.setNoticeCloseCallback {
            noticeContainer = null
            hideMatchLoading()
        }

        // An id of 0 opens the audit failure screen. Any other id needs the clicked item: if its
        // button text is the supplementary-materials text, the presenter's add-audit flow opens;
        // otherwise a non-empty jumpUrl is logged and opened in the web starter.
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.setNoticeViewClickCallback { id, activityItem ->
            if (id == 0) {
                HitchDriverAuthFailActivity.start(mActivity)
            } else {
                activityItem ?: return@setNoticeViewClickCallback
                // The click is recorded in a launched coroutine, so the jump below does not wait
                // for it.
                if (activityItem.msgId.isNotEmpty()) {
                    coroutine.launch {
                        recordMarketAnnounceClick(activityItem)
                    }
                }

                // The branch is chosen by comparing the button text with the local string
                // resource, so only an exact text match reaches the add-audit flow.
                if (activityItem.butDesc == getString(R.string.hitch_driver_supplementary_materials_rightnow)) {
                    presenter.jumpToAddAuditInfo()
                } else if (activityItem.jumpUrl?.isNotEmpty() == true) {
                    trackExpressNoticeClick(activityItem)
                    HitchWebStarter.startUrl(mActivity, activityItem.jumpUrl ?: "")
                }
            }
        }

        // Logs destination exposures for the indices from lastScrollCount + 1 through lastIndex.
        // For example, a previous value of 2 and a lastIndex of 5 log indices 3, 4 and 5.
        // getOrNull skips any index past the data.
        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)?.scrolledCallback = { lastIndex, data ->
            if (lastScrollCount < lastIndex) {
                for (scrollCount in (lastScrollCount + 1)..lastIndex) {
                    data?.getOrNull(scrollCount)?.address?.let {
                        HitchV1DriverFilterUbtHelper.cityDestinationFilterExpose(it)
                    }
                }
                this.lastScrollCount = lastIndex
            }
        }


        // Callback of the two-level in-city destination picker. A first-level pick on its own
        // changes nothing here; only a second-level pick applies a filter.
        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)!!.callback = object :
            HitchDriverNearPaxDestinationView.SelectedAddressCallback {
            override fun onSelected(
                firstFilterData: HitchDriverMainAddress?,
                firstPosition: Int,
                secondFilterData: HitchDriverMainAddress?,
                secondPosition: Int,

                ) {
                // The first-level name defaults to empty. Under the hot passengers group the
                // destination name is the second address alone; under any other group it is the
                // first name followed by the second, so "A" and "B" give "AB".
                var areaName = ""
                if (firstFilterData != null) {
                    areaName = firstFilterData.address ?: ""
                }

                if (secondFilterData != null) {
                    if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                        view?.findViewById<View>(R.id.tvSort)!!.show()
                    }
                    if (isIntercityEnabled && selectedTab == 0) {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    } else {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                    }
                    val desName = if (areaName == getString(R.string.hitch_discover_hot_passengers)) {
                        secondFilterData.address
                    } else {
                        areaName.plus(secondFilterData.address)
                    }
                    // showDestination2 marks destinationSet, writes the label, closes the picker
                    // and removes the mask. Only then does the presenter apply the pick and log
                    // the selected positions.
                    showDestination2(desName)
                    HitchV1DriverFilterUbtHelper.cityDestinationFilterClick(desName, "2")
                    presenter.selectCommercialAddress(firstFilterData, secondFilterData, desName)
                    presenter.reportSelectedAddresses(
                        firstFilterData,
                        firstPosition,
                        secondFilterData,
                        secondPosition,
                    )
                }


            }

            // A zone pick. The all entry resets the label, clears the hot areas, selects
            // commercial mode on the presenter and restores the sort and min-distance chips. Any
            // other zone asks the presenter to show that zone's areas. Both cases log the click
            // with level "1".
            override fun onSelectedZone(data: HitchDriverMainAddress?) {
                data?.let {
                    val str = getString(R.string.hitch_all)
                    if (data.address == str) {
                        updateSortLabel(str)
                        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)!!
                            .setHotAreaData(ArrayList<HitchDriverMainAddress>())
                        presenter.selectDiscoverTab(HitchDriverSuccessPresenterImplV1.MODE_COMMERCIAL, data)
                        if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                            view?.findViewById<View>(R.id.tvSort)!!.show()
                        }
                        if (isIntercityEnabled && selectedTab == 0) {
                            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                            view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                        } else {
                            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                        }
                    } else {
                        presenter.showDiscoverAreas(data)
                    }
                    HitchV1DriverFilterUbtHelper.cityDestinationFilterClick(data.address, "1")
                }

            }

        }
        // Tapping the dim bottom mask calls toggleBottomPanel(true), which hides the mask, allows
        // moves again and restyles the area chip.
        view?.findViewById<HitchMantleView>(R.id.bottomView)!!.setOnClickListener { toggleBottomPanel(true) }
        view?.findViewById<TextView>(R.id.tvDestination)!!.setOnClickListener { onFilterClick(this, it) }
        view?.findViewById<TextView>(R.id.tvArea)?.setOnClickListener { onAcrossCityAreaClick(it) }
        view?.findViewById<TextView>(R.id.tvSort)!!.setOnClickListener {
            onSmartSortClick(it)
        }
        // An in-city sort pick. Only location sorts are passed to the presenter's rank selection.
        // The chosen text becomes tvSort's label and is kept in cityNameText, which
        // switchFilterMode writes back when tab 0 is shown again. The min-distance chip returns to
        // its normal grey.
        view?.findViewById<HitchDriverMainSortView>(R.id.sortView)!!.clickCallback = { position, sortText, isLocationSort ->
            if (isLocationSort) {
                presenter.onRankTabSelected(position, true)
            }
            HitchV1DriverFilterUbtHelper.citySortFilterClick(sortText)
            setMoveInterrupted(false)
            cityNameText = sortText
            view?.findViewById<View>(R.id.sortView)!!.hide()
            view?.findViewById<TextView>(R.id.tvSort)!!.text = sortText
            updateSortVisibility(true)
            context?.let { mContext ->
                view?.findViewById<TextView>(R.id.tvMinDistance)?.setTextColor(
                    getContextColor(
                        mContext,
                        R.color.hitch_color_242729
                    )
                )
            }
            setSortEnabled(false)
        }
        // An across-city sort pick. It sets hasAcrossFilter, so updateSortVisibility(true) then
        // paints tvSort blue with a down arrow.
        view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)!!.clickCallback = { position, sortText, isLocationSort ->

            if (isLocationSort) {
                presenter.onRankTabSelected(position, false)
            }
            HitchV1DriverFilterUbtHelper.intercitySortFilterClick(sortText)
            setAcrossSortSelected(true)
            acrossDestinationText = sortText
            view?.findViewById<View>(R.id.sortAcrossView)!!.hide()
            view?.findViewById<TextView>(R.id.tvSort)!!.text = sortText
            updateSortVisibility(true)
        }
        // The across-city start list. The all entry sets hasAcrossFilter, shows the stored title,
        // applies MODE_END on the presenter and brings back tvSort. Any other city asks the
        // presenter for that city's area list.
        view?.findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView)!!.selectedCallback = { position, address ->
            address?.let { startAdress ->
                if (startAdress.address == getString(R.string.hitch_all)) {
                    hasAcrossFilter = true
                    setIntercityDestination(startAdress.address)
                    view?.findViewById<TextView>(R.id.tvDestination)!!.text = getCityTitle()
                    resetDestinationStyle(true)
                    presenter.selectDiscoverTab(HitchDriverSuccessPresenterImplV1.MODE_END, startAdress)
                    if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                        view?.findViewById<View>(R.id.tvSort)!!.show()
                    }
                } else {
                    presenter.showAreaList(position, startAdress)
                }
            }
        }
        // Back from the area detail slides the city list in from the left and the detail out to
        // the right.
        view?.findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView)!!.backCallback = {
            view?.findViewById<View>(R.id.acrossPaxDestinationView)!!.slideInFromLeft()
            view?.findViewById<View>(R.id.acrossPaxZoneView)!!.slideOutRight()

        }
        // Builds the label from the start name plus the end name, except that an all end leaves
        // the start name alone: "A" and "B" give "AB", "A" and all give "A". With no end address,
        // nothing is applied. updateDestination also reloads the list.
        view?.findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView)!!.selectedCallback = { startAdress, p1, endAdress, p2 ->
            var text = ""


            startAdress?.let { text = startAdress.address ?: "" }

            endAdress?.let {
                hasAcrossFilter = true
                text = if (it.address == getString(R.string.hitch_all)) text else text + it.address
                updateDestination(text)
                view?.findViewById<View>(R.id.acrossPaxZoneView)!!.hide()
                presenter.applyCommercialAddress(startAdress, endAdress, text)
                presenter.reportSelectedAddresses(startAdress, p1, endAdress, p2)
                if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                    view?.findViewById<View>(R.id.tvSort)!!.show()
                }
            }

        }
        // An across-city city pick. Choosing the all-cities title sets allAreasSelected, which
        // later makes the area chip show a toast instead of opening. The area label is reset when
        // an area filter was on, the area chip is shown, and the start list closes. i == 1 is
        // logged as a recommended city; any other value is logged as a list pick, with state "1"
        // for all cities and "2" otherwise.
        view?.findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView)!!.setSelectedCallback { address, i ->
            address?.let {
                hasAcrossFilter = true
                updateDestination(address.address)
                view?.findViewById<View>(R.id.acrossCityView)!!.hide()
                allAreasSelected =
                    address.address == context?.getString(R.string.hitch_order_filter_all_city_title)
                if (hasAreaFilter) {
                    view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
                }
                presenter.selectDiscoverTab(HitchDriverSuccessPresenterImplV1.MODE_END, address)
                view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
                view?.findViewById<TextView>(R.id.tvArea)?.show()


                if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                    view?.findViewById<View>(R.id.tvSort)!!.show()
                }
                onAcrossCitySelected()
                if (i == 1) {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_RECOMMEND,
                        "cityType" to address.recommendType.toString(),
                        "cityCode" to address.cityCode
                    )

                    HitchV1DriverFilterUbtHelper.intercityCityFilterClick(address.address, "1")
                } else {
                    val stateId = if (address.address != context?.getString(R.string.hitch_order_filter_all_city_title)) {
                        "2"
                    } else {
                        "1"
                    }
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_ITEM,
                        "cityList" to stateId,
                        "cityCode" to address.cityCode
                    )
                    HitchV1DriverFilterUbtHelper.intercityCityFilterClick(address.address, "2")
                }
            }

        }
        // A confirmed area list. The area codes go to the presenter first. A non-empty list then
        // marks areaSelected, writes a short label and applies the areas. An empty list restores
        // the default label and selects the presenter's end address again, if there is one.
        view?.findViewById<HitchDriverAcrossPaxAreaView>(R.id.acrossCityAreaView)!!.selectedCallback = { list ->
            HitchV1DriverFilterUbtHelper.confirmFilterClick(JsonWrapper.toJson(list.map { it.address }) ?: "")
            presenter.selectAreaCodes(list.mapTo(ArrayList()) { it.adCode })
            if (list.size > 0) {
                areaSelected = true
                // Several areas: first three characters of the first one plus "..."
                val areaText = StringBuilder()
                // For several areas, ["ABCDE", "FG"] gives "ABC...". A single "ABCDE" is shortened
                // by truncateWithEllipsis(3) instead.
                if (list.size > 1) {
                    areaText.append(
                        if (list[0].address.length > 3) list[0].address.substring(0, 3) else list[0].address
                    )
                    areaText.append("...")
                } else {
                    areaText.append(list[0].address.truncateWithEllipsis(3))
                }
                view?.findViewById<TextView>(R.id.tvArea)?.text = areaText.toString()
                presenter.applyCityAreas(list)
            } else {
                areaSelected = false
                view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
                val address = presenter.getEndAddress()
                if (address != null) {
                    presenter.selectAddressForCity(address)
                }

            }
            val sb = StringBuilder()
            for (index in 0..(list.size - 1)) {
                if (list[index].address == getString(R.string.hitch_all)) {
                    sb.append(list[index].address)
                } else {
                    sb.append(list[index].address)
                    if (index < list.size - 1) {
                        sb.append(",")
                    }

                }
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_MULTI_AREA, "areaName" to sb.toString())
            setAcrossCityAreaVisible(true)
            view?.findViewById<View>(R.id.acrossCityAreaView)!!.hide()
        }

        // btnSelect shows tvSort again, resets every filter through the presenter, and then
        // reopens the destination picker by clicking tvDestination.
        view?.findViewById<TextView>(R.id.btnSelect)!!.setOnClickListener {
            onResetFilterClick(it)
        }
        // With isIntercityEnabled, the distance option inside sortView is hidden, while the
        // separate tvMinDistance chip handled by onNearestFilterClick stays available.
        if (isIntercityEnabled) {
            (view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<View>(
                R.id.rbDistance
            ))?.setVisibility(View.GONE)
        }

        view?.findViewById<TextView>(R.id.tvMinDistance)?.setOnClickListener {
            onNearestFilterClick(it)
        }
        view?.findViewById<View>(R.id.marketingPlaceholderView)?.setOnClickListener {
            HitchDriverAuthSuccessFragmentV1AdClickAction(it, this@HitchDriverAuthSuccessFragmentV1)()
        }

        view?.findViewById<ConstraintLayout>(R.id.clDiscussEntrance)?.setOnClickListener {
            HitchDriverAuthSuccessFragmentV1BargainEntryAction(this@HitchDriverAuthSuccessFragmentV1)()
        }

    }

    private var needRefresh: Boolean = false

    private var hasShown: Boolean = false

    /**
     * Fetches one ad slot and reads up to three kinds of creative data: header image and colours,
     * the middle marketing image with its link and tracker ids, and the publish button gradient.
     * The first creative that carries each kind wins, and the loop stops once all three are found.
     * runCatching swallows any exception, including the one first throws when no entry has the
     * slot id, so the page keeps its defaults.
     */
    private fun loadMarketingAds() {
        lifecycleScope.launch {
            runCatching {
                // 广告位id
                val adId = "46b158c5cc0343fe9eda306d3074e149"
                val request = HBAdRequest(null, adId)
                val response = ServiceFactory.apiService.loadAds(request)
                if (response.isSuccess) {
                    response.data?.let { data ->
                        val headerEntry = data.adm?.first { it.impid == adId }
                        headerEntry?.creative?.let { creatives ->
                            var hasHeader = false
                            var hasFilter = false
                            var hasBtn = false
                            for (creative in creatives) {
                                val segment = creative.segment ?: continue
                                // Creatives without a segment, or whose data entry is not a map,
                                // are skipped.
                                val map = segment["data"] as? Map<String, Any?> ?: continue
                                // 头图信息
                                if (!hasHeader && (map.containsKey("headImage") || map.containsKey("headLeftColor") || map.containsKey("headRightColor"))) {
                                    hasHeader = true
                                    val headImage = map["headImage"] as? String
                                    // parseColor throws on null or malformed text, so runCatching
                                    // turns either case into null before the fallback below.
                                    val leftColor = runCatching { android.graphics.Color.parseColor(map["headLeftColor"] as? String) }.getOrNull()
                                    val rightColor = runCatching { android.graphics.Color.parseColor(map["headRightColor"] as? String) }.getOrNull()
                                    //按颜色优先的规则，如果某个色值为null，直接取另一种
                                    val left = leftColor ?: rightColor
                                    val right = rightColor ?: leftColor
                                    applySearchParams(headImage, left, right)
                                }
                                // 中间图信息
                                if (!hasFilter && map.containsKey("middleImage")) {
                                    hasFilter = true
                                    val platformImage = map["middleImage"] as? String
                                    val action = creative.link
                                    val taskId = creative.tracker?.task_id ?: ""
                                    val childTaskId = creative.tracker?.child_task_id ?: ""
                                    // The icon width argument is 0.65f. Missing image, link or
                                    // tracker ids become empty strings.
                                    initMarketingTop(0.65f, platformImage ?: "", action ?: "", Pair(taskId, childTaskId))
                                }
                                // 按钮颜色
                                if (!hasBtn && (map.containsKey("leftColor") || map.containsKey("rightColor"))) {

                                    // Same fallback as for the header colours. When both colours
                                    // fail to parse, both nulls are passed to the publish button.
                                    val leftColor = runCatching { android.graphics.Color.parseColor(map["leftColor"] as? String) }.getOrNull()
                                    val rightColor = runCatching { android.graphics.Color.parseColor(map["rightColor"] as? String) }.getOrNull()
                                    //按颜色优先的规则，如果某个色值为null，直接取另一种
                                    val left = leftColor ?: rightColor
                                    val right = rightColor ?: leftColor
                                    view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)
                                        ?.setPublishButtonGradientBg(left, right)
                                    hasBtn = true
                                }
                                // 三项都已处理则跳出
                                if (hasHeader && hasFilter && hasBtn) break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Paints the status bar, the grandparent platform fragment's status bar and the activity
     * title, using either the downloaded backgroundUrl bitmap or the stored gradient. The URL wins
     * whenever it is set. The gradient applies only when there is no URL and both colours are set;
     * otherwise nothing changes. Called from applySearchParams and on every onFragmentShow.
     */
    private fun switchTabBackground() {
        if (isNotEmptyString(backgroundUrl)) {
            context?.let {
                Glide.with(it)
                    .load(backgroundUrl)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap?,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            if (resource != null) {
                                // The drawing runs through handler on the main looper, so
                                // onDestroy's removeCallbacksAndMessages drops it if it is still
                                // queued. runCatching swallows any failure during the drawing.
                                handler.post {
                                    runCatching {
                                        //控制状态栏颜色
                                        activity?.findViewById<View>(R.id.statusBarNew)?.let { statusBar ->
                                            val matrix = Matrix()
                                            //铺满整个状态栏
                                            val scaleX =
                                                statusBar.width.toFloat() / resource.width.toFloat()
                                            // The two scale factors stretch the bitmap to fill the
                                            // bar exactly, without keeping the aspect ratio. A
                                            // 1080x72 bar and a 540x36 bitmap give 2 by 2.
                                            val scaleY =
                                                statusBar.height.toFloat() / resource.height.toFloat()
                                            matrix.postScale(scaleX, scaleY)
                                            val drawable = bitmapToDrawable(resource, matrix)
                                            statusBar.background = drawable
                                            //如果上上级fragment是HitchPlatformDriverFragmentNew，需要通知它更新状态栏背景
                                            (parentFragment?.parentFragment as? HitchPlatformDriverFragmentNew)?.setStatusBarBackground(
                                                drawable
                                            )
                                        }
                                        // Title styling applies only inside HitchMainActivityNew.
                                        // In any other activity, the status bar update above is
                                        // the only change.
                                        val activity = (activity as? HitchMainActivityNew)

                                        if (activity == null) {
                                            return@runCatching
                                        }
                                        // When the title image is visible it receives the image;
                                        // otherwise the title bar background does. Each target
                                        // gets its own copy, scaled to that target's size.
                                        if (activity.isTitleImageVisible()) {
                                            activity.findViewById<ImageView>(R.id.home_iv_title)?.let {
                                                val matrix = Matrix()
                                                val scaleX =
                                                    it.width.toFloat() / resource.width.toFloat()
                                                val scaleY =
                                                    it.height.toFloat() / resource.height.toFloat()
                                                matrix.postScale(scaleX, scaleY)
                                                val drawable = bitmapToDrawable(resource, matrix)
                                                //尝试拉伸
                                                it.setImageDrawable(drawable)
                                            }
                                        } else {
                                            activity.findViewById<View>(R.id.rl_title)?.let {
                                                val matrix = Matrix()
                                                val scaleX =
                                                    it.width.toFloat() / resource.width.toFloat()
                                                val scaleY =
                                                    it.height.toFloat() / resource.height.toFloat()
                                                matrix.postScale(scaleX, scaleY)
                                                val drawable = bitmapToDrawable(resource, matrix)
                                                //尝试拉伸
                                                it.background = drawable
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    })
            }
        } else {
            // A left-to-right gradient of the two stored colours. The same drawable object is set
            // on the status bar, the platform fragment and the title.
            if (gradientStartColor != null && gradientEndColor != null) {
                val drawable = GradientDrawable().apply {
                    colors = intArrayOf(gradientStartColor!!, gradientEndColor!!)
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                }
                activity?.findViewById<View>(R.id.statusBarNew)?.setBackground(drawable)
                (parentFragment?.parentFragment as? HitchPlatformDriverFragmentNew)?.setStatusBarBackground(
                    drawable
                )
                val activity = (activity as? HitchMainActivityNew)

                if (activity == null) {
                    return
                }
                if (activity.isTitleImageVisible()) {
                    activity.findViewById<ImageView>(R.id.home_iv_title)?.let {
                        it.setImageDrawable(drawable)
                    }
                } else {
                    activity.findViewById<View>(R.id.rl_title)?.let {
                        it.background = drawable
                    }
                }
            }
        }
    }

    /**
     * Puts the filter bar into its floating form for the user guide: divider and both quick-filter
     * rows hidden, 8dp corner radius, 0.4 shadow alpha and 6dp elevation. updateFilterLayout
     * reverses it with radius 0 and no shadow.
     */
    private fun setupFilterViews() {
        requireView().findViewById<View>(com.alipay.mobile.antui.R.id.divider).hide()
        if (requireView().findViewById<View>(R.id.llQuickFilter).isVisible()) {
            requireView().findViewById<View>(R.id.llQuickFilter).hide()
        }
        if (requireView().findViewById<View>(R.id.llQuickFilterCross).isVisible()) {
            requireView().findViewById<View>(R.id.llQuickFilterCross).hide()
        }
        requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter).setRadius(8.dpToPxInt())
        requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter)
            .setShadowAlpha(0.4f.toFloat())
        requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter)
            .setShadowElevation(6.dpToPxInt())
    }

    private val presenterLazy: Lazy<HitchDriverSuccessPresenterImplV1> = lazy {
        HitchDriverSuccessPresenterImplV1(requireContext(), this, orderInProgressVM)
    }

    private var backgroundUrl: String? = null

    private var gradientStartColor: Int? = null

    private var gradientEndColor: Int? = null

    var filterLoaded: Boolean = false

    private val topMargin by lazy { context?.resources?.getDimension(R.dimen.hitch_x98)?.toInt() ?: 0 }

    /**
     * Non-null while a notice set by this fragment, such as an audit notice, is showing. While it
     * is set, hideNoticeView leaves flNoticeNew visible.
     */
    private var noticeContainer: View? = null

    private var pendingRefresh = false

    internal var alternateView: View? = null

    internal var destinationContainerView: View? = null

    private var isPageVisible = false

    private var hasRequestedLocation = false

    private var startCityName: String? = null

    private var endCityName: String? = null

    private var isOrderListLoaded = false

    //筛选区域
    private fun updateFilterLayout() {
        // Switches the filter bar to its docked form. The divider shows, the current tab's
        // quick-filter row shows once its data has been bound, and the shadow is removed. Tab 2
        // leaves both quick-filter rows as they were.
        view?.findViewById<View>(com.alipay.mobile.antui.R.id.divider)!!.show()
        when (selectedTab) {
            0 -> {
                if (cachedQuickFilterList) {
                    view?.findViewById<View>(R.id.llQuickFilter)!!.show()
                    view?.findViewById<View>(R.id.llQuickFilterCross)!!.hide()
                }
            }

            1 -> {
                //跨品类相关
                if (filterAnimating) {
                    view?.findViewById<View>(R.id.llQuickFilterCross)!!.show()
                    view?.findViewById<View>(R.id.llQuickFilter)!!.hide()
                }
            }
        }

        view?.findViewById<ShadowLinearLayout>(R.id.sllFilter)!!.setRadius(0)
        view?.findViewById<ShadowLinearLayout>(R.id.sllFilter)!!.setShadowAlpha(0f)
        view?.findViewById<ShadowLinearLayout>(R.id.sllFilter)!!.setShadowElevation(0)
    }

    /**
     * Set true once showQuickFilterView has bound four or more in-city quick filters. Until then,
     * updateFilterLayout does not show llQuickFilter on tab 0.
     */
    private var cachedQuickFilterList: Boolean = false

    internal var acrossPaxDestinationShown = false

    private fun hideAcrossPaxDestination() {
        view?.findViewById<View>(R.id.acrossPaxDestinationView)!!.hide()
        toggleBottomView(true)
    }

    /**
     * Only for a logged-in user. It reads the stored credit flow type, fetches the credit result
     * and passes the data to showTrustScoreDialog, whose pop flag decides whether the dialog
     * opens. A failed call or null data shows nothing.
     */
    private fun initCreditDialog() {
        if (!isLogin()) return
        coroutine.launch {
            val creditFlowName = TrustScoreManager(context).getStoredType()
            val result = HitchCreditRepo.getCreditResult(context, creditFlowName, null)
            if (result.isSuccess()) {
                val info = result.data
                if (null != info) {
                    showTrustScoreDialog(info, info.pop)
                }
            }
        }
    }

    /**
     * 请求司机审核状态
     */
    private fun requestDriverAuthStatus() {
        // Refreshes auditStatus from the server. When areaSelected holds, it also clears the auth
        // tip to -1, requests list type 2, refreshes the ViewModel and rebinds every adapter row;
        // otherwise it only sets announceVisible. A missing audit or audit info ends the coroutine
        // with no change.
        coroutine.launch {
            val result = HitchDriverRepo.getDriverAuditStatus()
            if (result.isSuccess() && result.data != null) {
                val driverAudit: DriverAudit = result.data ?: return@launch
                val auditInfo: DriverItemAudit = driverAudit.hitchAuditInfo ?: return@launch
                auditStatus = auditInfo.auditStatus
                if (areaSelected) {
                    presenter.updateAuthStatus(-1)
                    presenter.requestMatchData(2)
                    mHitchDriverAuthSuccessVM.refresh()
                    orderAdapter.notifyDataSetChanged()
                } else {
                    announceVisible = true
                }
            }
        }
    }

    private fun initPresenter() {
        presenter.init()
    }

    /**
     * Resolves the top bar views from the activity, whose ids depend on the entrance. Entrance 6
     * uses the platform home's status bar and top animation view, and its search back does
     * nothing. Other entrances use the title bar, the back container and the normal top animation
     * view, and their search back calls onBackPressed. For both, useSearchView decides whether the
     * search view or the switch header is shown.
     */
    private fun initTopViews() {
        val entrance = this.entrance
        if (entrance == 6) {
            destinationContainerView = activity?.findViewById<View>(R.id.paxFilterTabHome)
            switchHeaderView = activity?.findViewById<HitchNewSwitchHeaderView>(R.id.paxFilterTab)
            switchSearchView = activity?.findViewById<HitchNewSwitchSearchView>(R.id.paxFilterSearch)
            switchSearchView?.setArrowState(1)
            switchSearchView?.setCallback(object : HitchNewSwitchSearchView.Callback {
                override fun onClickBack() {

                }

                // The down arrow restores the scroll position, resets the refresh spinner and
                // scrolls the list to its first row.
                override fun onClickDown() {
                    view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.restoreScrollPosition()
                    resetUserGuide()
                    view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                }

                // Marks in preferences that the publish came from the top search view; the
                // AutoPublishEvent handler publishes only while this flag is set, and clears it.
                // clickType 0 is logged as the destination field, any other value as the search
                // button.
                override fun onClickSearch(clickType: Int) {
                    HitchSPConfig.getDefaultSpHandle().putBoolean(HitchSPConfig.publishByClickTopSearchViewKey, true)
                    presenter.clickEndAddress()
                    if (clickType == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_SEARCH)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_SEARCH_BUTTON)
                    }
                }
            })

            if (useSearchView) {
                switchSearchView?.show()
                switchHeaderView?.hide()
            } else {
                switchSearchView?.hide()
                switchHeaderView?.show()
            }

            alternateView = activity?.findViewById(R.id.statusBarNew)
            driverContainerView = null
            topAnimView = activity?.findViewById(R.id.hitchPlatformHomeNewTopAnimView)

            // 筛选栏高度随搜索样式和入口变化
            if (useSearchView) {
                // Within this branch entrance is 6, so the container is 83dp tall with the search
                // view and 69.5dp with the switch header.
                if (entrance == 6) {
                    destinationContainerView?.layoutParams?.height = 83.dpToPxInt()
                } else {
                    destinationContainerView?.layoutParams?.height = 60.dpToPxInt()
                }
            } else {
                if (entrance == 6) {
                    destinationContainerView?.layoutParams?.height = 69.5.dpToPxInt()
                } else {
                    destinationContainerView?.layoutParams?.height = 46.5.dpToPxInt()
                }
            }

            topAnimView?.initByEntrance(true)
        } else {
            alternateView = activity?.findViewById(R.id.rl_title)
            driverContainerView = activity?.findViewById(R.id.fl_back)
            topAnimView = activity?.findViewById(R.id.hitchHomeNewTopAnimView)
            destinationContainerView = activity?.findViewById<View>(R.id.paxFilterTabHome)
            switchHeaderView = activity?.findViewById<HitchNewSwitchHeaderView>(R.id.paxFilterTab)
            switchSearchView = activity?.findViewById<HitchNewSwitchSearchView>(R.id.paxFilterSearch)
            switchSearchView?.setArrowState(0)
            switchSearchView?.setCallback(object : HitchNewSwitchSearchView.Callback {
                override fun onClickBack() {
                    activity?.onBackPressed()
                }

                override fun onClickDown() {
                    view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.restoreScrollPosition()
                    resetUserGuide()
                    view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                }

                override fun onClickSearch(clickType: Int) {
                    HitchSPConfig.getDefaultSpHandle().putBoolean(HitchSPConfig.publishByClickTopSearchViewKey, true)
                    presenter.clickEndAddress()
                    if (clickType == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_SEARCH)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_SEARCH_BUTTON)
                    }
                }
            })

            if (useSearchView) {
                switchSearchView?.show()
                switchHeaderView?.hide()
            } else {
                switchSearchView?.hide()
                switchHeaderView?.show()
            }

            topAnimView?.initByEntrance(false)
        }
        // For both entrances, the scroll view is told which layout applies, and topAnimView gets
        // the home tab view and the filter group it animates between. This requires
        // driver_pax_filter_area with its llFirstPaxContentGroup in the layout.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.initByEntrance(entrance == 6)
        topAnimView?.apply {
            setTopHomeTabView(alternateView)
            setBottomPaxFilterTabView(
                view?.findViewById<View>(R.id.driver_pax_filter_area)!!.findViewById(R.id.llFirstPaxContentGroup)
            )
        }
    }

    private var isLoadData = false

    private var noticeContainerView: View? = null

    private var isBannerMediator = false

    private var clSlideVs: View? = null

    private var sllPublishView: View? = null

    private var flPublishView: View? = null

    private var isSearchShown = false

    private var isAuthSuccessShown = false

    private var publishViewOffset = 0f

    private var selectedPublishTabPosition = 0

    private var isDiversion = false

    private var isPublishHeadDrive = false

    private val orderInProgressVMLazy: Lazy<HitchDriverAuthSuccessOrderInProgressVM> = lazy {
        ViewModelProvider(this).get(HitchDriverAuthSuccessOrderInProgressVM::class.java)
    }

    internal val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM by orderInProgressVMLazy

    /**
     * Maps selectedPublishTabPosition to a request type: 1 asks for type 3, and 0 and 2 ask for
     * type 2. Any other value requests nothing.
     */
    private fun refreshOrders() {
        when (selectedPublishTabPosition) {
            0 -> presenter.requestMatchData(2, true)
            1 -> presenter.requestMatchData(3, true)
            2 -> presenter.requestMatchData(2, true)
        }
    }

    /**
     * The matching layout. The slide area and the publish card hide, the publish frame shows, the
     * top animation stops, and the welfare tab refreshes after the frame's next layout. It also
     * sets isAuthSuccessShown, which lets trackExposeWhenVisible act.
     */
    private fun showMatchingState() {
        isBannerMediator = true
        clSlideVs?.visibility = View.GONE
        sllPublishView?.visibility = View.GONE
        topAnimView?.stopAnim()
        flPublishView?.visibility = View.VISIBLE
        // post defers showWelfareTab until the frame has been laid out, and runCatching drops any
        // failure there.
        flPublishView?.post {
            runCatching { showWelfareTab() }
        }
        switchHeaderView?.showLeftArrayIcon(true)
        flPublishView?.requestLayout()
        clSlideVs?.requestLayout()
        isAuthSuccessShown = true
    }

    // Bottom position of the recommended destinations inside the publish card, plus a 42dp margin
    private fun calcPublishViewOffset() {
        // Recomputed on every global layout of the recommended destinations view. For example, a
        // card y of 300px, a destinations y of 120px and 42dp at density 3 (126px) give 546px.
        // Without a destinations view, the middle term stays 0.
        view?.findViewById<ShadowLinearLayout>(R.id.sllPublishView)?.let {
            var maxHeightPositionY = 0F
            val sllYPosition = view?.findViewById<ShadowLinearLayout>(R.id.sllPublishView)?.y ?: 0F
            view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.recommendDestinationsView?.let { destinationsView ->
                maxHeightPositionY = destinationsView.y
            }
            publishViewOffset = sllYPosition + maxHeightPositionY + dpToPxInt(42)
        }
    }

    /**
     * Reverses showMatchingState. The slide area and the publish card become visible and the
     * publish frame invisible; then every filter panel closes and the list scrolls to its first
     * row. isAuthSuccessShown keeps its value.
     */
    private fun showNormalState() {
        isBannerMediator = false
        clSlideVs?.visibility = View.VISIBLE
        sllPublishView?.visibility = View.VISIBLE
        topAnimView?.stopAnim()
        flPublishView?.visibility = View.INVISIBLE
        flPublishView?.requestLayout()
        clSlideVs?.requestLayout()
        hideAllFilterViews()
        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
    }

    /**
     * Moves the refresh layout's spinner back to 0, which closes a pulled header, and sets
     * isSearchShown.
     */
    private fun resetRefreshSpinner() {
        view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.moveSpinner(0)
        isSearchShown = true
    }

    /**
     * Registers the two filter bars with the mediator and hands the mediator to topAnimView.
     * topAnimView must already be set by initTopViews, or the mediator is not attached.
     */
    private fun bindFilterMediator() {
        acrossViewMediator.setAcrossMainView1(view?.findViewById<View>(R.id.sllFilter)!!)
        acrossViewMediator.setAcrossMainView2(view?.findViewById<View>(R.id.sllQuickFilter)!!)
        topAnimView?.paxBannerMediator = acrossViewMediator
    }

    private fun trackExposeWhenVisible() {
        // Only active once isAuthSuccessShown has been set. Each call while bottomView is hidden
        // logs both exposures again.
        if (isAuthSuccessShown) {
            view?.findViewById<View>(R.id.bottomView)!!.let {
                if (!it.isVisible()) {
                    //展示刷新条件
                    view?.findViewById<View>(R.id.flSnackViewNew)!!.hide()
                    view?.findViewById<View>(R.id.btnRefresh)!!.show()
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_HITCH_DRIV_REFRESH,
                        "page_id" to "driv_homepage"
                    )
                    view?.findViewById<ImageButton>(R.id.btnBackTop)?.run {
                        show()
                    }
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_HITCH_DRIV_BACKTOTOP,
                        "page_id" to "driv_homepage"
                    )
                }
            }
        }
    }

    /**
     * Hides the snack bar, the refresh button and the back-to-top button while a panel covers the
     * list. trackExposeWhenVisible brings the refresh and back-to-top buttons back.
     */
    private fun hideTransientViews() {
        view?.findViewById<View>(R.id.flSnackViewNew)!!.run {
            if (isVisible()) {
                hide()
            }
        }
        view?.findViewById<View>(R.id.btnRefresh)!!.run {
            if (isVisible()) {
                hide()
            }
        }
        view?.findViewById<ImageButton>(R.id.btnBackTop)?.run {
            if (isVisible()) {
                hide()
            }
        }
    }

    /**
     * Downloads the marketing image as a bitmap and applies it only while the fragment is resumed,
     * so a load that finishes in the background waits for resume. An empty URL or a missing
     * context loads nothing.
     */
    private fun initMarketingTop(
        iconWidth: Float,
        imgUrl: String,
        tag: String,
        recommendSource: Pair<String, String>
    ) {
        context?.let {
            if (imgUrl.isNotNullOrEmpty()) {
                Glide.with(it).load(imgUrl).asBitmap().into(object : SimpleTarget<Bitmap>() {

                    override fun onResourceReady(
                        resource: Bitmap?,
                        glideAnimation: GlideAnimation<in Bitmap>?
                    ) {
                        resource?.let { invokeBitmap ->
                            lifecycleScope.launchWhenResumed {
                                applyMarketingTop(
                                    invokeBitmap,
                                    recommendSource,
                                    tag,
                                    iconWidth
                                )
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Shows a market notice only for a logged-in user with a network connection and a non-empty
     * list. A push notice takes priority and is shown with type 3; other notices use the given
     * code. In every other case the notice view is only made visible with its current content.
     */
    private fun showAnnounceNotice(code: Int, data: List<MainMarketAnnounceItem>?) {
        if (isLogin() && data != null && !data.isNullOrEmpty() && NetworkUtil.isNetworkAvailable(context?.applicationContext
                ?: mActivity)
        ) {
            val noticeItem = data.firstOrNull {
                it.announceType == "push"
            } ?: data[0]

            hideNoticeView()
            noticeContainerView = view?.findViewById(R.id.flNoticeNew)
            if (noticeItem.announceType == "push") {
                view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(3, noticeItem)
            } else {
                view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(code, noticeItem)
            }
        } else {
            showNoticeView()
        }
    }

    private val mPresenter by lazy { presenter }

    private var needOpenGrowthCenter: Boolean = true

    private var needOpenMessageView: Boolean = true

    private var dpThreePoint5 = -1

    private var isManualLockMovingPanel2 = false

    private var refreshPending = false

    private var filterLoadedM = false

    /** 同城目的地名称 */
    private var allDestinationText: String? = null

    private var cityNameText: String? = null

    /** 跨城目的地名称 */
    private var destinationName: String? = null

    private var acrossDestinationText: String? = null

    /**
     * Binds the views after inflation. It queues the coupon banner, sets fonts and backgrounds,
     * and registers the nested scroll children. It sets up both recycler views and hooks the
     * scroll view's layout, animation and theme callbacks, pull-to-refresh and the publish card
     * callbacks. It then calls initTopViews and bindFilterMediator. Each sub scroll list must
     * exist in the layout.
     */
    private fun setupViews(rootView: View) {
        rootView.findViewById<HitchDriverCouponBanner>(R.id.couponBanner)?.let { advertBannerTaskChain.addTask(it) }
        context?.let { ctx ->
            view?.findViewById<TextView>(R.id.tvDiscussPaxNum)?.typeface = TypefacesTools.getDefaultTypeface(ctx)
        }

        // Outside entrance 6, the top background uses the hitch image with a fixed 75:32 ratio.
        if (6 != entrance) {
            view?.findViewById<ImageView>(R.id.topBackground)?.setImageResource(R.drawable.hitch_driver_home_hitch_bg)
            (view?.findViewById<ImageView>(R.id.topBackground)?.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                layoutParams.dimensionRatio = "75:32"
                view?.findViewById<ImageView>(R.id.topBackground)?.layoutParams = layoutParams
                view?.findViewById<ImageView>(R.id.topBackground)?.requestLayout()
            }
        }

        activity?.findViewById<View>(R.id.rlDriverContainer)?.let { parent ->
            activity?.findViewById<View>(R.id.rl_title)?.let { titlebar ->
                titlebar.viewTreeObserver?.addOnGlobalLayoutListener {
                    // On every global layout, the container's top padding becomes the title bar
                    // height plus 4dp. A 144px bar at density 3 gives 156px.
                    var tartget = (titlebar.height.toFloat() + resources.displayMetrics.density * 4.0f).toInt()
                    parent.setPadding(
                        0,
                        if (parent?.paddingTop != tartget) {
                            tartget
                        } else {
                            parent.paddingTop
                        },
                        0,
                        0
                    )
                }
            }
        }

        view?.findViewById<HitchSmartRefreshHeader>(R.id.refreshHeaderNew)?.findViewById<TextView>(R.id.tvTextStatusView)?.setTextColor(Color.WHITE)
        view?.findViewById<HitchSmartRefreshHeader>(R.id.refreshHeaderNew)?.findViewById<ImageView>(R.id.ivPullArrow)?.setImageResource(R.drawable.hitch_ic_smart_refresh_arrow_white)
        lottieView = rootView.findViewById(R.id.animGuide)
        // Registers each inner list as a sub scroll view so that the outer scroll view can hand
        // scrolling on to it.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(view?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.paxRecycleLeft)!!)
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(view?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.paxRecycleRight)!!)
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(
            view?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcDestinationDetail)!!)
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(
            view?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcDestination)!!)
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(
            view?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcAcrossCity)!!)
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(
            view?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcArea)!!)

        // The adapter starts in its loading state and stays there until the first list arrives.
        orderAdapter.setLoading(true)
        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = orderAdapter
            addItemDecoration(HitchDriverHomePageMatchListDecoration(context))
        }

        view?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcGuide)?.run {
            // Guide addresses are laid out in 3 columns with 8dp gaps between cells and none at
            // the outer edges.
            layoutManager = GridLayoutManager(context, 3)
            adapter = userGuideAddrAdapter
            addItemDecoration(HitchGridSpaceDecoration.Builder().setIncludeEdge(false)
                .setSpanCount(3).setSpace(DeviceUtil.dip2px(activity, 8.0f)).build())
        }

        // Both destination labels start as the discover-all label; switchFilterMode writes them
        // into tvDestination.
        allDestinationText = getString(R.string.hitch_match_discover_all)
        destinationName = getString(R.string.hitch_match_discover_all)

        // On each layout change, the filter area gets the scroll view's height plus the bottom tab
        // height, and the list gets that height minus the filter bar. A scroll height of 1800, a
        // tab of 150 and a filter of 250 give an area of 1950 and a list of 1700. Entrance 6
        // instead uses the full display height for the area and adds 20dp to the list. Any
        // exception is swallowed.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setOnLayoutChangeCallback {
            try {
                activity?.run {
                    if (null != view?.findViewById<View>(R.id.driver_pax_filter_area) &&
                        null != view?.findViewById<View>(R.id.rvMatchOrders) &&
                        null != view?.findViewById<View>(R.id.sllFilter) &&
                        null != topAnimView &&
                        null != view?.findViewById<View>(R.id.driver_new_scroll)) {

                        view?.findViewById<View>(R.id.driver_pax_filter_area)?.layoutParams?.run {
                            height = view!!.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll).height + topAnimView?.BOTTOM_TAB_HEIGHT!!.toInt()
                        }

                        view!!.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders).layoutParams.run {
                            height = view!!.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll).height - view!!.findViewById<ShadowLinearLayout>(R.id.sllFilter).height + topAnimView?.BOTTOM_TAB_HEIGHT!!.toInt()
                        }

                        if (6 == entrance) {
                            val point = Point()
                            requireActivity().windowManager.defaultDisplay.getSize(point)
                            view!!.findViewById<View>(R.id.driver_pax_filter_area).layoutParams.height =
                                point.y

                            view!!.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders).layoutParams.height += dp2px(
                                20)
                        }

                        view!!.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                            .requestLayout()

                        view!!.findViewById<View>(R.id.driver_pax_filter_area).requestLayout()

                        // For an online driver, 100ms later the page jumps to the passenger
                        // section and the list to its top, once the new heights have applied.
                        if (presenter.isDriverOnline()) {
                            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                                ?.postDelayed({
                                    try {
                                        if (activity != null) {
                                            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2PaxTop(true)
                                            view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                                            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
                                        }
                                    } catch (e: Exception) {
                                    }
                                }, 100L)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        // A show of true starts the top animation and hides the top containers. A show of false
        // stops the animation, then switches to the matching state when it was dismissed by a
        // touch-up, or refreshes the audit notice otherwise. Only a touch-up dismissal logs the
        // exposure.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationTriggerCallback { show, dimissByTouchUp ->
            Logger.d("devlog", "show:${show}   dimissByTouchUp:${dimissByTouchUp}   ")
            if (!show && dimissByTouchUp) {
                HitchV1DriverFilterUbtHelper.startExpose()
            }
            if (show) {
                setFilterPanelActive(true)
                driverContainerView?.visibility = View.INVISIBLE
                destinationContainerView?.visibility = View.INVISIBLE
                getSortContainerView()?.visibility = View.INVISIBLE
                topAnimView?.startAnim()
                isManualLockMovingPanel2 = false
            } else {
                topAnimView?.stopAnim()
                if (dimissByTouchUp) {
                    refreshMainView()
                } else {
                    updateDriverHome()
                }
            }
        }

        // The animation percent drives both the top view and the mediator's buttons.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationValueCallback { percent ->
            topAnimView?.animationByPercent(percent)
            acrossViewMediator.updateButtons(percent)
        }

        // A light theme gets dark status bar icons, and a dark theme light ones.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationThemeSwitchCallback { isLightTheme ->
            activity?.run {
                if (isLightTheme) {
                    ImmersionBar.with(this).statusBarDarkFont(true).init()
                } else {
                    ImmersionBar.with(this).statusBarDarkFont(false).init()
                }
            }
        }

        // Pull-to-refresh reloads the task center and the ViewModel and finishes the refresh at
        // once, without waiting for either.
        view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            var refreshing = false
            var state = RefreshState.None
            override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                if (isDragging) {
                    handler.removeCallbacks(refreshRunnable)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadTaskCenter()
                mHitchDriverAuthSuccessVM.refresh()
                refreshLayout.finishRefresh()
            }

            // Vibrates once per gesture when the header reaches release-to-two-level; refreshing
            // blocks repeats until the state returns to None. API 26 and later use a 50ms one-shot
            // at amplitude 5, older versions vibrate(50). The vibrator is fetched on first use and
            // kept.
            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                state = newState
                if (newState == RefreshState.None) refreshing = false
                if (newState == RefreshState.ReleaseToTwoLevel && !refreshing) {
                    if (vibrator == null)  vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator?.vibrate(VibrationEffect.createOneShot(50, 5))
                    } else {
                        vibrator?.vibrate(50)
                    }
                    refreshing = true
                }
            }
        })

        // Keeps publishViewOffset current by recomputing it on every global layout of the
        // recommended destinations view.
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)
            ?.recommendDestinationsView?.viewTreeObserver?.addOnGlobalLayoutListener {
                calcPublishViewOffset()
            }

        initTopViews()
        bindFilterMediator()

        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.callback = object : HitchDriverPublishViewNew.PublishCallback {

            // Start and end address taps both pass a location permission check with the scene key
            // toPoiPageInDriverHome; the callback classes continue the flow.
            override fun clickStartAddress() {
                DriverLocalPermissionDelegate(
                    this@HitchDriverAuthSuccessFragmentV1.context,
                    StartAddressPermissionCallback(this@HitchDriverAuthSuccessFragmentV1))
                    .checkDriverLocationPermission("toPoiPageInDriverHome", HashMap())
            }

            override fun clickEndAddress() {
                DriverLocalPermissionDelegate(
                    this@HitchDriverAuthSuccessFragmentV1.context,
                    EndAddressPermissionCallback(this@HitchDriverAuthSuccessFragmentV1))
                    .checkDriverLocationPermission("toPoiPageInDriverHome", HashMap())
            }

            // Passes getCityCode2() to the picker as its start time string. A value that is not a
            // number opens the picker without a preselection.
            override fun clickStartTime() {
                showStartTimeDialog(mPresenter.getCityCode2())
            }

            override fun clickPublishButton() {
                // throttleClick drops rapid repeats of the publish tap.
                throttleClick {
                    ClickPublishButtonAction(this@HitchDriverAuthSuccessFragmentV1)()
                }
            }

            // A tab change on the publish card sets the city type. While the presenter is paused,
            // the recommended destinations are fetched again for page 0 (tab 0) or page 1 (any
            // other tab). The city-type click and exposure logs fire only when the type actually
            // changed.
            override fun clickTab(selectedIndex: Int) {
                val prevIndex = mPresenter.getCityType()
                mPresenter.setCityType(selectedIndex)
                if (mPresenter.isPaused()) {
                    // 暂停状态时重新获取推荐目的地
                    val newIndex = if (selectedIndex == 0) 0 else 1
                    mPresenter.setCurrentPage(newIndex)
                    mPresenter.getRecommendDestinations()
                }

                mPresenter.setCityFilterEnabled(true)

                if (prevIndex != mPresenter.getCityType()) {
                    mPresenter.trackCreateJourneyCityTypeClick()
                    mPresenter.trackCreateJourneyCityTypeExpose()
                }
            }

            // Applies a recommended destination. The address is converted and stored. When both a
            // start and a pick route exist, equal city codes select tab 0 and different ones tab
            // 1, and the city filter is turned off only if the old type differs from the new one.
            // The search type becomes "1" for the same city, "2" for different cities and "5" with
            // no start address.
            override fun clickRecommendDestination(address: HitchRouteAddr) {
                val oldCityType = mPresenter.getCityType()
                HitchRouteAddr.toRouteAddress(address)?.let {
                    mPresenter.setDestinationAddress(it)
                    lifecycleScope.launch {
                        saveRecommendDestination(it, this@HitchDriverAuthSuccessFragmentV1)
                    }
                }

                if (mPresenter.startAddress2 != null && mPresenter.getPickRoute() != null) {
                    if (mPresenter.startAddress2?.cityCode == mPresenter.getPickRoute()?.cityCode) {
                        if (oldCityType != 0)
                            mPresenter.setCityFilterEnabled(false)
                        mPresenter.setCityType(0)
                        setPublishSelectTab(0)
                    } else {
                        if (oldCityType != 1)
                            mPresenter.setCityFilterEnabled(false)
                        mPresenter.setCityType(1)
                        setPublishSelectTab(1)
                    }
                }
                mPresenter.setSearchType(
                    if (mPresenter.startAddress2 != null) {
                        if (mPresenter.startAddress2?.cityCode == mPresenter.getPickRoute()?.cityCode) "1" else "2"
                    } else "5"
                )
                mPresenter.setPickEnabled(false)
                if (oldCityType != mPresenter.getCityType()) {
                    mPresenter.trackCreateJourneyCityTypeExpose()
                }
            }
        }

    }

    private var creditHomeUpdated = false

    /**
     * Last known audit status. isDriverAuthed counts 1 as authed, and updateAuditNotice gives 0, 2
     * and 4 their own notices. It is set from the arguments, by requestDriverAuthStatus and by
     * updateDriverAudit.
     */
    private var auditStatus: Int? = null

    private var isAdvertShown = false

    private var cachedText: String? = null

    /**
     * Main-looper handler for scrollToTopThen's delayed actions. onDestroy does not clear it, so
     * each action checks isAdded itself before running.
     */
    private var uiHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 校验信用分&展示
     */
    private fun showCreditTipBar(creditHome: CreditHome) {
        // Shows a bottom snack bar in flSnackViewNew when TrustScoreManager reports that a
        // reminder is due. The score inside the remind text is highlighted in orange, falling back
        // to the plain text when highlightText returns null. Tapping opens the credit home for
        // user type 2, and the close callback hides the container.
        if (TrustScoreManager(mActivity).setCreditHome(creditHome)
                        .shouldShowRemind()) {
            HitchSnackBar.Builder(mActivity)
                    .setShowMode(-2)
                    .setIcon(R.drawable.hitch_credit_btn)
                    .setMessage(
                            highlightText(
                                    creditHome.remind,
                                    creditHome.creditScore.toInt().toString(),
                                    ForegroundColorSpan(mActivity.getContextColor(R.color.hitch_color_ff7700))
                            ) ?: creditHome.remind
                    )
                    .setMessageColor(R.color.hitch_color_ffffff)
                    .setLayoutGravity(Gravity.BOTTOM)
                    .setBarAction(object : HitchSnackBar.OnActionClickListener {
                        override fun onClick() {
                            TrustScoreManager(mActivity).setCreditHome(creditHome)
                                    .setUserType(2)
                                    .openCreditHome(1)
                        }
                    }, {
                        requireView().findViewById<View>(R.id.flSnackViewNew).hide()

                    })
                    .setActionIcon(R.drawable.hitch_credit_animate_btn)
                    .show(true, view?.findViewById<ViewGroup>(R.id.flSnackViewNew))
            requireView().findViewById<View>(R.id.flSnackViewNew).show()
        }
    }

    /**
     * 开启信用分界面
     */
    private fun showTrustScoreDialog(it: CreditHome, shouldShow: Boolean) {
        // The trust dialog opens only when shouldShow is true. The updated-flag check and the tip
        // bar check run in either case.
        if (shouldShow) {
            TrustDialogFragment.newInstance(it).show2(mActivity, it, { _ ->
                TrustScoreManager(mActivity)
                        .setCreditHome(it)
                        .setUserType(2)
                        .openCreditHome(1)

            }, false
            )
        }

        creditHomeUpdated = TrustScoreManager(mActivity).isCreditHomeUpdated(it)
        showCreditTipBar(it)
    }

    /**
     * 设置并应用点击item后的首页参数
     *
     * @param url 一般为背景图 none为渐变色
     */
    private fun applySearchParams(url: String?, startColor: Int?, endColor: Int?) {
        // A non-empty URL replaces backgroundUrl. Colours are stored only when there is no URL,
        // and only as a pair. Because switchTabBackground prefers backgroundUrl, a URL set once
        // keeps winning over later colours.
        if (isNotEmptyString(url)) {
            backgroundUrl = url ?: ""
        } else if (startColor != null && endColor != null) {
            gradientStartColor = startColor
            gradientEndColor = endColor
        }
        switchTabBackground()
    }

    /**
     * Scrolls to the passenger section at once. The optional action runs 100ms later on uiHandler
     * and is skipped if the fragment is no longer added; quick-filter clicks go through this path.
     */
    private fun scrollToTopThen(action: (() -> Unit)? = null) {
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2PaxTop()
        action?.let {
            uiHandler.postDelayed({ if (isAdded) it() }, 100)
        }
    }

    // 隐藏所有筛选栏
    private fun hideAllFilterViews() {
        // Runs once resumed, because it uses requireView. After hiding every panel, it shows the
        // min-distance chip and requests a flagged match only when isIntercityEnabled is true,
        // currentStatus is 0 and the guide is hidden. For a driver whose audit status is not 1,
        // with sortView on tab 0 and currentStatus 0, the intelligent sort is checked and bolded.
        // It ends by allowing moves and removing the mask.
        lifecycleScope.launchWhenResumed {
            requireView().findViewById<View>(R.id.sortView).hide()
            requireView().findViewById<View>(R.id.sortAcrossView).hide()
            requireView().findViewById<View>(R.id.nearPaxDestinationView).hide()
            requireView().findViewById<View>(R.id.acrossPaxDestinationView).hide()
            requireView().findViewById<View>(R.id.acrossPaxZoneView).hide()
            requireView().findViewById<View>(R.id.noOrderView).hide()
            requireView().findViewById<View>(R.id.acrossCityView).hide()
            requireView().findViewById<View>(R.id.acrossCityAreaView).hide()
            if (isIntercityEnabled && currentStatus == 0 && !requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                presenter.requestMatchByFlag(true)
            } else {
                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            }
            if (view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.currentTab == 0 && currentStatus == 0 && !isDriverAuthed()) {
                setMoveInterrupted(false)
                view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<RadioButton>(R.id.rbIntelligent)
                ?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<RadioGroup>(R.id.rgSort)
                ?.check(R.id.rbIntelligent)
            }
            updateSortVisibility(true)
            setIntercityEnabled(true)
            setFilterVisible(true)
        }
    }

    /**
     * Hides flNoticeNew only when no notice set by this fragment is stored in noticeContainer.
     */
    private fun hideNoticeView() {
        if (noticeContainer == null) {
            view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.hide()
        }
    }

    private fun showNoticeView() {
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.show()
    }

    private var isManualRefresh = false

    private var pendingFlag = false

    private var lastAuditStatus: Int? = null

    private var refreshJob: Job? = null

    private var paxTabType = 0

    private var areaName: String? = null

    private var authSuccessShown = false

    //页面来源
    private var entranceType: Int? = null

    // Inserts the current-location card at the top of the list
    private fun addLocationEntry() {
        // A paxTabType other than 0 or 1 gets no card. Without a current address, the start text
        // is the literal current-location string.
        if (paxTabType != 0 && paxTabType != 1) {
            return
        }
        val home = presenter.getCurrentAddress()
        val start = home?.shortAddress ?: "当前位置"
        // For paxTabType 1 with area filtering on and an area chosen, the end text joins the
        // destination and area labels, so "A" and "B" give "AB". In every other case it is the
        // destination label alone.
        val end = if (paxTabType == 1 && presenter.isAreaFilterEnabled()) {
            if (view?.findViewById<TextView>(R.id.tvArea)?.text != getString(R.string.hitch_driver_main_area)) {
                "${view?.findViewById<TextView>(R.id.tvDestination)!!.text}${view?.findViewById<TextView>(R.id.tvArea)?.text}"
            } else {
                view?.findViewById<TextView>(R.id.tvDestination)!!.text.toString()
            }
        } else {
            view?.findViewById<TextView>(R.id.tvDestination)!!.text.toString()
        }
        // The type 14 entity is inserted at index 0, which shifts every other row down by one.
        val entity = HitchMatchDriverEntity(14)
        entity.journeyCurAddress = start
        entity.journeyDesAddress = end
        orderAdapter.addData(0, entity)
    }

    /**
     * The ad view shows when an ad loads and hides on failure.
     */
    private fun loadDiscoverAd() {
        view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdFailedToLoad(errorCode: Int, failedMsg: String?) {
                view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.hide()
            }

            override fun onAdLoaded() {
                view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.show()
            }
        })?.loadAd()
    }

    /**
     * The float ad loads only when currentStatus is 0; it then shows on load and hides on failure.
     */
    private fun loadDriverFloatAd() {
        if (currentStatus == 0) {
            view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdFailedToLoad(errorCode: Int, failedMsg: String?) {
                    view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.hide()
                }

                override fun onAdLoaded() {
                    view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.show()
                }
            })?.loadAd()
        }
    }

    /**
     * Asks the advert agent for the falling red packet dialog. On failure, the spring award dialog
     * is queued on advertDialogTaskChain instead. Neither dialog is shown once the activity is
     * finishing.
     */
    private fun showRedPacketDialog() {
        val context = context ?: return
        AdvertAgent.showDialog(
            context,
            AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG,
            UbtPage(
                "driv_homepage",
                "market",
                "示例顺风车车主首页"
            ),
            Bundle().apply {
                putString("visit", "50")
                putString("scene", "3")
            },
            object : LoadDialogCallBack {
                override fun onLoadFailed(code: Int, message: String?) {
                    if (!isActivityFinish()) {
                        advertDialogTaskChain.addTask(HitchDriverSpringAwardDialog(this@HitchDriverAuthSuccessFragmentV1))
                        advertDialogTaskChain.executeOnMainThread()
                    }
                }

                override fun onLoadSuccess(operationDialog: OperationDialog) {
                    if (!isActivityFinish()) {
                        operationDialog.getActionDialog()?.show()
                    }
                }
            },
            6
        )
    }

    private fun updateAuditNotice() {
        // A change of audit status since the last call drops the stored notice container, so the
        // old notice is hidden below.
        if (lastAuditStatus != null && auditStatus != null && lastAuditStatus != auditStatus) {
            noticeContainer = null
        }
        hideNoticeView()
        lastAuditStatus = auditStatus
        // Status 4 shows the supplementary-materials notice with type 1, and 1 and 5 only clear
        // the auth tip. Any other value, null included, shows the publish card; 0 then adds an
        // in-review notice with type 2, and 2 the failure notice with type 0. Each notice is
        // stored in noticeContainer so that hideNoticeView keeps it.
        when (auditStatus) {
            4 -> {
                // The status code is passed as the tip only when isAuthTipEnabled is true;
                // otherwise -1 is passed.
                presenter.updateAuthStatus(if (presenter.isAuthTipEnabled()) 4 else -1)
                hideNoticeView()
                noticeContainer = view?.findViewById(R.id.flNoticeNew)
                val notice = MainMarketAnnounceItem()
                notice.announce = getString(R.string.hitch_driver_unsupplementary_materials_tip)
                notice.butDesc = getString(R.string.hitch_driver_supplementary_materials_rightnow)
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_MAIN_ADD_INFO)
                view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(1, notice)
            }
            1, 5 -> {
                presenter.updateAuthStatus(-1)
            }
            else -> {
                view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.show()
                presenter.updateAuthStatus(if (presenter.isAuthTipEnabled()) 0 else -1)
                if (auditStatus == 0) {
                    hideNoticeView()
                    noticeContainer = view?.findViewById(R.id.flNoticeNew)
                    val notice = MainMarketAnnounceItem()
                    notice.announce = getString(if (presenter.isSupplementaryAuthing()) R.string.hitch_driver_supplementary_materials_authing else R.string.hitch_driver_platform_authing_tip)
                    view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(2, notice)
                }
                if (auditStatus == 2) {
                    presenter.updateAuthStatus(2)
                    hideNoticeView()
                    noticeContainer = view?.findViewById(R.id.flNoticeNew)
                    val notice = MainMarketAnnounceItem()
                    notice.announce = getString(R.string.hitch_driver_auth_fail)
                    view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(0, notice)
                }
            }
        }
    }

    /**
     * Clears the presenter's selected areas and the area label. setFilterActive(true) then
     * restyles tvSort with a down arrow.
     */
    private fun resetArea() {
        presenter.setSelectedAreas(null)
        areaSelected = false
        view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
        setFilterActive(true)
    }

    /**
     * For "tab", paxTabType 0 and 1 map to the in-city and intercity labels, and any other value
     * to an empty string. For "pageEntry", entrance 6 gives "1" and any other entrance "2".
     */
    private fun buildUbtParams(): java.util.HashMap<String, String> {
        return hashMapOf(
            "tab" to when (paxTabType) {
                0 -> "市内路线"
                else -> if (paxTabType == 1) "城际路线" else ""
            },
            "pageEntry" to if (entrance == 6) "1" else "2"
        )
    }

    /**
     * Fetches the main config and shows or hides the welfare tab in both headers. Each call
     * cancels the previous job, so only the latest fetch applies. When the flag is off while tab 2
     * is selected, the nearby-passengers tab is clicked to move away from it. canShowRedPacket
     * records the flag.
     */
    private fun showWelfareTab() {
        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch {
            val config = VehicleConfigCenter.instance.fetchMainConfig()
            val redPacketFlag = config?.redPacketOrder?.flag ?: false
            val tabText = config?.redPacketOrder?.tabText ?: ""
            // Without the welfare tab, fall back to the nearby passengers filter
            if (driverHomeFilterGray && !redPacketFlag && paxTabType == 2) {
                view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.findViewById<View>(R.id.tvNearPaxClick)?.performClick()
                switchHeaderView?.findViewById<View>(R.id.tvNearPaxClick)?.performClick()
            }
            canShowRedPacket = redPacketFlag
            view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.showWelfarePaxTab(redPacketFlag, tabText)
            switchHeaderView?.showWelfarePaxTab(redPacketFlag, tabText)
        }
    }

    /**
     * Returns a scaled copy made by Bitmap.createBitmap with filtering on, wrapped as a drawable
     * with the fragment's resources.
     */
    private fun bitmapToDrawable(bitmap: Bitmap, matrix: Matrix): Drawable {
        return BitmapDrawable(resources, Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true))
    }

    /**
     * A manual refresh. It resets the presenter's tab, docks the filter bar, and then reloads by
     * paxTabType: 2 requests type 2, 0 requests a flagged match, and 1 loads the driver orders
     * with a loader.
     */
    private fun onRefreshClicked(view: View) {
        presenter.onRefreshTab(paxTabType)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_HITCH_DRIV_REFRESH, "page_id" to "driv_homepage")
        updateFilterLayout()
        isManualRefresh = true
        when (paxTabType) {
            2 -> presenter.requestMatchData(2)
            0 -> presenter.requestMatchByFlag(true)
            1 -> presenter.loadDriverOrders(showLoading = true)
        }
    }

    /**
     * These handlers take the fragment as a parameter and reach its private members through it.
     */
    companion object {
        /**
         * selectedTab values for the in-city and across-city tabs.
         */
        private const val TAB_NEAR_PAX = 0
        private const val TAB_ACROSS_PAX = 1

        /**
         * Back-to-top goes to the very top of the home, while onRestoreScrollClick returns to the
         * saved position. Both close all panels and scroll the list to its first row.
         */
        private fun onBackToTopClick(fragment: HitchDriverAuthSuccessFragmentV1, view: View?) {
            fragment.view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2HomeTop()
            fragment.hideAllFilterViews()
            fragment.view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_HITCH_DRIV_BACKTOTOP, "page_id" to "driv_homepage")
        }

        private fun onRestoreScrollClick(fragment: HitchDriverAuthSuccessFragmentV1, view: View?) {
            fragment.view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.restoreScrollPosition()
            fragment.hideAllFilterViews()
            fragment.view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
        }

        private fun onHeaderResetClick(fragment: HitchDriverAuthSuccessFragmentV1, view: View?) {
            fragment.hideAllFilterViews()
        }

        /**
         * The destination chip first closes any open sort or area panel, then toggles the current
         * tab's destination picker. For each tab the first open view found (the empty view, then
         * the pickers in order) is closed and the mask removed. When none is open, the presenter
         * loads discover data and the mask appears. Tab 2 goes no further than the closing steps.
         */
        private fun onFilterClick(fragment: HitchDriverAuthSuccessFragmentV1, view: View?) {
            fragment.scrollToTopThen()
            val v = fragment.view!!
            val sortView = v.findViewById<View>(R.id.sortView)
            if (sortView.isVisible()) {
                sortView.hide()
                fragment.updateSortVisibility(true)
            }
            val sortAcrossView = v.findViewById<View>(R.id.sortAcrossView)
            if (sortAcrossView.isVisible()) {
                sortAcrossView.hide()
                fragment.updateSortVisibility(true)
            }
            val areaView = v.findViewById<View>(R.id.acrossCityAreaView)
            if (areaView.isVisible()) {
                areaView.hide()
                // toggleBottomPanel restyles the area chip, while toggleBottomView restyles the
                // destination chip.
                fragment.toggleBottomPanel(true)
            }
            fragment.lottieView?.hide()
            when (fragment.selectedTab) {
                TAB_NEAR_PAX -> {
                    val noOrder = v.findViewById<View>(R.id.noOrderView)
                    if (noOrder.isVisible()) {
                        noOrder.hide()
                        fragment.toggleBottomView(true)
                    } else {
                        val nearDest = v.findViewById<View>(R.id.nearPaxDestinationView)
                        if (nearDest.isVisible()) {
                            nearDest.hide()
                            fragment.toggleBottomView(true)
                        } else {
                            fragment.presenter.loadDiscoverData(needUbtAcross = true)
                            fragment.toggleBottomView(false)
                        }
                    }
                    HitchV1DriverFilterUbtHelper.cityFilterBarClick("目的地")
                }
                TAB_ACROSS_PAX -> {
                    val noOrder = v.findViewById<View>(R.id.noOrderView)
                    if (noOrder.isVisible()) {
                        noOrder.hide()
                        fragment.toggleBottomView(true)
                    } else {
                        val acrossPaxDest = v.findViewById<View>(R.id.acrossPaxDestinationView)
                        if (acrossPaxDest.isVisible()) {
                            acrossPaxDest.hide()
                            fragment.toggleBottomView(true)
                        } else {
                            val acrossPaxZone = v.findViewById<View>(R.id.acrossPaxZoneView)
                            if (acrossPaxZone.isVisible()) {
                                acrossPaxZone.hide()
                                fragment.toggleBottomView(true)
                            } else {
                                val acrossCity = v.findViewById<View>(R.id.acrossCityView)
                                if (acrossCity.isVisible()) {
                                    acrossCity.hide()
                                    fragment.toggleBottomView(true)
                                } else {
                                    fragment.presenter.loadDiscoverData(needUbtAcross = true)
                                    fragment.toggleBottomView(false)
                                    // The city click is logged only when isAcrossCityGray is true.
                                    if (fragment.presenter.isAcrossCityGray()) {
                                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY)
                                    }
                                }
                            }
                        }
                    }
                    HitchV1DriverFilterUbtHelper.intercityFilterBarClick("城市")
                }
            }
        }
    }

    internal var isReady = false

    /** 是否必须选择城市 */
    private var allAreasSelected = false

    /**
     * The label tvSort shows on tab 1; an empty value means the default sort label.
     */
    private var acrossSortText: String = ""

    /**
     * Switches the filter bar to the given tab, shows and hides the views that belong to it
     * and starts the matching data load.
     */
    private fun switchFilterMode(mode: Int) {
        // sortIndex records the mode so that showMatchOrders can tell a tab change from a reload.
        sortIndex = mode
        lottieView?.hide()

        when (mode) {
            // Mode 0: the filter bar is 86dp tall, the across-city panels and area chip are
            // hidden, and the label comes from allDestinationText. With the guide showing,
            // discover data for new users is loaded. Otherwise the sort label comes from
            // cityNameText or the default, areaSelected is set, and the presenter applies the
            // in-city destination.
            0 -> { // 同城模式
                selectedTab = 0
                llSecondFilter?.show()
                sllQuickFilter?.show()
                sllFilter?.let { filter ->
                    (filter.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                        params.height = 86.dpToPxInt()
                        filter.layoutParams = params
                    }
                }

                if (isIntercityEnabled && !newUserGuide.isVisible()) {
                    rlMinDistance?.show()
                    tvMinDistance?.show()
                } else {
                    rlMinDistance?.hide()
                    tvMinDistance?.hide()
                }

                acrossPaxDestinationView.hide()
                acrossPaxZoneView.hide()
                noOrderView.hide()
                rlArea?.hide()
                tvArea?.hide()
                acrossCityView.hide()
                acrossCityAreaView.hide()
                tvDestination.text = allDestinationText
                toggleBottomView(true)

                if (newUserGuide.isVisible()) {
                    coroutine.launch {
                        presenter.loadDiscoverDataForNewUser()
                    }
                } else {
                    sortView.hide()
                    sortAcrossView.hide()
                    tvSort.text = if (cityNameText.isNullOrEmpty()) getString(R.string.hitch_match_sort_default) else cityNameText
                    divider.hide()
                    llQuickFilterCross.hide()
                    areaSelected = true

                    if (isIntercityEnabled) {
                        rlMinDistance?.show()
                        tvMinDistance?.show()
                    } else {
                        rlMinDistance?.hide()
                        tvMinDistance?.hide()
                    }

                    updateFilterLayout()
                    presenter.applyDestinationName(true, allDestinationText.orEmpty(), false)
                }

                HitchV1DriverFilterUbtHelper.cityRangeBarClick()
                HitchV1DriverFilterUbtHelper.cityFilterBarExpose()
                HitchV1DriverFilterUbtHelper.cityQuickFilterExpose()
            }
            // Mode 1: the area chip shows only when isAcrossCityGray is true and there is no
            // guide. Under isAcrossCityGray, an untouched discover-all label becomes the
            // all-cities title. Without the guide, while destinationSet is false, discover data
            // loads and toggleBottomView(false) shows the mask so that the picker opens at once.
            1 -> { // 跨城模式
                selectedTab = 1
                llSecondFilter?.show()
                sllQuickFilter?.show()
                sllFilter?.let { filter ->
                    (filter.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                        params.height = 86.dpToPxInt()
                        filter.layoutParams = params
                    }
                }

                if (presenter.isAcrossCityGray() && !newUserGuide.isVisible()) {
                    rlArea?.show()
                    tvArea?.show()
                } else {
                    rlArea?.hide()
                    tvArea?.hide()
                }

                rlMinDistance?.hide()
                tvMinDistance?.hide()

                nearPaxDestinationView.hide()
                noOrderView.hide()
                tvDestination.text = if (presenter.isAcrossCityGray() && destinationName == getString(R.string.hitch_match_discover_all)) {
                    getString(R.string.hitch_order_filter_all_city_title)
                } else destinationName
                setMoveInterrupted(false)

                if (newUserGuide.isVisible()) {
                    coroutine.launch {
                        presenter.loadDiscoverDataForNewUser()
                    }
                } else {
                    sortView.hide()
                    sortAcrossView.hide()
                    tvSort.text = if (acrossSortText.isEmpty()) getString(R.string.hitch_match_sort_default) else acrossSortText
                    divider.hide()
                    llQuickFilter.hide()
                    updateFilterLayout()
                    presenter.applyDestinationName(false, destinationName.orEmpty(), !destinationSet)
                    areaSelected = true
                    if (!destinationSet) {
                        presenter.loadDiscoverData(true)
                    }
                    toggleBottomView(destinationSet)
                }

                HitchV1DriverFilterUbtHelper.intercityRangeBarClick()
                HitchV1DriverFilterUbtHelper.intercityFilterBarExpose()
                HitchV1DriverFilterUbtHelper.intercityQuickFilterExpose()
            }
            // Mode 2: only the first-level filter stays, the bar shrinks to 50dp, every panel and
            // the mask hide, and list type 2 is requested with a RequestType2Param.
            2 -> {
                selectedTab = 2
                llSecondFilter?.hide()
                sllQuickFilter?.hide()
                sllFilter?.let { filter ->
                    (filter.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                        params.height = 50.dpToPxInt()
                        filter.layoutParams = params
                    }
                }
                bottomView?.hide()
                sortView?.hide()
                sortAcrossView?.hide()
                nearPaxDestinationView?.hide()
                acrossPaxDestinationView?.hide()
                acrossPaxZoneView?.hide()
                acrossCityView?.hide()
                acrossCityAreaView?.hide()
                noOrderView?.hide()
                presenter.requestMatchData(2, type2 = RequestType2Param())
            }
        }
    }

    private var mapZoomLevel = -1f


    private lateinit var advertBannerChainLazy: Lazy<*>

    /**
     * Rebuilds the header rows for across-city lists only. A count below 0 skips the title. A
     * count of 0 adds the empty header and the title at 0, then returns without the location card.
     * Otherwise the title goes at index count and the location card at 0, which pushes the title
     * to count + 1; with 5 rows the title ends at 6.
     */
    private fun refreshMatchHeader(count: Int) {
        orderAdapter.removeAllHeaderView()
        if (presenter.isAcrossCity()) {
            if (count >= 0) {
                if (count == 0) {
                    context?.let { ctx ->
                        orderAdapter.addHeaderView(ctx.inflateDetached(R.layout.hitch_driver_main_match_emtpy))
                    }
                    // An empty list gets only the empty header and the title, no location entry
                    addRecommendTitle(count)
                    return
                }
                addRecommendTitle(count)
            }
            addLocationEntry()
        }
    }

    /**
     * The title names the mid address's area on tab 0 and the end address on tab 1. It is inserted
     * at index count only when count is between 0 and the data size inclusive, so a count above
     * the loaded rows adds nothing.
     */
    private fun addRecommendTitle(count: Int) {
        if (selectedTab == TAB_NEAR_PAX || selectedTab == TAB_ACROSS_PAX) {
            val address = if (selectedTab == TAB_NEAR_PAX)
                presenter.getMidAddress()?.adName
            else
                presenter.getEndAddress()?.address
            val title = getString(R.string.hitch_driver_main_match_recommend_title, address ?: "")
            val entity = HitchMatchDriverEntity(13)
            entity.recommendMatchTitle = title
            if (count >= 0 && count <= orderAdapter.data.size) {
                orderAdapter.addData(count, entity)
            }
        }
    }

    /**
     * interruptMoveEvent receives the negation, so setMoveInterrupted(true) passes false to the
     * scroll view.
     */
    private fun setMoveInterrupted(interrupted: Boolean) {
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.interruptMoveEvent(!interrupted)
    }

    /**
     * Creates a driver-side prepayment order with charge type 2 for the given passenger journey,
     * then opens the payment sheet with one order line. Brief display mode is used when history
     * channels are supported. A failed response shows its message if it is non-empty. Runs only
     * while resumed, and the loader is hidden before the result is used.
     */
    private fun payBlameFee(guid: String) {
        lifecycleScope.launchWhenResumed {
            showLoading()
            val request = HitchPrePaymentOrderRequest()
            request.paySubject = "driver"
            request.chargeType = 2
            request.paxOrderGuid = guid
            val response = HitchCommonRepo.getPrePaymentOrder(request)
            hideLoading()
            if (response.isSuccess) {
                response.data?.let { data ->
                    val orderInfo = OrderInfoBean()
                    orderInfo.amount = data.amount.formatMoney()
                    orderInfo.guid = data.guid
                    orderInfo.type = "1"
                    orderInfo.businessType = "5"
                    val list = listOf(orderInfo)
                    activity?.let { ctx ->
                        val record = AllPayCoreModel("5", data.chargeType, data.amount.formatMoney(), list)
                        record.displayMode = if (data.supportHistoryPayChannel) DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL
                        HelloAllPay.createAllPay(ctx, record, PayBlameFeeResultListener(this@HitchDriverAuthSuccessFragmentV1))
                    }
                }
            } else {
                response.msg?.let { msg ->
                    if (!TextUtils.isEmpty(msg)) {
                        showMessage(msg)
                    }
                }
            }
        }
    }

    /**
     * show true closes panels: the mask hides, moves are allowed and refresh and back-to-top
     * return. false opens one: the mask shows, moves are blocked and the transient buttons hide.
     * The destination chip is then blue if the tab has a destination, with a down arrow for true
     * and an up arrow for false; tab 2 is not styled.
     */
    private fun toggleBottomView(show: Boolean) {
        if (show) {
            setMoveInterrupted(false)
            view!!.findViewById<View>(R.id.bottomView).hide()
            trackExposeWhenVisible()
        } else {
            setMoveInterrupted(true)
            view!!.findViewById<View>(R.id.bottomView).show()
            hideTransientViews()
        }
        if (context == null) return
        when (selectedTab) {
            TAB_NEAR_PAX -> if (destinationSet) highlightDestination(show) else resetDestinationStyle(show)
            TAB_ACROSS_PAX -> if (acrossDestinationSet) highlightDestination(show) else resetDestinationStyle(show)
        }
    }

    /**
     * Applies an in-city destination label, marks destinationSet, closes the picker and removes
     * the mask.
     */
    private fun showDestination2(address: String) {
        destinationSet = true
        allDestinationText = address
        view!!.findViewById<TextView>(R.id.tvDestination).text = allDestinationText
        view!!.findViewById<View>(R.id.nearPaxDestinationView).hide()
        toggleBottomView(true)
    }

    private var recommendShown = false

    /**
     * The blue destination style; z true gives the down arrow and false the up arrow.
     */
    private fun highlightDestination(z: Boolean) {
        context?.let {
            requireView().findViewById<TextView>(R.id.tvDestination).apply {
                setTextColor(getContextColor(it, R.color.hitch_color_0b82f1))
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(it, if (z) R.drawable.hitch_icon_small_arrow_selected_down else R.drawable.hitch_icon_small_arrow_selected_up),
                    null
                )
            }
        }
    }

    /**
     * The area chip closes the sort and city panels first, then toggles the area picker. With
     * allAreasSelected (the all-cities entry chosen), it shows and logs a select-city toast
     * instead of opening the picker.
     */
    private fun onAcrossCityAreaClick(view: View) {
        // ubt
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_AREA)
        scrollToTopThen()
        val sortView = requireView().findViewById<View>(R.id.sortView)
        if (sortView.isVisible()) {
            sortView.hide()
            updateSortVisibility(true)
        }
        val sortAcrossView = requireView().findViewById<View>(R.id.sortAcrossView)
        if (sortAcrossView.isVisible()) {
            sortAcrossView.hide()
            updateSortVisibility(true)
        }
        val acrossCityView = requireView().findViewById<View>(R.id.acrossCityView)
        if (acrossCityView.isVisible()) {
            acrossCityView.hide()
            toggleBottomView(true)
        }
        val noOrderView = requireView().findViewById<View>(R.id.noOrderView)
        if (noOrderView.isVisible()) {
            noOrderView.hide()
            toggleBottomPanel(true)
        } else {
            val acrossCityAreaView = requireView().findViewById<View>(R.id.acrossCityAreaView)
            if (acrossCityAreaView.isVisible()) {
                acrossCityAreaView.hide()
                toggleBottomPanel(true)
            } else if (allAreasSelected) {
                context?.let {
                    toast(it.getString(R.string.hitch_driver_main_select_city_tip))
                }
                // ubt
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_HOMEPAGE_CITY_TOAST)
            } else {
                // 第一个参数使用默认值
                presenter.loadDiscoverData(needUbtAcross = true, isArea = true)

                toggleBottomPanel(false)
            }
        }

        HitchV1DriverFilterUbtHelper.intercityFilterBarClick("区/县")
    }

    private fun showAcrossDestination(s: String) {
        destinationName = s
        requireView().findViewById<TextView>(R.id.tvDestination).text = destinationName
        toggleBottomView(true)
    }

    /**
     * The default grey destination style, with the same arrow rule as highlightDestination.
     */
    private fun resetDestinationStyle(z: Boolean) {
        context?.let {
            requireView().findViewById<TextView>(R.id.tvDestination).apply {
                setTextColor(getContextColor(it, R.color.hitch_color_242729))
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(it, if (z) R.drawable.hitch_icon_small_arrow_down else R.drawable.hitch_icon_small_arrow_up),
                    null
                )
            }
        }
    }

    /**
     * The sort chip, for tabs 0 and 1. An open sort panel closes. Otherwise every other panel
     * closes, the mask is removed, the tab's sort panel opens and tvSort gets its up arrow. Tab 2
     * does nothing.
     */
    private fun onSmartSortClick(view: View) {
        scrollToTopThen()
        if (lottieView != null) {
            lottieView?.hide()
        }
        if (selectedTab == 0) {
            // 同城
            val sortView = requireView().findViewById<View>(R.id.sortView)
            if (sortView.isVisible()) {
                sortView.hide()
                updateSortVisibility(true)
            } else {
                // hide
                requireView().findViewById<View>(R.id.noOrderView).hide()
                requireView().findViewById<View>(R.id.nearPaxDestinationView).hide()
                requireView().findViewById<View>(R.id.acrossPaxDestinationView).hide()
                requireView().findViewById<View>(R.id.acrossPaxZoneView).hide()
                requireView().findViewById<View>(R.id.acrossCityView).hide()

                // show
                toggleBottomView(true)
                toggleBottomPanel(true)
                requireView().findViewById<View>(R.id.sortView).show()
                updateSortVisibility(false)
                // ubt
                HitchV1DriverFilterUbtHelper.citySortFilterExpose()
            }
            HitchV1DriverFilterUbtHelper.cityFilterBarClick("智能排序")
        } else if (selectedTab == 1) {
            // 跨城
            val sortAcrossView = requireView().findViewById<View>(R.id.sortAcrossView)
            if (sortAcrossView.isVisible()) {
                sortAcrossView.hide()
                updateSortVisibility(true)
            } else {
                // hide
                requireView().findViewById<View>(R.id.noOrderView).hide()
                requireView().findViewById<View>(R.id.nearPaxDestinationView).hide()
                requireView().findViewById<View>(R.id.acrossPaxDestinationView).hide()
                requireView().findViewById<View>(R.id.acrossPaxZoneView).hide()
                requireView().findViewById<View>(R.id.acrossCityView).hide()
                requireView().findViewById<View>(R.id.acrossCityAreaView).hide()

                // show
                toggleBottomView(true)
                toggleBottomPanel(true)
                requireView().findViewById<View>(R.id.sortAcrossView).show()
                updateSortVisibility(false)
                // ubt
                HitchV1DriverFilterUbtHelper.intercitySortFilterExpose()
            }
            HitchV1DriverFilterUbtHelper.intercityFilterBarClick("智能排序")
        }
    }

    /**
     * Writes the label and marks the current tab's destination as set unless it equals the
     * discover-all label. On tab 2 only the text and tvSort change.
     */
    private fun updateSortLabel(s: String) {
        requireView().findViewById<TextView>(R.id.tvDestination).text = s
        val tvSort = requireView().findViewById<View>(R.id.tvSort)
        tvSort.show()
        if (selectedTab == 0) {
            allDestinationText = s
            destinationSet = s != getString(R.string.hitch_match_discover_all)
        } else if (selectedTab == 1) {
            destinationName = s
            acrossDestinationSet = s != getString(R.string.hitch_match_discover_all)
        }
        toggleBottomView(true)
    }

    /**
     * The same mask toggle as toggleBottomView, but it styles the area chip instead: blue when
     * areaSelected is true, with a down arrow when z is true.
     */
    private fun toggleBottomPanel(z: Boolean) {
        if (z) {
            // 隐藏位于下面的view
            setMoveInterrupted(false)
            requireView().findViewById<View>(R.id.bottomView).hide()
            trackExposeWhenVisible()
        } else {
            setMoveInterrupted(true)
            requireView().findViewById<View>(R.id.bottomView).show()
            hideTransientViews()
        }
        context?.let {
            view?.findViewById<TextView>(R.id.tvArea)?.also { view ->
                val resId = if (areaSelected) {
                    view.setTextColor(getContextColor(it, R.color.hitch_color_0b82f1))
                    if (z) R.drawable.hitch_icon_small_arrow_selected_down else R.drawable.hitch_icon_small_arrow_selected_up
                } else {
                    view.setTextColor(getContextColor(it, R.color.hitch_color_242729))
                    if (z) R.drawable.hitch_icon_small_arrow_down else R.drawable.hitch_icon_small_arrow_up
                }
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(it, resId), null)
            }
        }
    }

    private fun onResetFilterClick(view: View) {
        requireView().findViewById<View>(R.id.tvSort).show()
        presenter.refreshAll()
        requireView().findViewById<TextView>(R.id.tvDestination).performClick()
    }

    /**
     * Runs when the mobile number changes and drops the presenter's deferred check.
     */
    private fun onClearSearchKeyword(intent: Intent?) {
        // 还原原来的状态
        presenter.checkDeferred = null
    }

    private var auditStatusChanged = false

    /**
     * The mask toggle, followed by tvSort styling with the same flag.
     */
    private fun updateBottomPanel(visible: Boolean) {
        // Toggle bottom panel visibility
        if (visible) {
            setMoveInterrupted(false)
            val bottomView = requireView().findViewById<View>(R.id.bottomView)
            bottomView.hide()
            trackExposeWhenVisible()
        } else {
            setMoveInterrupted(true)
            val bottomView = requireView().findViewById<View>(R.id.bottomView)
            bottomView.show()
            hideTransientViews()
        }
        updateSortVisibility(visible)
    }

    /**
     * Restyles the tvSort arrow: down when visible is true, up otherwise.
     */
    private fun updateSortVisibility(visible: Boolean) {
        context?.let { ctx ->
            val filterActive: Boolean? = when (selectedTab) {
                0 -> hasAreaFilter
                1 -> hasAcrossFilter
                else -> null
            }
            if (filterActive != null) {
                if (filterActive) {
                    requireView().findViewById<TextView>(R.id.tvSort)
                        .setTextColor(getContextColor(ctx, R.color.hitch_color_0b82f1))
                    val iconRes = if (visible)
                        R.drawable.hitch_icon_small_arrow_selected_down
                    else
                        R.drawable.hitch_icon_small_arrow_selected_up
                    requireView().findViewById<TextView>(R.id.tvSort)
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, iconRes), null)
                } else {
                    requireView().findViewById<TextView>(R.id.tvSort)
                        .setTextColor(getContextColor(ctx, R.color.hitch_color_242729))
                    val iconRes = if (visible)
                        R.drawable.hitch_icon_small_arrow_down
                    else
                        R.drawable.hitch_icon_small_arrow_up
                    requireView().findViewById<TextView>(R.id.tvSort)
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, iconRes), null)
                }
            }
        }
    }

    /**
     * The min-distance chip hides itself on tab 1. On other tabs it turns blue and selects rank
     * tab 3 on the presenter. tvSort goes back to the grey default label, with an arrow matching
     * sortView's visibility. The sort radio group is cleared, sortView moves from tab 0 to 1 and
     * is reset, and hasAreaFilter is cleared.
     */
    private fun onNearestFilterClick(v: View) {
        // Handle nearest filter select
        if (selectedTab == 1) {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            return
        }
        context?.let { ctx ->
            view?.findViewById<TextView>(R.id.tvMinDistance)
                ?.setTextColor(getContextColor(ctx, R.color.hitch_color_0b82f1))
            presenter.onRankTabSelected(3, true)
            view?.findViewById<TextView>(R.id.tvSort)
                ?.setTextColor(getContextColor(ctx, R.color.hitch_color_242729))
            view?.findViewById<TextView>(R.id.tvSort)
                ?.text = getString(R.string.hitch_match_sort_default)
            val sortView = requireView().findViewById<View>(R.id.sortView)
            if (sortView.isVisible()) {
                view?.findViewById<TextView>(R.id.tvSort)
                    ?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, R.drawable.hitch_icon_small_arrow_up), null)
            } else {
                view?.findViewById<TextView>(R.id.tvSort)
                    ?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, R.drawable.hitch_icon_small_arrow_down), null)
            }
            view?.findViewById<HitchDriverMainSortView>(R.id.sortView)
                ?.findViewById<RadioGroup>(R.id.rgSort)?.clearCheck()
            val sortView2 = view?.findViewById<HitchDriverMainSortView>(R.id.sortView)
            if (sortView2?.currentTab == 0) {
                view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.currentTab = 1
            }
            view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.reset()
            hasAreaFilter = false
            bottomVisible = true
        }
        HitchV1DriverFilterUbtHelper.cityFilterBarClick("距我最近")
    }

    /**
     * Toggles the quick-filter bar's shadow and the buttons around it. When visible, it also
     * refreshes the presenter's quick filters and brings back the refresh controls unless the
     * guide is showing. authSuccessShown stores the flag for isAuthSuccessShown.
     */
    private fun updateQuickFilterBar(visible: Boolean) {
        // Refresh quick filter bar visibility
        authSuccessShown = visible
        if (visible) {
            presenter.refreshQuickFilters()
            val newUserGuide = requireView().findViewById<View>(R.id.newUserGuide)
            if (!newUserGuide.isVisible()) {
                trackExposeWhenVisible()
            }
            requireView().findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowAlpha(0.4f)
            requireView().findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowElevation(6.dpToPxInt())
            // The search view arrow is only updated when the search view is in use and
            // the entrance is not 6; state 1 when shown, 0 when hidden.
            if (useSearchView && entrance != 6) {
                switchSearchView?.setArrowState(1)
            }
        } else {
            requireView().findViewById<View>(R.id.flSnackViewNew).show()
            requireView().findViewById<View>(R.id.btnRefresh).hide()
            view?.findViewById<ImageButton>(R.id.btnBackTop)?.hide()
            requireView().findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowAlpha(0f)
            requireView().findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowElevation(0)
            if (useSearchView && entrance != 6) {
                switchSearchView?.setArrowState(0)
            }
        }
    }

    // Debounced click that passes the clicked view on
    private fun onAnchorClick(view: View) {
        runNoQuickClick { onBackToTopClick(this, view) }
    }

    // Debounced click
    private fun onDebouncedClick() {
        runNoQuickClick { refreshOrders() }
    }

    override fun onPageReady() {}

    /**
     * Slides the area detail in and the city list out, then fills the detail; moves are blocked
     * while it is shown.
     */
    override fun showAcrossPaxZone(type: Int, cityData: HitchDriverMainAddress, data: ArrayList<HitchDriverMainAddress>) {
        setMoveInterrupted(true)
        requireView().findViewById<View>(R.id.acrossPaxZoneView).slideInAfterLayout()
        requireView().findViewById<View>(R.id.acrossPaxDestinationView).slideOutLeft()
        requireView().findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView)
            .refreshData(type, cityData, data)
    }

    override fun setPublishStartAddress(type: Int, text: String) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setStartAddress(type, text)
    }

    /**
     * Stores the audit. auditStatus is updated, and auditStatusChanged set, only when the new
     * status differs from the cached one or none was cached. The result of isAuditingOrFailed goes
     * into isReceiverRegistered. The banner chain runs even when audit is null.
     */
    fun updateDriverAudit(audit: DriverAudit?) {
        // Update driver audit state
        driverAudit = audit
        audit?.let { info ->
            info.hitchAuditInfo?.let { auditInfo ->
                auditStatus?.let { cached ->
                    if (cached != auditInfo.auditStatus) {
                        auditStatusChanged = true
                        auditStatus = auditInfo.auditStatus
                    }
                } ?: run {
                    auditStatusChanged = true
                    auditStatus = auditInfo.auditStatus
                }
                isReceiverRegistered = auditInfo.isAuditingOrFailed()
            }
        }
        advertBannerTaskChain.executeOnMainThread()
    }

    override fun showMatchDriverDetail(matchInfo: MatchDriverInfo) {
        // Open driver order detail when matched
        HitchOrderDetailDriverActivity.startFromFragment(this, matchInfo, requestCode = 201)
    }

    /**
     * Loads the commission card from the dslUrl in data and passes the whole data as the map. The
     * card shows and logs its exposure on success, and hides on failure or when data is null.
     */
    override fun showFreeCommissionCard(data: FreeCommissionData?) {
        if (data != null) {
            view?.findViewById<MagicBoxLayout>(R.id.freeCommissionCard)?.apply {
                loadByUrl(data["dslUrl"] as? String, data as Map<String, Any?>,
                    MagicInfo.Builder().build(),
                    object : OnLoadStateListener {
                        override fun onLoadSuccess() {
                            this@HitchDriverAuthSuccessFragmentV1.view
                                ?.findViewById<MagicBoxLayout>(R.id.freeCommissionCard)?.show()
                            lifecycleScope.launch {
                                trackFreeCommissionExposure(data)
                            }
                        }

                        override fun onLoadFailed(code: Int, msg: String?) {
                            this@HitchDriverAuthSuccessFragmentV1.view
                                ?.findViewById<MagicBoxLayout>(R.id.freeCommissionCard)?.hide()
                        }
                    }, null)
            }
        } else {
            view?.findViewById<MagicBoxLayout>(R.id.freeCommissionCard)?.hide()
        }
    }

    // 上次筛选排序的index
    private var lastScrollIndex = 0

    /**
     * The title comes from the main config, and the in-city flag is set as commented below. A
     * numeric startTime preselects that instant in milliseconds. A pick stores the milliseconds
     * and select type "1" and caches the date.
     */
    override fun showStartTimeDialog(startTime: String?) {
        val dialog = HitchDriverPublishDateTimeDialog2.newInstance()
        dialog.setTitle(presenter.getMainConfig()?.titleConfig?.startTimeTitle.orEmpty())
        // With both addresses set, the trip counts as in-city when their city codes match.
        // Otherwise the selected city type 0 (in-city) decides.
        val isInCity = if (presenter.getStartAddress() != null && presenter.getEndAddress() != null) {
            presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode
        } else {
            // 未选择城市，那么认为是城内
            presenter.getCityType() == 0
        }
        dialog.isInCity(isInCity)
        startTime?.toLongOrNull()?.let {
            dialog.setLastSelectedDateTime(DateTime(it))
        }
        dialog.callback = { date, _ ->
            presenter.setStartTime(date.millis.toString())
            presenter.setTimeSelectType("1")
            dialog.lifecycleScope.launch { saveLastStartTime(date) }
        }
        dialog.show(childFragmentManager)
    }

    override fun onCityAddressChanged(name: String?, cityCode: String?) {
    }

    /**
     * The presenter applies an across-city destination. Both headers switch to tab 1, the area
     * chip shows and min-distance hides, and acrossDestinationSet holds only when the destination
     * is not in-city. tvSort is reset to grey only while sortAcrossView is on tab 0.
     */
    override fun showDestination(name: String, isInCity: Boolean) {
        this.selectedTab = 1
        view!!.findViewById<TextView>(R.id.tvDestination).text = name
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
        view?.findViewById<TextView>(R.id.tvArea)?.show()
        acrossDestinationSet = !isInCity
        destinationName = name
        allAreasSelected = name == getString(R.string.hitch_order_filter_all_city_title)
        toggleBottomView(true)
        switchHeaderView?.setDefaultSelected(1)
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(1)
        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
        if (view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)?.currentTab == 0) {
            context?.apply {
                view?.findViewById<TextView>(R.id.tvSort)
                    ?.setTextColor(getContextColor(R.color.hitch_color_242729))
                view?.findViewById<TextView>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.hitch_icon_small_arrow_down
                    ),
                    null
                )
            }
        }
    }

    /**
     * Fewer than 4 filters hide the in-city row. Otherwise a list cached by setQuickFilterInfos
     * takes priority. The old checkboxes are removed from the mediator before rebinding and the
     * new ones added after, so the mediator tracks only the current boxes. Each click scrolls
     * first and runs the filter action 100ms later.
     */
    override fun showQuickFilterView(quickFilterList: ArrayList<QuickFilterInfo>) {
        if (quickFilterList.size >= 4) {
            if (this.selectedTab == 0 && isAutoScroll) {
                isAutoScroll = false
                HitchV1DriverFilterUbtHelper.cityQuickFilterExpose()
            }
            // 优先使用已缓存的筛选列表
            val curQuickFilterList = this.quickFilterList ?: quickFilterList
            this.cachedQuickFilterList = true
            updateFilterLayout()
            view!!.findViewById<QuickFilterListView>(R.id.llQuickFilter).eachWithAction { index, checkBox, _ ->
                acrossViewMediator.removeButton(checkBox)
            }
            view!!.findViewById<QuickFilterListView>(R.id.llQuickFilter).initData(curQuickFilterList) { _, _, isChecked, data ->
                scrollToTopThen { CityQuickFilterClick(data, isChecked, this@HitchDriverAuthSuccessFragmentV1, curQuickFilterList)() }
            }
            view!!.findViewById<QuickFilterListView>(R.id.llQuickFilter).eachWithAction { index, checkBox, quickFilterInfo ->
                acrossViewMediator.addButton(checkBox)
                if (quickFilterInfo.type == "driverHighSpeedFee") {
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAY_HIGHWAY_FILTER_HOMEPAGE)
                }
            }
        } else {
            view!!.findViewById<View>(com.alipay.mobile.antui.R.id.divider).hide()
            view!!.findViewById<View>(R.id.llQuickFilter).hide()
        }
    }

    /**
     * Shows the city list with its side index bar and blocks moves while it is open.
     */
    override fun showAcrossCityList(data: ArrayList<HitchCityEntity>, indexList: ArrayList<String>) {
        setMoveInterrupted(true)
        view!!.findViewById<View>(R.id.acrossCityView).show()
        view!!.findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView).updateCityInfo(data)
        view!!.findViewById<SideIndexBar>(R.id.indexBar).updateIndexBar(indexList)
        HitchV1DriverFilterUbtHelper.intercityCityFilterExpose()
    }

    /**
     * Load-more appends only entries not already in the adapter, compared by equals, so pages [a,
     * b, c] and then [c, d] leave [a, b, c, d]. A fresh list hides the guide and empty view,
     * replaces the data, and scrolls to the top when the tab changed since the last list or
     * filterLoaded was set; the header rows are then rebuilt from totalCount. In both cases the
     * presenter receives the current rows.
     */
    override fun showMatchOrders(dataList: ArrayList<HitchMatchDriverEntity>, isLoadMore: Boolean, totalCount: Int) {
        if (isLoadMore) {
            val newDataList = arrayListOf<HitchMatchDriverEntity>()
            dataList.forEach {
                if (!orderAdapter.data.contains(it)) {
                    newDataList.add(it)
                }
            }
            orderAdapter.addData(newDataList)
            orderAdapter.loadMoreComplete()
        } else {
            view!!.findViewById<View>(R.id.newUserGuide).hide()
            view!!.findViewById<View>(R.id.llEmptyView).hide()
            view!!.findViewById<View>(R.id.filterRefreshLayout).show()
            view!!.findViewById<View>(R.id.tvSort).let {
                if (!it.isVisible()) {
                    view!!.findViewById<View>(R.id.tvSort).show()
                }
            }
            orderAdapter.setNewData(dataList)
            if (lastScrollIndex != sortIndex) {
                view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
            } else if (filterLoaded) {
                filterLoaded = false
                view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
            }
            lastScrollIndex = sortIndex
            refreshMatchHeader(totalCount)
        }
        presenter.updateOrderList(orderAdapter.data)
    }

    /**
     * Announcements are skipped while the stored auth status is 0. A missing value reads -1, so
     * the announcements show.
     */
    override fun showMarketAnnounce(list: List<MainMarketAnnounceItem>?) {
        context?.apply {
            if (HitchSPConfig.getSpHandle(this)
                    .getInt(HitchSPConfig.driverAuthStatusKey, -1) == 0) {
                return
            }
            showAnnounceNotice(2, list)
        }
    }

    override fun setPublishSelectTab(tab: Int) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setSelectTab(tab)
    }

    override fun setPublishEndAddress(index: Int, text: String) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setEndAddress(index, text)
    }

    /**
     * The empty-order panel, with the given text or the default. It shows the mask but, unlike the
     * pickers, leaves moves allowed.
     */
    override fun showEmptyOrder(emptyText: String) {
        setMoveInterrupted(false)
        view?.findViewById<View>(R.id.noOrderView)!!.show()
        if (emptyText.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.rlDiscoverEmptyText)?.text = emptyText
        } else {
            view?.findViewById<TextView>(R.id.rlDiscoverEmptyText)?.text =
                getString(R.string.hitch_driver_no_destination_order)
        }
        view?.findViewById<View>(R.id.bottomView)!!.show()
    }

    override fun setRecommendDestinations(destinations: List<HitchRouteAddr>) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setRecommendDestinations(destinations)
    }

    /**
     * Updates the across-city label. allAreasSelected holds for either all label,
     * acrossDestinationSet is set in every case, and the shown tab's list reloads with a loader.
     */
    override fun updateDestination(name: String) {
        view?.findViewById<TextView>(R.id.tvDestination)!!.text = name
        destinationName = name
        allAreasSelected = name == getString(R.string.hitch_order_filter_all_city_title)
                || name == getString(R.string.hitch_match_discover_all)
        acrossDestinationSet = true
        refreshOrderList(true)
    }

    /**
     * The no-order state replaces the list with the empty view. A showPublishBtn of true brings
     * the refresh controls back through trackExposeWhenVisible; false hides them.
     */
    override fun showNoOrderView(showPublishBtn: Boolean) {
        view?.findViewById<View>(R.id.newUserGuide)!!.hide()
        view?.findViewById<View>(R.id.filterRefreshLayout)!!.hide()
        view?.findViewById<ImageView>(R.id.imgEmpty)!!.setImageResource(R.drawable.hitch_icon_no_order_bg)
        view?.findViewById<TextView>(R.id.tvEmpty)!!.text = getString(R.string.hitch_driver_no_destination_order)
        view?.findViewById<View>(R.id.llEmptyView)!!.show()
        if (showPublishBtn) {
            trackExposeWhenVisible()
        } else {
            view?.findViewById<View>(R.id.btnRefresh)!!.hide()
            view?.findViewById<ImageButton>(R.id.btnBackTop)?.hide()
        }
    }

    override fun setPublishStartTime(text: String) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setStartTime(text)
    }

    override fun setNearHotAreaData(data: ArrayList<HitchDriverMainAddress>) {
        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)!!.setHotAreaData(data)
    }

    override fun showAcrossPaxDestination(data: ArrayList<HitchDriverMainAddress>) {
        setMoveInterrupted(true)
        view?.findViewById<View>(R.id.acrossPaxDestinationView)!!.show()
        view?.findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView)!!.setCityData(data)
        view?.findViewById<View>(R.id.bottomView)!!.show()
        HitchV1DriverFilterUbtHelper.intercityCityFilterExpose()
    }

    override fun showAcrossCityArea(data: ArrayList<HitchDriverMainAddress>) {
        setMoveInterrupted(true)
        view?.findViewById<View>(R.id.acrossCityAreaView)!!.show()
        view?.findViewById<HitchDriverAcrossPaxAreaView>(R.id.acrossCityAreaView)!!.updateData(data)
        HitchV1DriverFilterUbtHelper.intercityCityCountyFilterExpose()
    }

    /**
     * Opens the in-city destination picker with its zones and the mask, and blocks moves.
     */
    override fun showNearPaxDestination(data: ArrayList<HitchDriverMainAddress>) {
        lastPageIndex = -1
        setMoveInterrupted(true)
        view?.findViewById<View>(R.id.nearPaxDestinationView)!!.show()
        view?.findViewById<View>(R.id.bottomView)!!.show()
        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)!!.setZoneData(data)
        HitchV1DriverFilterUbtHelper.cityDestinationFilterExpose("目的地弹窗")
    }

    /**
     * Restores a saved filter. The tab comes from first (0 or 1), and updateSortLabel sets the
     * label and that tab's flag. The area chip hides, and min-distance shows only for tab 0 with
     * isIntercityEnabled true and no guide.
     */
    override fun updateSelectedFilter(first: Boolean, name: String) {
        selectedTab = if (first) 0 else 1
        updateSortLabel(name)
        switchHeaderView?.setDefaultSelected(if (first) 0 else 1)
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(if (first) 0 else 1)
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.hide()
        view?.findViewById<TextView>(R.id.tvArea)?.hide()

        if (isIntercityEnabled && first && !view?.findViewById<View>(R.id.newUserGuide)!!.isVisible()) {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            if (!first && view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)?.currentTab == 0) {
                context?.let {
                    view?.findViewById<TextView>(R.id.tvSort)?.setTextColor(it.getContextColor(R.color.hitch_color_242729))
                    view?.findViewById<TextView>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(it, R.drawable.hitch_icon_small_arrow_down),
                        null
                    )
                }
            }
        }
    }

    /**
     * Each banner goes at its own index when that index is between 0 and the data size inclusive
     * and the row there is not already type 12. Banners are inserted in list order, so each index
     * is read after the earlier inserts; banners at 2 and 5 in 10 rows end at 2 and 5.
     */
    override fun addBannerEntities(entityList: List<HitchMatchDriverEntity>) {
        for (bannerEntity in entityList) {
            bannerEntity.bannerInfo?.let {
                if (it.index < 0 || it.index > orderAdapter.data.size) return@let
                // skip when a banner item already sits at that position
                if (orderAdapter.data.getOrNull(it.index)?.itemType == 12) return@let
                orderAdapter.addData(it.index, bannerEntity)
            }
        }
    }

    override fun loadData() {

    }

    /**
     * The error state, applied once resumed: the failure image with the server text or a default.
     * An old user keeps the refresh button; a new user loses both refresh and back-to-top.
     */
    override fun onServerError(isOldUser: Boolean, errorMsg: String) {
        lifecycleScope.launchWhenResumed {
            view?.findViewById<View>(R.id.newUserGuide)?.hide()
            view?.findViewById<FrameLayout>(R.id.filterRefreshLayout)?.hide()
            view?.findViewById<ImageView>(R.id.imgEmpty)?.setImageResource(R.drawable.hitch_icon_driver_main_match_load_order_failed_bg)
            view?.findViewById<TextView>(R.id.tvEmpty)?.run {
                if (errorMsg.isNotEmpty()) {
                    text = errorMsg
                }
                else {
                    text = getString(R.string.hitch_match_drivers_orders_failed)
                }
            }
            view?.findViewById<LinearLayout>(R.id.llEmptyView)?.show()
            if (isOldUser) {
                refreshContent()
            } else {
                view?.findViewById<View>(R.id.btnRefresh)!!.hide()
                view?.findViewById<ImageButton>(R.id.btnBackTop)?.hide()
            }
        }
    }

    /**
     * Controls the min-distance chip and hides sortView's distance option; its value is fixed
     * after the first read.
     */
    val isIntercityEnabled: Boolean by lazy { DriverHomeFilterGray() }

    private var isAtTop = false

    // Whether touches of unknown tool type are swallowed (A/B test).
    private var touchCheckEnabled = false

    private var hideQuickFilterListWhenRefresh = false

    override fun getContentViewId(): Int = R.layout.hitch_fragment_driver_auth_success_v1

    val listType: Int
        get() {
            return selectedTab
        }

    override fun getPageSource(): Int {
        return pageSource
    }

    override fun getPageType(): Int = 2

    /**
     * Guide mode for a new user. The list, loader, sort and distance chips hide, the filter bar
     * floats through setupFilterViews, and the guide grid is filled. Several handlers check
     * newUserGuide's visibility and leave the chips alone while it shows.
     */
    override fun showUserGuideAddresses(data: ArrayList<HitchDriverMainAddress>) {
        llLoading.gone()
        tvSort.gone()
        rlArea?.gone()
        tvArea?.gone()
        filterRefreshLayout.gone()
        setupFilterViews()
        newUserGuide.visible()
        rlMinDistance?.gone()
        tvMinDistance?.gone()
        hideTransientViews()
        userGuideAddrAdapter.setNewData(data)
    }

    /**
     * The cross-city version of showQuickFilterView. It prefers quickFilterList2, sets
     * filterAnimating so that updateFilterLayout may show the row on tab 1, and swaps the
     * mediator's checkboxes the same way.
     */
    override fun showQuickFilterCrossView(quickFilterCrossList: ArrayList<QuickFilterInfo>) {
        if (quickFilterCrossList.size >= 4) {
            if (selectedTab == 1 && isAtTop) {
                isAtTop = false
                HitchV1DriverFilterUbtHelper.intercityQuickFilterExpose()
            }
            val cacheList = quickFilterList2 ?: quickFilterCrossList
            filterAnimating = true
            updateFilterLayout()
            llQuickFilterCross.eachWithAction { _, box, _ ->
                acrossViewMediator.removeButton(box)
            }
            llQuickFilterCross.initData(cacheList) { _, _, checked, quickFilterInfo ->
                scrollToTopThen {
                    IntercityQuickFilterClick(quickFilterInfo, checked, this@HitchDriverAuthSuccessFragmentV1, cacheList)()
                }
            }
            llQuickFilterCross.eachWithAction { _, box, info ->
                acrossViewMediator.addButton(box)
                if (info.type == "driverHighSpeedFee") {
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAY_HIGHWAY_FILTER_HOMEPAGE)
                }
            }
        } else {
            divider.gone()
            llQuickFilterCross.gone()
        }

    }

    override fun bindListeners() {}

    /**
     * Registers with the event bus and the mobile-change receiver, starts page load timing
     * (finished on the first resume), and observes the bargain LiveData for the entry badge and
     * the dialog flag. onDestroy undoes the event bus, receiver and listener registrations.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        register(this)
        HuskyAPM.pageLoadStartTime(this)
        lifecycleScope.launchWhenResumed {
            HuskyAPM.pageLoadFinishTime(this@HitchDriverAuthSuccessFragmentV1)
        }
        HitchDriverMainFragmentManager.trackHomeExpose()
        HitchDriverMainFragmentManager.preload()
        changeMobileReceiver.setOnMobileChangeListener {
            onClearSearchKeyword(it)
        }
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(changeMobileReceiver, IntentFilter("com.talrelia.mobile.change"))
        }
        // Both observers are bound to this fragment's lifecycle. A true dialog flag shows the fare
        // dialog once the fragment is resumed.
        HitchDriverDiscussFareManager.bargainListLiveData.observe(this, {
            HitchDriverDiscussFareManager.updateBargainBadge(it, clDiscussEntrance, tvDiscussPaxNum
                    , vRedPoint)
        })
        HitchDriverDiscussFareManager.dialogVisible.observe(this, {
            if (it == true) {
                lifecycleScope.launchWhenResumed {
                    showDiscussFareIfNeeded(this@HitchDriverAuthSuccessFragmentV1)
                }
            }
        })
        context?.run {
            lastLocationPermissionState = DriverLocalPermissionDelegate.getCurrentLocationPermissionCode(this)
        }
    }

    /**
     * Only a RESULT_OK from the order detail (201) with error_type 1 reloads. The page size is
     * (getSourceType() - 1) × 10, replaced by 10 when it exceeds the configured
     * pickOrderListMaxSize (20 if unset) or is 0 or less. Source 3 gives 20, source 4 gives 30 and
     * so 10, source 1 gives 0 and so 10. Tab 1 requests type 3, and tabs 0 and 2 type 2.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            201 -> if (data.getIntExtraOrDefault(
                    "error_type",
                    -1
                ) == 1
            ) {
                showLoading()
                context?.let { ctx ->
                    val realPagingNumber =
                        ((presenter.getSourceType() - 1) * 10).let {
                            if (it > (MainConfigMgr.getCachedMainConfig(ctx)?.pickOrderListMaxSize
                                    ?: 20)
                            ) 10 else it
                        }.let { if (it <= 0) 10 else it }
                    when (selectedTab) {
                        0 -> 2
                        1 -> 3
                        2 -> 2
                        else -> null
                    }?.let {
                        presenter.requestMatchData(
                            it,
                            itemX = realPagingNumber
                        )
                    }
                }
            }
            else -> {
                //do nothing
            }
        }
    }

    /**
     * Undoes onCreate's registrations, removes the location listener, drops queued handler work
     * and stops the mediator's timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregister(this)
        changeMobileReceiver.setOnMobileChangeListener(null)
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(changeMobileReceiver)
        }
        LocationManager.getInstance().removeLocationChangedListener(locationChangedListener)
        handler.removeCallbacksAndMessages(null)
        acrossViewMediator.stopTimer()
    }

    /**
     * Publishes automatically only once per top-search tap: the preference flag set in
     * onClickSearch is cleared before publishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AutoPublishEvent) {
        if (HitchSPConfig.instance.getDefaultSpHandle()
                .getBoolean(HitchSPConfig.instance.publishByClickTopSearchViewKey)
        ) {
            HitchSPConfig.instance.getDefaultSpHandle()
                .putBoolean(HitchSPConfig.instance.publishByClickTopSearchViewKey, false)
            presenter.onAutoPublish(event.autoPublishData)
        }
    }

    /**
     * Refreshes the in-progress orders for the passenger and order of a detail screen that has
     * closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DriverOrderDetailCloseEvent) {
        orderInProgressVM.onRefresh(
            event.passengerId, event.paxOrderId
        )
    }

    private var resumeRefreshPending = false

    private var locationPermissionState = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchDriverPublishAddressEvent) {
        if (event.selectedIndex != getStableId()) return

        event.startAddress?.let {
            presenter.onStartLocationResult(2, it)
            presenter.setOrderType("2")
            // The search type depends on the current end code and on whether both ends share a city
            when (presenter.getEndCode()) {
                "1", "2" -> presenter.setSearchType(if (presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode) "1" else "2")
                "3", "4" -> presenter.setSearchType(if (presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode) "3" else "4")
                "5" -> {
                    if (presenter.isAuditShown()) {
                        presenter.setSearchType(if (presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode) "3" else "4")
                    } else {
                        presenter.setSearchType(if (presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode) "1" else "2")
                    }
                }
            }
            lifecycleScope.launch {
                saveLastStartAddress(it, this@HitchDriverAuthSuccessFragmentV1)
            }
        }

        event.endAddress?.let {
            presenter.setDestinationAddress(it)
            presenter.setSearchType(
                if (presenter.getStartAddress() != null) {
                    if (presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode) "3" else "4"
                } else {
                    "5"
                }
            )
            presenter.setOrderLoading(true)
            lifecycleScope.launch {
                saveLastEndAddress(it, this@HitchDriverAuthSuccessFragmentV1)
            }
        }

        if (presenter.getStartAddress() != null && presenter.getEndAddress() != null) {
            val currentTabId = presenter.getCityType()
            if (presenter.getStartAddress()?.cityCode != presenter.getEndAddress()?.cityCode) {
                // setLoadEnabled(false) is called only when the tab actually changes.
                if (currentTabId != 1) presenter.setLoadEnabled(false)
                presenter.onPageChanged(1)
                setPublishSelectTab(1)
                // For cross-city trips longer than driverDestMileageLimit kilometres, the start
                // time picker opens. With a limit of 300, a line of 350000 metres exceeds the
                // 300000 threshold and opens it.
                val limit = presenter.getMainConfig()?.driverDestMileageLimit
                if (limit != null) {
                    // Straight-line distance in metres between the event's two addresses. Missing
                    // or malformed coordinates count as 0.0.
                    val startGaoDeLatLng = (event.endAddress?.lat?.toDoubleOrNull() ?: 0.0) to (event.endAddress?.lon?.toDoubleOrNull() ?: 0.0)
                    val endGaoDeLatLng = (event.startAddress?.lat?.toDoubleOrNull() ?: 0.0) to (event.startAddress?.lon?.toDoubleOrNull() ?: 0.0)
                    val line = AMapUtils.calculateLineDistance(LatLng(startGaoDeLatLng.first, startGaoDeLatLng.second), LatLng(endGaoDeLatLng.first, endGaoDeLatLng.second))
                    // Ask for a start time when the route is longer than the configured limit (km)
                    if (line > limit * 1000) {
                        val key = HitchSPConfig.driverLastStartTimeKey()
                        val json = HitchSPConfig.getDefaultSpHandle().getString(key)
                        val cache = JsonWrapper.fromJson(json ?: "", HitchDriverSuccessPresenterImplV1.LastStartTimeCache::class.java)
                        // The picker opens at the presenter's earliest start time, unless a cached
                        // time exists and still passes isStartTimeCacheValid.
                        if (cache == null || !presenter.isStartTimeCacheValid(cache)) {
                            showStartTimeDialog(presenter.getEarliestStartTime(presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode).millis.toString())
                        }
                    }
                }
            } else {
                if (currentTabId != 0) presenter.setLoadEnabled(false)
                presenter.onPageChanged(0)
                setPublishSelectTab(0)
            }
        }
    }

    /**
     * A pushed order that contains the journey stored in cityName clears it and sets
     * announceVisible and filterLoadedM. presenter.stopOrderInProgress runs for every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        if (!cityName.isNullOrEmpty()) event.orderDetail.paxJourneys.forEach {
            if (it.passengerJourneyGuid == cityName) {
                cityName = ""
                announceVisible = true
                filterLoadedM = true
            }
        }
        presenter.stopOrderInProgress()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerificationCodeEvent) {
        presenter.setCheckDeferred(null)
    }

    /**
     * If the top filter container was visible, it is swapped for alternateView, and isAnimating
     * records this so that the next show can undo it. Also removes the location listener and stops
     * the presenter timer.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        destinationContainerView?.let {
            if (it.visibility == View.VISIBLE) {
                it.setVisibleOrGone(false)
                alternateView?.setVisibleOrGone(true)
                isAnimating = true
            }
        }
        acrossPaxDestinationShown = false
        isLocationGranted = true
        LocationManager.getInstance().removeLocationChangedListener(locationChangedListener)
        presenter.getTimer().stop()
    }

    /**
     * The steps before the isShown check run on every show: restoring the top container, the task
     * center, the background, the welfare tab and the location listener. Everything after it runs
     * only when the fragment is not already shown.
     */
    override fun onFragmentShow() {
        HitchV1DriverFilterUbtHelper.initPageEntry(getPageType())

        destinationContainerView?.let {
            if (it.visibility == View.GONE && isAnimating) {
                it.setVisibleOrGone(true)
                alternateView?.setVisibleOrGone(false)
                isAnimating = false
            }
        }

        loadTaskCenter()
        acrossPaxDestinationShown = true
        switchTabBackground()
        showWelfareTab()
        LocationManager.getInstance().addLocationChangedListener(locationChangedListener)
        if (isShown()) return
        super.onFragmentShow()

        context?.let {
            val denied = !VehiclePermissionDelegate.hasLocationPermission(it)
            val granted = DriverLocalPermissionDelegate.hasBackgroundLocationPermission(it)
            // loc_set is "1" with background location permission, "2" with location permission but
            // not background, and "3" with no location permission.
            val locSet = when {
                granted -> "1"
                !denied -> "2"
                else -> "3"
            }
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HOME_DRIVER, "loc_set" to locSet)
            // The location permission prompt runs only on the first show of this instance.
            if (isFirstShow) {
                isFirstShow = false
                checkDriverLocalPermission()
            }
            if (resumeRefreshPending) {
                resumeRefreshPending = false
                lifecycleScope.launchWhenResumed {
                    refreshOnShow()
                }
            }
        }

        val userId = DBAccessor.getInstance().getUserAccessor().getUserId() ?: ""
        if (getPageType() == 6 && (!isLogin() || areaName != userId)) {
            presenter.resetState()
            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2Top()
            showNormalState()
            val tvSort = view?.findViewById<View>(R.id.tvSort)!!
            if (!tvSort.isVisible()) {
                tvSort.show()
            }
            presenter.reset(false)
        }
        if (presenter.isAcrossCityGray()) {
            resetArea()
        }

        hideAllFilterViews()
        areaName = userId
        cityName = ""
        // Each fresh show fetches the audit status again and restarts the presenter timer that
        // onFragmentHide stopped.
        requestDriverAuthStatus()
        presenter.getTimer().start()


        HitchDriverDiscussFareManager.bargainListLiveData.value?.let { bargainData ->
            if (bargainData.totalBargainCount?.let { it > 0 } == true) {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_DRIV_BARGAIN_ENTRY,
                    "bargain_num" to (bargainData.totalBargainCount ?: 0).toString(),
                    "is_notice" to (bargainData.redPoint ?: false).toString()
                )
            }
        }

        // Locate again once the local location permission state has changed since the last show
        context?.let { context ->
            if (DriverLocalPermissionDelegate.isHitGrey()
                && DriverLocalPermissionDelegate.getCurrentLocationPermissionCode(context) != locationPermissionState
                && DriverLocalPermissionDelegate.hasLocationPermission(context)
            ) {
                // The new code is stored before locating, so later shows with the same permission
                // state skip this block. A successful fix runs presenter.init again; a failure
                // does nothing.
                locationPermissionState = DriverLocalPermissionDelegate.getCurrentLocationPermissionCode(context)
                LocationManager.getInstance().getOnceLocation(context, object : LocationListener {
                    override fun onLocationSuccess(aMapLocation: AMapLocation?) {
                        presenter.init()
                    }

                    override fun onLocationFail(errorCode: Int, errorInfo: String?) {

                    }
                })
            }
        }

    }

    override fun onPause() {
        super.onPause()
        isMapLoaded = false
        if (getPageType() == 6) {
            context?.let { HLMessagePusher.getInstance().unregisterReceiver(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        isMapLoaded = true
        if (getPageType() == 6) {
            HLMessagePusher.getInstance().receiveMessage(this as BaseFragment, "ridehail://driver.example/app_driver_tab_hitch")
        }
        // Rebinds every row on resume.
        orderAdapter.notifyDataSetChanged()
    }

    private var firstFetchOrderList = true

    private val presenterDriverDiscover by lazy { presenter }

    private val viewModel by lazy { orderInProgressVM }

    private var launchedWhenResume = false

    //为true时跳过下一次加载动画
    private var skipNextLoading = false

    private var initFragmentSelected: Boolean = false

    // Scrolling the list up brings the float ad back; scrolling down tucks it away.
    private fun onScrolledUp() {
        isScrolling = false
        view?.findViewById<View>(R.id.driverFloatView)?.visibility = View.VISIBLE
    }

    private fun onScrolledDown() {
        isScrolling = true
        view?.findViewById<View>(R.id.driverFloatView)?.visibility = View.INVISIBLE
    }

    // With the touch check on, a touch of unknown tool type is swallowed.
    private fun isFingerTouch(v: View, event: MotionEvent): Boolean =
        touchCheckEnabled && event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN

    // The city list sorts by something other than the nearest distance.
    private fun setSortEnabled(enabled: Boolean) {
        bottomVisible = enabled
    }

    // An across-city sort is chosen, so tvSort shows the across filter as active.
    private fun setAcrossSortSelected(selected: Boolean) {
        hasAcrossFilter = selected
    }

    private fun setIntercityDestination(name: String) = showAcrossDestination(name)

    private fun getCityTitle(): String = destinationName.orEmpty()

    private fun onAcrossCitySelected() = hideAcrossPaxDestination()

    private fun setAcrossCityAreaVisible(visible: Boolean) {
        isAcrossShowing = visible
        view?.findViewById<View>(R.id.rlArea)?.setVisibleOrGone(visible)
    }

    private fun resetUserGuide() = resetRefreshSpinner()

    private fun setFilterPanelActive(active: Boolean) {
        isHeaderCollapsed = active
    }

    private fun getSortContainerView(): View? = view?.findViewById(R.id.sllFilter)

    private fun refreshMainView() = showMatchingState()

    private fun updateDriverHome() = updateAuditNotice()

    // Audit status 1 is a passed audit.
    private fun isDriverAuthed(): Boolean = auditStatus == 1

    private fun setIntercityEnabled(enabled: Boolean) = setMoveInterrupted(!enabled)

    private fun setFilterVisible(visible: Boolean) = toggleBottomView(visible)

    private fun setFilterActive(active: Boolean) = updateSortVisibility(active)

    // Reloads the list of the shown tab: type 3 across cities, type 2 otherwise.
    private fun refreshOrderList(showLoading: Boolean) {
        presenter.requestMatchData(if (selectedTab == TAB_ACROSS_PAX) 3 else 2, showLoading = showLoading)
    }

    // An old user may retry a failed load with the refresh button.
    private fun refreshContent() {
        view?.findViewById<View>(R.id.btnRefresh)?.show()
    }

    /**
     * Runs on a show when resumeRefreshPending was set: it reloads the list without a loader and
     * refreshes the in-progress data.
     */
    private fun refreshOnShow() {
        refreshOrderList(false)
        orderInProgressVM.refresh()
    }

    // Reads the home's grey flags ahead of the first list; the platform home (entrance 6) has
    // read them already.
    private fun preload(entranceType: Int) {
        if (entranceType != 6) HitchDriverMainFragmentManager.preload()
    }

    private fun reportDriverPageSource() = updatePageSource()

    private fun initDefaults() {
        initPresenter()
        initCreditDialog()
    }

    internal fun setAnnounceVisible(visible: Boolean) {
        announceVisible = visible
    }

    // The journey whose order card was tapped, until a pushed order holds it.
    internal fun setZoneName(journeyId: String) {
        cityName = journeyId
    }

    internal fun updatePaxTab(type: Int) {
        paxTabType = type
    }

    /**
     * Caches the quick filters for the shown tab; showQuickFilterView and showQuickFilterCrossView
     * then use the cached list instead of the presenter's.
     */
    internal fun setQuickFilterInfos(list: ArrayList<QuickFilterInfo>) {
        if (selectedTab == TAB_ACROSS_PAX) quickFilterList2 = list else quickFilterList = list
    }

    /**
     * Reads the audit, entrance and status arguments, then builds the page in a fixed order. The
     * presenter is attached, views are set up and listeners bound, the page source is reported,
     * and the presenter and credit dialog start. Ads and the task center load, the audit is
     * applied, and the dialog chain and red packet dialog run. getInt gives 0 for a missing key,
     * and null only when there are no arguments.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        driverAudit = arguments?.getSerializable("key_eco_driver_auth_result_data") as? DriverAudit

        //页面来源
        entranceType = arguments?.getInt("key_eco_driver_entrance_data")

        auditStatus = arguments?.getInt("key_eco_driver_auth_status_data")

        preload(entranceType ?: 1)

        HitchV1DriverFilterUbtHelper.initPageEntry(entrance)

        setPresenter(presenter)
        setupViews(view)
        initListener()
        reportDriverPageSource()
        initDefaults()
        loadMarketingAds()
        loadDiscoverAd()
        loadDriverFloatAd()

        loadTaskCenter()

        updateDriverAudit(driverAudit)
        advertDialogTaskChain.executeOnMainThread()
        showRedPacketDialog()
        // Callbacks of the order-in-progress card; most of them wait until the fragment is
        // resumed.
        getView()?.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)?.apply {

            iOrderInProgressClickLister = (object : HitchDriverOrderInProgressView.IOrderInProgressClickLister {
                override fun onBlameOrderClick(info: PaxOrder, view: HMUIItineraryCardView) {
                    payBlameFee(info.passengerJourneyGuid)
                }

                override fun onCallPhone(info: PaxOrder, view: HMUIItineraryCardView) {
                    lifecycleScope.launchWhenResumed {
                        this@HitchDriverAuthSuccessFragmentV1.onCallPhone(info)
                    }
                }

                override fun onDriverOrderClick(
                    info: HitchDriverOrderInProgressInfo,
                    view: HMUIItineraryCardView
                ) {
                    // Logs the tap with city type "1" for equal city codes (otherwise "2") and
                    // whether a recommended order exists, then opens the temporary match screen
                    // for the journey and tells the ViewModel which journey was clicked.
                    activity?.let {
                        val ubt = HitchUbt
                        ubt.trackClick(
                            HitchClickUbtLogValues.CLICK_HITCH_DRIV_CREATE_JOURNEY_PENDING,
                            "user_new_id" to (DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: ""),
                            "city_type" to if (info.startPosition.cityCode == info.endPosition.cityCode) "1" else "2",
                            "recommend_order" to if (info.reCommendPaxOrder == null) "0" else "1",
                        )

                        HitchMatchDriverActivity.startTempMatch(
                            it,
                            info.driverJourneyGuid,
                            sourceType = if (pageSource == 6) "1" else "2"
                        )
                        mHitchDriverAuthSuccessVM.onJourneyClicked(info.driverJourneyGuid)
                    }
                }

                override fun onPaxOrderClick(
                    info: PaxOrder,
                    view: HMUIItineraryCardView,
                    hasPackageExpressOrder: Boolean
                ) {
                    lifecycleScope.launchWhenResumed {
                        this@HitchDriverAuthSuccessFragmentV1.onPaxOrderClick(info, hasPackageExpressOrder)
                    }
                }

                override fun onRecommendPaxOrderClick(
                    info: HitchDriverOrderInProgressInfo,
                    view: HMUIItineraryCardView
                ) {
                    info.reCommendPaxOrder?.let {
                        lifecycleScope.launchWhenResumed {
                            this@HitchDriverAuthSuccessFragmentV1.onRecommendPaxOrderClick(it, info, view)
                        }
                    }
                }

            })
        }

        // The marquee bar turns only while the list is non-empty, and stops turning and hides when
        // the list empties.
        orderInProgressVM.getListData().observe(this, Observer { info ->
            view?.findViewById<HitchMarqueeTipBar>(R.id.marqueeTipBar)?.let { bar ->
                if (info.isEmpty()) {
                    bar.visibility = View.GONE
                    bar.cancelTurning()
                } else {
                    bar.visibility = View.VISIBLE
                    bar.startTurning(info)
                }
            }
        })
        orderInProgressVM.getOrderData().observe(this, Observer { info ->
            if (info.isEmpty()) {
                getView()?.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)?.visibility =
                    View.GONE

            } else {
                getView()?.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)?.let {
                    it.visibility = View.VISIBLE
                    it.refreshOrderInProgress(info)
                }
            }
        })

        // Reads the touch check A/B result once resumed. The pointerCount guard ensures
        // getToolType(0) is never called on an event that has no pointers.
        lifecycleScope.launchWhenResumed {
            val testResult = HitchABTestManager2.getAbTestResult("202208111342216814", "202208111342365431")
            touchCheckEnabled = TextUtils.equals(testResult.versionID, "202208111342365947")
            getView()?.findViewById<SecurityRelativeLayout>(R.id.securityRelativeLayout)?.mOnTouchListener = View.OnTouchListener { _, ev ->
                //开启校验时拦截工具类型未知的触摸事件,否则在抬起或取消时上报触摸坐标
                if (touchCheckEnabled && (ev?.pointerCount ?: 0) > 0 && ev?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
                    true
                } else {
                    if (ev != null && (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL)) {
                        presenter.updateLocation(ev.x, ev.y)
                    }
                    false
                }
            }
        }
    }

    /**
     * Resets every filter flag and label to its default. On tab 1, the label is the all-cities
     * title when useAllCityTitle is true. The sort views and pickers are reset and all panels
     * closed.
     */
    override fun setDestinationAll() {
        allDestinationText = getString(R.string.hitch_match_discover_all)
        destinationName = if (presenter.useAllCityTitle()) {
            getString(R.string.hitch_order_filter_all_city_title)
        } else {
            getString(R.string.hitch_match_discover_all)
        }
        cityNameText = getString(R.string.hitch_match_sort_default)
        acrossDestinationText = getString(R.string.hitch_match_sort_default)
        destinationSet = false
        acrossDestinationSet = false
        hasAreaFilter = false
        hasAcrossFilter = false
        areaSelected = false

        // Every box matches, so all quick filters are cleared without triggering a new selection
        // action.
        getView()?.findViewById<QuickFilterListView>(R.id.llQuickFilter)?.changeToUnselected(DestinationAllFilter)
        getView()?.findViewById<QuickFilterListView>(R.id.llQuickFilterCross)?.changeToUnselected(DestinationAllFilterAlt)

        getView()?.findViewById<TextView>(R.id.tvDestination)?.text = when(selectedTab){
            0 -> allDestinationText
            1 -> destinationName
            else -> ""
        }
        getView()?.findViewById<TextView>(R.id.tvSort)?.text = getString(R.string.hitch_match_sort_default)

        getView()?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)

        getView()?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.reset()
        getView()?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)?.reset()
        getView()?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)?.reset()
        getView()?.findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView)?.reset()
        hideAllFilterViews()
    }

    /**
     * skipNextLoading swallows a single loader. The inline loader replaces the list only when no
     * rows are loaded and neither the empty view nor the guide is showing.
     */
    override fun showLoadingState() {
        if (skipNextLoading) {
            skipNextLoading = false
        } else {
            showLoading()
        }
        getView()?.findViewById<View>(R.id.llEmptyView)?.let {
            if (!it.isVisible()) {
                if (!getView()?.findViewById<View>(R.id.newUserGuide)?.isVisible()!! && orderAdapter.data.isEmpty()) {
                    getView()?.findViewById<View>(R.id.llLoading)?.show()
                    getView()?.findViewById<View>(R.id.filterRefreshLayout)?.hide()
                }
            }
        }
    }

    override fun finishLoadMore() {
        orderAdapter.loadMoreEnd()
    }

    override fun hideMatchLoading() {
        lifecycleScope.launch {
            hideLoading()
            getView()?.findViewById<LinearLayout>(R.id.llLoading)?.let { it.hide() }
        }
    }

    /**
     * Entries whose orderInfo or journeyId is null are skipped. The result keeps adapter order
     * but can be shorter than the adapter data, e.g. 5 rows with 2 null ids give 3 ids.
     */
    override fun getJourneyIds(): List<String> {
        return if (orderAdapter.data.isEmpty()) {
            emptyList()
        } else {
            val arrayList = mutableListOf<String>()
            orderAdapter.data.forEach {
                val info = it.orderInfo
                info?.journeyId?.let { it1 ->
                    arrayList.add(it1)
                }
            }
            arrayList
        }
    }

    override fun resetHeaderSelection() {
        switchHeaderView?.setDefaultSelected(0)
        getView()?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(0)

    }

    override fun showEmptyState() {
        getView()?.findViewById<View>(R.id.tvSort)?.show()
        getView()?.findViewById<View>(R.id.newUserGuide)?.hide()
        trackExposeWhenVisible()
    }

    override fun isPaxFilterEnabled(): Boolean {
        return isIntercityEnabled
    }

    override fun isAuthSuccessShown(): Boolean {
        return authSuccessShown
    }

    /**
     * The instance's hashCode, which the publish address event handler compares with
     * HitchDriverPublishAddressEvent.selectedIndex.
     */
    override fun getStableId(): Int {
        return hashCode()
    }

    private var cityIndexList: List<String> = emptyList()

    override fun showHomeGrid(data: HitchDriverHomPageGridData?) {}

    override fun showCommonAddress(data: HitchCommonAddressDslInfo?) {}

    override fun showRecentAddresses(data: ArrayList<HitchDriverMainAddress>) = showUserGuideAddresses(data)

    override fun showSearchResults(data: ArrayList<HitchDriverMainAddress>) = showUserGuideAddresses(data)

    override fun showFavoriteAddresses(data: ArrayList<HitchDriverMainAddress>) = showUserGuideAddresses(data)

    override fun showOftenAddresses(data: ArrayList<HitchDriverMainAddress>) = showUserGuideAddresses(data)

    override fun showHistoryAddresses(data: ArrayList<HitchDriverMainAddress>) = showUserGuideAddresses(data)

    /**
     * The first visible row, or 0 when the list has no LinearLayoutManager.
     */
    override fun getListPosition(): Int {
        val layoutManager = view?.findViewById<RecyclerView>(R.id.rvMatchOrders)?.layoutManager as? LinearLayoutManager
        return layoutManager?.findFirstVisibleItemPosition() ?: 0
    }

    override fun showMatchDriver(matchInfo: MatchDriverInfo) = showMatchDriverDetail(matchInfo)

    override fun showNearbyTip(isNear: Boolean, text: String) {
        if (isNear && text.isNotEmpty()) showTips(text)
    }

    override fun showAcrossCityHistory(name: String, needClear: Boolean) {
        acrossDestinationText = if (needClear) null else name
    }

    override fun scrollToCity(firstPosition: Int, cityData: HitchDriverMainAddress, data: ArrayList<HitchDriverMainAddress>) =
        showAcrossPaxZone(firstPosition, cityData, data)

    override fun showQuickFilterCross(quickFilterCrossList: ArrayList<QuickFilterInfo>) = showQuickFilterCrossView(quickFilterCrossList)

    override fun showTitle(name: String) {
        cityName = name
    }

    override fun showDestinations(destinations: List<HitchRouteAddr>) = setRecommendDestinations(destinations)

    override fun showBannerList(bannerList: List<HitchMatchDriverEntity>) = addBannerEntities(bannerList)

    override fun showCommission(data: FreeCommissionData?) = showFreeCommissionCard(data)

    override fun showDialog(dialogInfo: DialogInfo) {}

    override fun hideRefreshing() {
        view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.finishRefresh()
    }

    override fun showMatchList(dataList: ArrayList<HitchMatchDriverEntity>, isLoadMore: Boolean, recommendIndex: Int) =
        showMatchOrders(dataList, isLoadMore, dataList.size)

    override fun showQuickFilters(quickFilterList: ArrayList<QuickFilterInfo>) = showQuickFilterView(quickFilterList)

    override fun showCityList(data: ArrayList<HitchCityEntity>, indexList: ArrayList<String>) {
        cityIndexList = indexList
        showAcrossCityList(data, indexList)
    }

    override fun getIndexList(): List<String> = cityIndexList

    override fun showDestinationHint(state: Int, text: String) {
        view?.findViewById<TextView>(R.id.tvDestination)?.text = text
    }

    override fun selectTab(selectedIndex: Int) {
        switchHeaderView?.setDefaultSelected(selectedIndex)
        // Runs at once on the main thread: the pax tab follows and the filter bar selects it.
        lifecycleScope.launch { updatePaxTabAndSelectSuspend(this@HitchDriverAuthSuccessFragmentV1, selectedIndex) }
        selectedTab = selectedIndex
    }

    override fun hasRouteData(): Boolean = orderAdapter.data.isNotEmpty()

    override fun getSelectedIndex(): Int = selectedTab

    override fun getPublishType(): Int = selectedPublishTabPosition

    override fun onShowEmpty(isOldUser: Boolean) = showEmptyState()

    override fun showDestinationEmptyView(emptyText: String) = showEmptyOrder(emptyText)

    override fun hideContent() {
        view?.findViewById<View>(R.id.filterRefreshLayout)?.hide()
    }

    override fun showTips(text: String) = showMessage(text)

    override fun onMapReady() {
        isMapLoaded = true
    }

    override fun showStatus(state: Int, text: String) = showDestinationHint(state, text)

    override fun noMoreData() = finishLoadMore()

    override fun isMapVisible(): Boolean = isMapLoaded

    override fun isDriverHomePage(): Boolean = true

    override fun getSelectedTab(): Int = selectedTab

    /**
     * selectTab runs first; destinationName and the label are then overwritten with the saved
     * destination.
     */
    override fun showLastFilter(isNearPax: Boolean, lastDestination: String) {
        selectTab(if (isNearPax) TAB_NEAR_PAX else TAB_ACROSS_PAX)
        destinationName = lastDestination
        view?.findViewById<TextView>(R.id.tvDestination)?.text = lastDestination
    }

    override fun refreshFilterBar() = updateFilterLayout()

    override fun showInCityFilterBar() {
        view?.findViewById<View>(R.id.llQuickFilter)?.show()
    }

    override fun getViewMode(): Int = selectedTab

    override fun discoverMode(): Int = selectedTab

    override fun isNearbyMode(): Boolean = selectedTab == TAB_NEAR_PAX

    override fun getCurrentTab(): Int = selectedTab

    /**
     * Clears the data rows in place. Header views added by refreshMatchHeader stay until the next
     * rebuild.
     */
    override fun clearData() {
        orderAdapter.data.clear()
        orderAdapter.notifyDataSetChanged()
    }
}
