package com.cytavel.hitch.business.main.driver.auth

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.inflateDetached
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private var bottomVisible = false

    private var lastPageIndex = 0
    private var filterAnimating = false

    private var currentStatus = 0
    private var refreshPending = false
    private var driverContainerView: View? = null
    private var destinationContainerView: View? = null
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var lottieView: LottieAnimationView? = null

    private var mapZoomLevel = -1f
    private var selectedTab = TAB_NEAR_PAX
    private var destinationSet = false
    private var acrossDestinationSet = false
    private var hasAreaFilter = false
    private var hasAcrossFilter = false
    private var areaSelected = false
    private lateinit var presenterLazy: Lazy<HitchDriverSuccessPresenterImplV1>
    private var allDestinationText: String? = null
    private var cityNameText: String? = null
    private var acrossDestinationText: String? = null
    private var cityName: String? = null
    private lateinit var advertBannerChainLazy: Lazy<*>

    private class PayBlameFeeResultListener(
        private val fragment: HitchDriverAuthSuccessFragmentV1
    ) : AllPayResultInfoProvider() {
        override fun onPaySuccess(model: PayModel) {
            ToastUtils.showNormalToast(R.string.hitch_dis_driver_blame_fee_pay_success)
        }

        override fun onOtherPayResult(requestModel: AllPayCoreModel, resultModel: ResultModel) {
            // Results with an empty status show no toast.
            if (!TextUtils.isEmpty(resultModel.resultStatus)) {
                fragment.showToast(resultModel.or(fragment.getString(R.string.hitch_dis_driver_blame_fee_pay_error)))
            }
        }
    }

    /**
     * Headers are cleared first so repeated calls never stack. Only the across-city list gets
     * headers, and a negative count adds nothing, not even the location entry.
     */
    private fun refreshMatchHeader(count: Int) {
        orderAdapter.removeAllHeaderView()
        if (presenter.isAcrossCity()) {
            if (count >= 0) {
                // A zero count gets the empty-state header and the title, and returns before the
                // location entry is added.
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

    private fun addRecommendTitle(count: Int) {
        if (selectedTab == TAB_NEAR_PAX || selectedTab == TAB_ACROSS_PAX) {
            val address = if (selectedTab == TAB_NEAR_PAX)
                presenter.getMidAddress()?.adName
            else
                presenter.getEndAddress()?.address
            // A missing address still builds the title, with an empty string in its place.
            val title = getString(R.string.hitch_driver_main_match_recommend_title, address ?: "")
            val entity = HitchMatchDriverEntity(13)
            entity.setRecommendMatchTitle(title)
            // The title goes in at index count, after the first count orders; for example, count 3
            // with 5 rows puts it at index 3. Indexes above the data size are dropped, so addData
            // is never called out of range.
            if (count >= 0 && count <= orderAdapter.data.size) {
                orderAdapter.addData(count, entity)
            }
        }
    }

    private fun setMoveInterrupted(interrupted: Boolean) {
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.interruptMoveEvent(!interrupted)
    }

    private fun payBlameFee(guid: String) {
        // The block suspends whenever the fragment is not resumed, so the pay sheet only opens on
        // a resumed screen.
        lifecycleScope.launchWhenResumed {
            showLoading()
            val request = HitchPrePaymentOrderRequest()
            request.paySubject = "driver"
            request.chargeType = 2
            request.paxOrderGuid = guid
            val response = HitchCommonRepo.getPrePaymentOrder(request)
            // Loading is hidden before the branch, so both success and failure clear it.
            hideLoading()
            if (response.isSuccess) {
                response.data?.let { data ->
                    val orderInfo = OrderInfoBean()
                    orderInfo.amount = data.amount.formatMoney()
                    orderInfo.guid = data.guid
                    orderInfo.type = "1"
                    orderInfo.businessType = "5"
                    val list = listOf(orderInfo)
                    // With no activity attached, the pay sheet is not created and the fetched
                    // order is dropped.
                    activity?.let { ctx ->
                        val record = AllPayCoreModel("5", data.chargeType, data.amount.formatMoney(), list)
                        // A brief layout is used only when the response says a previous pay
                        // channel can be reused.
                        record.setDisplayMode(if (data.supportHistoryPayChannel) DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL)
                        HelloAllPay.createAllPay(ctx, record, PayBlameFeeResultListener(this@HitchDriverAuthSuccessFragmentV1))
                    }
                }
            } else {
                // Null or empty messages produce no toast.
                response.msg?.let { msg ->
                    if (!TextUtils.isEmpty(msg)) {
                        showToast(msg)
                    }
                }
            }
        }
    }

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
        // The bottom view and scroll state change even when detached; only the destination styling
        // needs a context and is skipped.
        if (context == null) return
        when (selectedTab) {
            // The style depends on the per-tab destination flag, so nearby and across-city keep
            // separate highlight states.
            TAB_NEAR_PAX -> if (destinationSet) highlightDestination(show) else resetDestinationStyle(show)
            TAB_ACROSS_PAX -> if (acrossDestinationSet) highlightDestination(show) else resetDestinationStyle(show)
        }
    }

    private fun showDestination2(address: String) {
        // The flag is set before toggleBottomView so the nearby tab takes the highlight branch.
        destinationSet = true
        allDestinationText = address
        view!!.findViewById<TextView>(R.id.tvDestination).text = allDestinationText
        view!!.findViewById<View>(R.id.nearPaxDestinationView).hide()
        toggleBottomView(true)
    }

    companion object {
        private const val TAB_NEAR_PAX = 0
        private const val TAB_ACROSS_PAX = 1

        private fun onBackToTopClick(fragment: HitchDriverAuthSuccessFragmentV1, view: View?) {
            fragment.view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2HomeTop()
            // Filter panels are closed before the list jumps to the first row, so none stays open
            // over the top of the page.
            fragment.hideAllFilterViews()
            fragment.view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_HITCH_DRIV_BACKTOTOP, "page_id" to "driv_homepage")
        }

        private fun onRestoreScrollClick(fragment: HitchDriverAuthSuccessFragmentV1, view: View?) {
            // Unlike back-to-top, this returns the outer scroll to its saved position, while the
            // list still resets to the first row.
            fragment.view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.restoreScrollPosition()
            fragment.hideAllFilterViews()
            fragment.view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
        }

        private fun onHeaderResetClick(fragment: HitchDriverAuthSuccessFragmentV1, view: View?) {
            fragment.hideAllFilterViews()
        }

        private fun onFilterClick(fragment: HitchDriverAuthSuccessFragmentV1, view: View?) {
            // Sort and area panels are closed on every tap, whichever tab is selected.
            fragment.scrollToTopThenRun()
            val v = fragment.view!!
            val sortView = v.findViewById<View>(R.id.sortView)
            if (sortView.isVisible()) {
                sortView.hide()
                fragment.toggleSortBar(true)
            }
            val sortAcrossView = v.findViewById<View>(R.id.sortAcrossView)
            if (sortAcrossView.isVisible()) {
                sortAcrossView.hide()
                fragment.toggleSortBar(true)
            }
            val areaView = v.findViewById<View>(R.id.acrossCityAreaView)
            if (areaView.isVisible()) {
                areaView.hide()
                fragment.toggleBottomPanel(true)
            }
            fragment.lottieView?.hide()
            // Each tap acts as a toggle. The first open panel found is closed and the bottom view
            // restored. Only when none is open is discover data loaded and the bottom view changed
            // for a panel. At most one panel in this chain closes per tap.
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
                            fragment.presenter.loadDiscoverData()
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
                                    fragment.presenter.loadDiscoverData()
                                    fragment.toggleBottomView(false)
                                    // The across-city click is tracked only when the gray flag is
                                    // set.
                                    if (fragment.presenter.isAcrossCityGray) {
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
}
