package com.cytavel.hitch.business.main.driver.auth

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.v2.decoration.HitchDriverHomePageMatchListDecoration
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshHeader
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshLayout
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private val mPresenter by lazy { HitchDriverSuccessPresenterImplV1(this, this) }

    /**
     * Bound to the main looper so posted runnables run on the UI thread; the refresh listener
     * removes refreshRunnable from it.
     */
    private var handler = Handler(Looper.getMainLooper())
    private var needOpenGrowthCenter: Boolean = true
    private var needOpenMessageView: Boolean = true

    private var dpThreePoint5 = -1

    private var isManualLockMovingPanel2 = false

    private var quickFilterList: ArrayList<QuickFilterInfo>? = null
    private var quickFilterList2: ArrayList<QuickFilterInfo>? = null
    private var cachedQuickFilterList: Boolean = false

    private var bottomVisible = false
    private var refreshPending = false
    private var topAnimView: HitchNewHomeTopAnimView? = null
    private var filterLoadedM = false

    private var lottieView: LottieAnimationView? = null

    private var destinationSet = false

    private var hasAcrossFilter = false

    private var alternateView: View? = null
    private var areaSelected = false

    private var allDestinationText = ""
    private var cityNameText = ""
    private var destinationName = ""
    private var acrossDestinationText = ""

    private var acrossViewMediator: HitchDriverAcrossViewMediator? = null

    /**
     * Wires up every view, list and listener of the driver home. Most lookups go through the
     * fragment's view rather than rootView, so this must run once that view exists; otherwise the
     * !! lookups below throw.
     */
    private fun setupViews(rootView: View) {
        context?.let { ctx ->
            view?.findViewById<TextView>(R.id.tvDiscussPaxNum)?.typeface = TypefacesTools.getDefaultTypeface(ctx)
        }

        // Outside mode 6 the top background uses the hitch image at a fixed 75:32 ratio; in mode 6
        // the layout's own image and ratio stay.
        if (6 != getCurrentMode()) {
            view?.findViewById<ImageView>(R.id.topBackground)?.setImageResource(R.drawable.hitch_driver_home_hitch_bg)
            (view?.findViewById<ImageView>(R.id.topBackground)?.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                layoutParams.dimensionRatio = "75:32"
                // The changed ratio takes effect only once the params are set back and a layout is
                // requested.
                view?.findViewById<ImageView>(R.id.topBackground)?.layoutParams = layoutParams
                view?.findViewById<ImageView>(R.id.topBackground)?.requestLayout()
            }
        }

        activity?.findViewById<View>(R.id.rlDriverContainer)?.let { parent ->
            activity?.findViewById<View>(R.id.rl_title)?.let { titlebar ->
                titlebar.viewTreeObserver?.addOnGlobalLayoutListener {
                    // The container's top padding is the title bar height plus 4dp, for example
                    // 132px + 3.0 × 4 = 144px. It runs on every global layout, so the padding
                    // follows later changes to the title bar height.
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
        // Each nested list is registered with the outer scroll view. The !! makes a missing list
        // throw here instead of being skipped.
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

        // The adapter starts in its loading state before it is attached, so the list shows loading
        // until data arrives.
        getOrderAdapter().setLoading(true)
        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = getOrderAdapter()
            addItemDecoration(HitchDriverHomePageMatchListDecoration(context))
        }

        view?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcGuide)?.run {
            layoutManager = GridLayoutManager(context, 3)
            adapter = getUserGuideAddressAdapter()
            addItemDecoration(HitchGridSpaceDecoration.Builder().setIncludeEdge(false)
                .setSpanCount(3).setSpace(DeviceUtil.dip2px(activity, 8.0f)).build())
        }

        allDestinationText = getString(R.string.hitch_match_discover_all)
        destinationName = getString(R.string.hitch_match_discover_all)

        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setOnLayoutChangeCallback {
            try {
                activity?.run {
                    // Resizing happens only when all five views and topAnimView exist; otherwise
                    // the callback does nothing.
                    if (null != view?.findViewById<View>(R.id.driver_pax_filter_area) &&
                        null != view?.findViewById<View>(R.id.rvMatchOrders) &&
                        null != view?.findViewById<View>(R.id.sllFilter) &&
                        null != topAnimView &&
                        null != view?.findViewById<View>(R.id.driver_new_scroll)) {

                        view?.findViewById<View>(R.id.driver_pax_filter_area)?.layoutParams?.run {
                            // The filter area is the scroll height plus the bottom tab height, and
                            // the order list is that minus the filter bar. For example, with a
                            // scroll of 1600, a filter of 120 and a tab of 150, the area is 1750
                            // and the list 1630.
                            height = view!!.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll).height + topAnimView?.BOTTOM_TAB_HEIGHT!!.toInt()
                        }

                        view!!.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders).layoutParams.run {
                            height = view!!.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll).height - view!!.findViewById<ShadowLinearLayout>(R.id.sllFilter).height + topAnimView?.BOTTOM_TAB_HEIGHT!!.toInt()
                        }

                        // Mode 6 replaces the area height with the full display height and makes
                        // the list 20dp taller.
                        if (6 == getCurrentMode()) {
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

                        // The 100ms delay lets the layout requested above settle before the panel
                        // scrolls to the passenger top and the list returns to its first item.
                        if (isDriverOnlineStatic()) {
                            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                                ?.postDelayed({
                                    try {
                                        // The delayed action can run after the fragment has left
                                        // its activity, so it checks first.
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

        // When the panel shows, the three containers become INVISIBLE, which keeps their space,
        // and the manual lock is cleared. On hide, a touch-up dismissal starts filter exposure
        // tracking and reloads the main view; any other dismissal only updates the driver home.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationTriggerCallback { show, dimissByTouchUp ->
            Logger.d("devlog", "show:${show}   dimissByTouchUp:${dimissByTouchUp}   ")
            if (!show && dimissByTouchUp) {
                HitchV1DriverFilterUbtHelper.startExpose()
            }
            if (show) {
                setFilterPanelActive(true)
                getDriverContainerView()?.visibility = View.INVISIBLE
                getDestinationContainerView()?.visibility = View.INVISIBLE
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

        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationValueCallback { percent ->
            topAnimView?.animationByPercent(percent)
            // The same percent drives both the top animation and the across-city buttons, so they
            // move together.
            getAcrossViewMediator().updateButtons(percent)
        }

        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationThemeSwitchCallback { isLightTheme ->
            activity?.run {
                if (isLightTheme) {
                    // A light theme needs dark status bar text, and a dark theme needs light text.
                    ImmersionBar.with(this).statusBarDarkFont(true).init()
                } else {
                    ImmersionBar.with(this).statusBarDarkFont(false).init()
                }
            }
        }

        view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            // These fields belong to this one listener and persist between pulls.
            var refreshing = false
            var state = RefreshState.None
            override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                if (isDragging) {
                    // A new drag cancels any pending refreshRunnable.
                    handler.removeCallbacks(refreshRunnable)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                onLoadTaskCenter()
                refreshOrderState()
                // The refresh finishes as soon as the loads start, so the header closes without
                // waiting for them.
                refreshLayout.finishRefresh()
            }

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                state = newState
                if (newState == RefreshState.None) refreshing = false
                // Vibrates only once per pull. refreshing is set on ReleaseToTwoLevel and cleared
                // only when the state returns to None.
                if (newState == RefreshState.ReleaseToTwoLevel && !refreshing) {
                    // The vibrator is fetched the first time it is needed and then reused.
                    if (vibrator == null)  vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 the 50ms pulse uses amplitude 5 on the 1 to 255 scale. Older
                        // devices use the default strength.
                        vibrator?.vibrate(VibrationEffect.createOneShot(50, 5))
                    } else {
                        vibrator?.vibrate(50)
                    }
                    refreshing = true
                }
            }
        })

        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)
            ?.getRecommendDestinationsView()?.viewTreeObserver?.addOnGlobalLayoutListener {
                // The offset is recalculated on every layout of the recommended destinations, so
                // it tracks their size.
                calcPublishViewOffset()
            }

        initTopViews()
        bindFilterMediator()

        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setCallback(object : HitchDriverPublishViewNew.PublishCallback {

            override fun clickStartAddress() {
                // Both address taps pass through the same permission check and key before the POI
                // page opens.
                DriverLocalPermissionDelegate(
                    this@HitchDriverAuthSuccessFragmentV1.context,
                    ClickStartAddressPermissionCallback(this@HitchDriverAuthSuccessFragmentV1))
                    .requestPermission("toPoiPageInDriverHome", HashMap())
            }

            override fun clickEndAddress() {
                DriverLocalPermissionDelegate(
                    this@HitchDriverAuthSuccessFragmentV1.context,
                    ClickEndAddressPermissionCallback(this@HitchDriverAuthSuccessFragmentV1))
                    .requestPermission("toPoiPageInDriverHome", HashMap())
            }

            override fun clickStartTime() {
                showStartTimeDialog(mPresenter.getCityCode2())
            }

            override fun clickPublishButton() {
                // Throttled so repeated taps do not start several publish actions.
                throttleClick {
                    ClickPublishButtonAction(this@HitchDriverAuthSuccessFragmentV1)
                }
            }

            override fun clickTab(selectedIndex: Int) {
                // The previous type is read before the update, so tracking fires only on an actual
                // change.
                val prevIndex = mPresenter.getCityType()
                mPresenter.setCityType(selectedIndex)
                if (mPresenter.isPaused) {
                    // 暂停状态时重新获取推荐目的地
                    val newIndex = if (selectedIndex == 0) 0 else 1
                    mPresenter.setPageIndex(newIndex)
                    mPresenter.requestRecommendDestinations()
                }

                mPresenter.setCityFilterEnabled(true)

                if (prevIndex != mPresenter.getCityType()) {
                    mPresenter.trackCreateJourneyCityTypeClick()
                    mPresenter.trackCreateJourneyCityTypeExpose()
                }
            }

            override fun clickRecommendDestination(address: HitchRouteAddr) {
                // Captured before any change, so the city filter and tracking can react to a
                // switch.
                val oldCityType = mPresenter.getCityType()
                HitchRouteAddr.toRouteAddress(address)?.let {
                    mPresenter.setRouteAddress(it)
                    // The request runs in lifecycleScope and is cancelled when the fragment's
                    // lifecycle is destroyed. The code below does not wait for it.
                    lifecycleScope.launch {
                        RecommendDestinationRequest(it, this@HitchDriverAuthSuccessFragmentV1)
                    }
                }

                // Needs both a start address and a pick route. The same city code selects type and
                // tab 0; a different one selects type and tab 1. The city filter is disabled only
                // when the type actually changes.
                if (mPresenter.startAddress2 != null && mPresenter.pickRoute != null) {
                    if (mPresenter.startAddress2?.cityCode == mPresenter.pickRoute?.cityCode) {
                        if (oldCityType != 0)
                            mPresenter.setCityFilterEnabled(false)
                        mPresenter.setCityType(0)
                        setSelectTab(0)
                    } else {
                        if (oldCityType != 1)
                            mPresenter.setCityFilterEnabled(false)
                        mPresenter.setCityType(1)
                        setSelectTab(1)
                    }
                }
                // Start time code "1" means the same city, "2" a different city, and "5" no start
                // address.
                mPresenter.setStartTime(
                    if (mPresenter.startAddress2 != null) {
                        if (mPresenter.startAddress2?.cityCode == mPresenter.pickRoute?.cityCode) "1" else "2"
                    } else "5"
                )
                mPresenter.setPickEnabled(false)
                if (oldCityType != mPresenter.getCityType()) {
                    mPresenter.trackCreateJourneyCityTypeExpose()
                }
            }
        })

    }

}
