package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler
import android.view.View
import com.amap.api.maps.LocationSource
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.DriverItemAudit
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.model.repo.HitchCreditRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.userpage.trustscore.TrustScoreManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import kotlinx.coroutines.launch

@Suppress("LocalVariableName", "NestedBlockDepth", "TooManyFunctions")
class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    /**
     * Falls back to 0 when the fragment has no context on first access; the value is then fixed
     * for the fragment's lifetime.
     */
    private val topMargin by lazy { context?.resources?.getDimension(R.dimen.hitch_x98)?.toInt() ?: 0 }

    private var noticeContainer: View? = null
    private var currentStatus: Int = 0

    private var pendingRefresh = false

    private var isAnimating = false
    private var topAnimView: HitchNewHomeTopAnimView? = null

    private var alternateView: View? = null
    private var driverContainerView: View? = null
    private var destinationContainerView: View? = null

    private var switchHeaderView: HitchNewSwitchHeaderView? = null

    private var switchSearchView: HitchNewSwitchSearchView? = null
    private var handler: Handler? = null

    private var selectedTab = 0
    private var isPageVisible = false
    private var isFirstResume = false
    private var hasRequestedLocation = false
    private var startCityCode: String? = null
    private var endCityCode: String? = null
    private var startCityName: String? = null
    private var endCityName: String? = null
    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
    private var isOrderListLoaded = false

    //筛选区域
    private fun updateFilterLayout() {
        // Every lookup here uses !!, so this throws if called while the fragment has no view or
        // the layout lacks these ids.
        view?.findViewById<View>(com.alipay.mobile.antui.R.id.divider)!!.show()
        when (selectedTab) {
            0 -> {
                // cachedQuickFilterList starts true and filterAnimating starts false, so by
                // default only tab 0 swaps the filter rows; any other tab value leaves both rows
                // as they were.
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

        // Whatever the tab, the filter bar is flattened: radius 0, shadow alpha 0 and elevation 0.
        view?.findViewById<ShadowLinearLayout>(R.id.sllFilter)!!.setRadius(0)
        view?.findViewById<ShadowLinearLayout>(R.id.sllFilter)!!.setShadowAlpha(0f)
        view?.findViewById<ShadowLinearLayout>(R.id.sllFilter)!!.setShadowElevation(0)
    }

    private var cachedQuickFilterList = true

    private var filterAnimating = false

    private var acrossPaxDestinationShown = false

    private fun hideAcrossPaxDestination() {
        view?.findViewById<View>(R.id.acrossPaxDestinationView)!!.hide()
        toggleBottomView(true)
    }

    private fun initCreditDialog() {
        // Logged-out users never trigger the credit request.
        if (!isLogin()) return
        coroutine.launch {
            val creditFlowName = TrustScoreManager(context).getStoredType()
            val result = HitchCreditRepo.getCreditResult(context, creditFlowName, null)
            // On a failed request or null data, no trust score dialog is shown and nothing is
            // reported.
            if (result.isSuccess()) {
                val info = result.data
                if (null != info) {
                    showTrustScore(info, info.pop)
                }
            }
        }
    }


    /**
     * 请求司机审核状态
     */
    private fun requestDriverAuthStatus() {
        coroutine.launch {
            val result = HitchDriverRepo.getDriverAuditStatus()
            if (result.isSuccess() && result.data != null) {
                // A second null exit is kept on the re-read of result.data; if hitchAuditInfo is
                // null, the coroutine ends without storing a status or showing the announcement.
                val driverAudit: DriverAudit = result.data ?: return@launch
                val auditInfo: DriverItemAudit = driverAudit.hitchAuditInfo ?: return@launch
                setLastStatus(auditInfo.auditStatus)
                // With an area selected, audit is marked passed and orders are loaded and
                // refreshed; otherwise only the announcement is shown.
                if (isAreaSelected) {
                    presenter.setAuthPassed(true)
                    presenter.loadMatchOrders(2)
                    refreshOrderState()
                    refreshOrderAdapter()
                } else {
                    setAnnounceVisible(true)
                }
            }
        }
    }

    private fun initPresenter() {
        presenter.init()
    }

    private fun initTopViews() {
        val entrance = getEntrance()
        // Entrance 6 binds the platform home views and has no back container; any other entrance
        // binds the hitch home title and back views.
        if (entrance == 6) {
            destinationContainerView = activity?.findViewById<View>(R.id.paxFilterTabHome)
            switchHeaderView = activity?.findViewById<HitchNewSwitchHeaderView>(R.id.paxFilterTab)
            switchSearchView = activity?.findViewById<HitchNewSwitchSearchView>(R.id.paxFilterSearch)
            switchSearchView?.setArrowState(1)
            switchSearchView?.setCallback(object : HitchNewSwitchSearchView.Callback {
                override fun onClickBack() {

                }

                override fun onClickDown() {
                    view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.restoreScrollPosition()
                    resetUserGuide()
                    view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                }

                override fun onClickSearch(clickType: Int) {
                    // The flag is stored on every search tap; clickType 0 logs a destination
                    // search and any other value logs the search button.
                    HitchSPConfig.getDefaultSpHandle().putBoolean(HitchSPConfig.getPublishByClickTopSearchViewKey(), true)
                    presenter.onSearchClick()
                    if (clickType == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_SEARCH)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_SEARCH_BUTTON)
                    }
                }
            })

            if (isUseSearchView()) {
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
            if (isUseSearchView()) {
                if (getEntrance() == 6) {
                    destinationContainerView?.layoutParams?.height = 83.dpToPxInt()
                } else {
                    destinationContainerView?.layoutParams?.height = 60.dpToPxInt()
                }
            } else {
                if (getEntrance() == 6) {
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
            // Arrow state 0 pairs with a back action that forwards to the activity's back press.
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
                    HitchSPConfig.getDefaultSpHandle().putBoolean(HitchSPConfig.getPublishByClickTopSearchViewKey(), true)
                    presenter.onSearchClick()
                    if (clickType == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_SEARCH)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_SEARCH_BUTTON)
                    }
                }
            })

            if (isUseSearchView()) {
                switchSearchView?.show()
                switchHeaderView?.hide()
            } else {
                switchSearchView?.hide()
                switchHeaderView?.show()
            }

            topAnimView?.initByEntrance(false)
        }
        // The scroll view, like topAnimView, is told whether the page runs under entrance 6.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.initByEntrance(entrance == 6)
        topAnimView?.apply {
            setTopHomeTabView(alternateView)
            // The !! throws if driver_pax_filter_area is not in this fragment's view.
            setBottomPaxFilterTabView(
                view?.findViewById<View>(R.id.driver_pax_filter_area)!!.findViewById(R.id.llFirstPaxContentGroup)
            )
        }
    }

}
