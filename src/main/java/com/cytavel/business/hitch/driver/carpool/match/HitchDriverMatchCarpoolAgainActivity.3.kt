package com.cytavel.business.hitch.driver.carpool.match

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.business.hitch.common.retain.ui.HitchRetentionDialog
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.carpool.match.ui.action.HitchDriverMatchCarpoolAgainUIAction
import com.cytavel.business.hitch.driver.carpool.match.ui.state.HitchDriverMatchCarpoolAgainUIState
import com.cytavel.business.hitch.driver.carpool.match.ui.state.OrderState
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityMatchCarpoolAgainBinding
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.temp.ui.state.HitchNewOrderPopUIState
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.details.model.api.DriverDetainmentDialogRequest
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol

@RouterUri(path = ["/hitch_driver_carpool_again_match"])
class HitchDriverMatchCarpoolAgainActivity : HitchBaseActivity(), HitchMatchSortView.SortCallback,
    HitchMatchOrderView.Callback, CTICommonFunctionPageProtocol {

    private lateinit var binding: HitchdriverActivityMatchCarpoolAgainBinding
    private var retentionDialog: HitchRetentionDialog? = null
    private var launchedFromDetail = false
    private var sortExpanded = false

    private var autoReceiveOn = false

    private val collapsedHeight = 0f

    private fun onPanelAnimationUpdate(animator: ValueAnimator) {
        // The animator must emit Int values, because any other boxed type fails this cast. A null
        // value is treated as height 0.
        val rvValue = (animator.animatedValue as Int?) ?: 0
        // The panel is only made visible once the height goes above 0. The height-only listener
        // below never shows it, so it can only resize a panel that is already visible.
        if (rvValue > 0) {
            binding.topView.llExpandContent?.show()
        }
        binding.topView.llExpandContent?.layoutParams?.height = rvValue
        binding.topView.llExpandContent?.requestLayout()
    }

    private fun onPanelHeightUpdate(animator: ValueAnimator) {
        val rvValue = (animator.animatedValue as Int?) ?: 0
        binding.topView.llExpandContent?.layoutParams?.height = rvValue
        binding.topView.llExpandContent?.requestLayout()
    }

    private fun onOrderStateChanged(state: OrderState) {
        when {
            // Order matters here: an empty result wins over noMore. It clears the adapter, hides
            // the check-more entry and records the page-load finish time.
            state.empty -> {
                HuskyAPM.pageLoadFinishTime(this)
                orderAdapter.emptyView.show()
                orderAdapter.emptyView.findViewById<TextView>(R.id.tvEmptyMsg).text =
                    getString(R.string.hitch_match_empty_tips)
                orderAdapter.setNewData(arrayListOf())
                orderAdapter.emptyView.findViewById<View>(R.id.tvCheckMore).hide()
            }
            state.noMore -> {
                // On noMore, the list is only rebuilt when a TCP refresh is flagged, but load-more
                // is always marked as ended.
                if (state.needRefreshByTcp)
                    updateOrderList(state.allOrderList, state.newOrderList, state.loadMore)
                orderAdapter.loadMoreEnd()
            }
            else -> {
                updateOrderList(state.allOrderList, state.newOrderList, state.loadMore)
            }
        }
    }

    private fun onNewOrderPopState(state: HitchNewOrderPopUIState) {
        updateNewOrderPop(state)
    }

    private fun onStateError(error: Throwable) {
    }

    private fun onUiStateChanged(uiState: HitchDriverMatchCarpoolAgainUIState?) {
        if (uiState != null) {
            uiState.matchLoading?.let {
                setLoadingVisible(it)
            }
            uiState.plugin?.let {
                setTipVisible(it.plugin, it.msg)
            }
        }
    }

    private fun onRetryClick(view: View) {
        checkQuitDetainment()
    }

    private fun onEmptyClick(view: View?) {
    }

    // Only events with an unknown tool type are consumed
    private fun onFingerTouch(view: View, event: MotionEvent?): Boolean {
        // A null event or one with no pointers returns false before getToolType(0) is read, so
        // index 0 is never queried on an empty event.
        return (event?.pointerCount ?: 0) > 0 && event?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN
    }

    private fun onThrottledClick(view: View) {
        throttleClick {
            // The loading state is shown before the refresh is submitted, and the throttle keeps
            // repeated taps from queuing extra refreshes.
            setLoadingVisible(true)
            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.ViewActionRefreshOrder(type = 5))
        }
    }

    private fun onAutoReceiveToggleClick(view: View) {
        binding.headerView.cbAutoRefresh.let {
            // The checkbox is flipped by hand, and the new value is passed to setAutoRefresh so
            // the two stay in step.
            val receiveOn = !it.isChecked
            it.isChecked = receiveOn
            setAutoRefresh(receiveOn)
        }
    }

    private fun onAutoReceiveClick(view: View) {
        // Before the first state is emitted the value is null and the click does nothing.
        val uiState = carpoolAgainViewModel.uiState.value as HitchDriverMatchCarpoolAgainUIState?
        if (uiState != null) {
            // With status 1, the close action and its click event (3) are submitted only after the
            // scene 6 detainment dialog succeeds, or straight away when no dialog is needed.
            if (uiState.topState.status == 1) {
                //保暖挽留
                if (detainmentDialogManager.needShowDetainment(
                        6,
                        carpoolAgainViewModel.getDriverJourneyGuid()
                    )
                ) {
                    // On failure nothing is submitted, so the auto-receive setting stays as it
                    // was.
                    detainmentDialogManager.showDetainmentDialog(
                        DriverDetainmentDialogRequest().apply {
                            scene = 6
                            pageId = "driv_seek_list"
                            driverJourneyGuid = carpoolAgainViewModel.getDriverJourneyGuid()
                        },
                        detainmentSuccessAction = {
                            carpoolAgainViewModel.submitAction(
                                HitchDriverMatchCarpoolAgainUIAction.AutoReceiveClickUbt(3)
                            )
                            carpoolAgainViewModel.submitAction(
                                HitchDriverMatchCarpoolAgainUIAction.AutoReceiveOptions("close")
                            )
                        },
                        detainmentFailAction = {
                        }
                    )
                } else {
                    carpoolAgainViewModel.submitAction(
                        HitchDriverMatchCarpoolAgainUIAction.AutoReceiveClickUbt(
                            3
                        )
                    )
                    carpoolAgainViewModel.submitAction(
                        HitchDriverMatchCarpoolAgainUIAction.AutoReceiveOptions(
                            "close"
                        )
                    )
                }
            } else {
                // In every other status, click event 1 is reported before the location permission
                // check runs.
                carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.AutoReceiveClickUbt(1))
                checkDriverLocalPermission(true)
            }
        }
    }

    private fun onScrollToTopClick(view: View) {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_SEEK_LIST_UP_AND_REFRESH,
            "source" to "7",
            "type" to "1"
        )
        binding.rvOrderList?.smoothScrollToPosition(0)
    }

    private fun onAddressExpandClick(view: View) {
        carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.AddressExpandChangeAction)
    }

    private fun onOrderTypeToggleClick(view: View) {
        // The order-type and sort panels are exclusive, so the other panel is closed and its arrow
        // reset before toggling.
        binding.sortView.hide()
        if (binding.orderTypeView.isShown) {
            binding.orderTypeView.hide()
        } else {
            binding.orderTypeView.show()
            binding.orderTypeView.startTranslation()
        }
        // isShown is read after the toggle, so the arrow and header follow the new state.
        updateFilterArrow(
            binding.orderTypeView.isShown,
            binding.headerView.tvDriverMatchAllOrders,
            getString(R.string.hitch_match_drivers_all_order)
        )
        updateFilterArrow(false, binding.headerView.tvDriverMatchAllSort, getString(R.string.hitch_match_sort_default))
        setMatchHeaderVisible(binding.orderTypeView.isShown)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MATCH_ALL_ORDER,
            "source" to carpoolAgainViewModel.getSource(),
            "type" to "0"
        )
    }

    private fun onSortToggleClick(view: View) {
        // The sort panel closes the order-type panel first, mirroring the order-type toggle.
        binding.orderTypeView.hide()
        updateFilterArrow(false, binding.headerView.tvDriverMatchAllOrders, getString(R.string.hitch_match_drivers_all_order))
        if (binding.sortView.isShown) {
            binding.sortView.hide()
        } else {
            binding.sortView.show()
            binding.sortView.startTranslation()
        }
        updateFilterArrow(
            binding.sortView.isShown,
            binding.headerView.tvDriverMatchAllSort,
            getString(R.string.hitch_match_sort_default)
        )
        setMatchHeaderVisible(binding.sortView.isShown)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT,
            "source" to carpoolAgainViewModel.getSource(),
            "driv_journey_guid" to carpoolAgainViewModel.getDriverJourneyGuid(),
            "driv_route_guid" to "",
            "time_filter" to carpoolAgainViewModel.getTimeFilter(),
            "pax_journey_num" to (binding.rvOrderList?.adapter as? HitchMatchDriverOrderAdapter)
                ?.getOrderInfoList()?.size.toString(),
            "rank_type" to carpoolAgainViewModel.getRankType(carpoolAgainViewModel.getSortType()).toString()
        )
        // A sort click also reports the all-order click event with type "0".
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MATCH_ALL_ORDER,
            "source" to carpoolAgainViewModel.getSource(),
            "type" to "0"
        )
    }

}
