package com.cytavel.business.hitch.driver.carpool.match

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.postDelayed
import androidx.lifecycle.lifecycleScope
import com.cytavel.userbundle.utils.setGone
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.business.hitch.common.retain.ui.HitchRetentionDialog
import com.cytavel.business.hitch.driver.carpool.match.ui.action.HitchDriverMatchCarpoolAgainUIAction
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityMatchCarpoolAgainBinding
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.match.utils.DriverOrderInvalidBatchHandler
import com.cytavel.hitch.business.match.utils.HitchInvalidToastTracker
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.details.model.api.ListInvalidOrderCheckInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.details.HitchDriverPoolOrderDetailManager
import com.cytavel.hitch.business.order.details.newdriver.DriverOrderPreRequestManager
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARFlowState
import com.cytavel.ui.widget.HMUIToast
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@RouterUri(path = "/hitch_driver_carpool_again_match")
class HitchDriverMatchCarpoolAgainActivity : HitchBaseActivity(), HitchMatchSortView.SortCallback, HitchMatchOrderView.Callback, CTICommonFunctionPageProtocol {

    private lateinit var binding: HitchdriverActivityMatchCarpoolAgainBinding

    private var retentionDialog: HitchRetentionDialog? = null

    private var checkJob: Job? = null

    private var startTime: Long = 0L

    private fun handleInvalidOrderBatch(
        clickedJourneyId: String?,
        batchResult: DriverOrderInvalidBatchHandler.BatchResult?
    ) {
        val invalidIds = DriverOrderInvalidBatchHandler.collectInvalidIds(
            clickedJourneyId,
            batchResult
        )
        val allItems = getOrderAdapter().data
        val remainingOrders = allItems
            .mapNotNull { it.driverMatchOrderInfo() }

        // True only when the list is not empty and every order in it is invalid
        val allInvalid = remainingOrders.isNotEmpty() && remainingOrders.all { order ->
            val journeyId = order.journeyId
            (journeyId != null && invalidIds.contains(journeyId)) || order.isMarkedInvalid
        }
        val config = DriverOrderPreRequestManager.invalidCheckConfig()
        // Tracking runs before the branch, so both the all-invalid and the partial outcome are
        // recorded.
        HitchInvalidToastTracker.track(
            getOrderAdapter(),
            5,
            clickedJourneyId,
            batchResult,
            startTime
        )
        if (allInvalid) {
            HMUIToast.toast(
                this,
                config.allInvalidToastText ?: "当前列表订单全部失效，已为你刷新列表"
            )
            // Nothing valid would remain, so the whole list is reloaded instead of removing rows.
            getCarpoolAgainViewModel().submitAction(
                HitchDriverMatchCarpoolAgainUIAction.AutoRefreshAction
            )
        } else {
            HMUIToast.toast(
                this,
                config.toastText ?: "该订单已失效，去看看其他订单吧"
            )
            // With a null batch result, only the toast is shown and the list stays as it is.
            batchResult?.let { result ->
                DriverOrderInvalidBatchHandler.applyBatchResult(getOrderAdapter(), result)
            }
        }
    }

    private fun renderSeatFlow(seatFlowState: HitchARFlowState?) {
        if (seatFlowState == null) {
            binding.layoutSeatInfo.tvSeatCountTitle?.setVisible(false)
            binding.layoutSeatInfo.layoutSeatCount?.setVisible(false)
            return
        }
        binding.layoutSeatInfo.tvSeatCountTitle?.setVisible(true)
        binding.layoutSeatInfo.layoutSeatCount?.setVisible(true)
        binding.layoutSeatInfo.tvSeatCountTitle?.setRichText(seatFlowState.prefixTitle)

        // Each render rebuilds the chips from scratch; without this, old items would pile up next
        // to the new ones.
        binding.layoutSeatInfo.layoutSeatCount?.removeAllViews()
        binding.layoutSeatInfo.layoutSeatCount?.apply {
            val itemViews = seatFlowState.flowItems.mapIndexed { index, item ->
                val view = LayoutInflater.from(context).inflate(
                    R.layout.hitchdriver_layout_auto_receive_subtitle_flow_item,
                    this,
                    false
                )
                view.findViewById<CheckedTextView?>(R.id.ctvContent)?.apply {
                    // Inside apply, plain this is the CheckedTextView, so the labelled this is
                    // needed to pass the activity itself to onSeatItemClick.
                    setOnClickListener { this@HitchDriverMatchCarpoolAgainActivity.onSeatItemClick(this@HitchDriverMatchCarpoolAgainActivity, item, it) }
                    setBackgroundResource(R.drawable.hitchdriver_selector_checked_ffffff_unchecked_f7f8fa_radius_8)
                    text = item.title
                    typeface =
                        if (item.selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    isChecked = item.selected
                    isEnabled = item.enable
                }

                // A selected item hides both of its dividers; unselected items are handled by
                // position below.
                if (item.selected) {
                    view.findViewById<ImageView?>(R.id.dividerL)?.visibility = View.INVISIBLE
                    view.findViewById<ImageView?>(R.id.dividerR)?.visibility = View.INVISIBLE
                } else {
                    when (index) {
                        0 -> view.findViewById<ImageView?>(R.id.dividerL)?.visibility = View.INVISIBLE
                        seatFlowState.flowItems.size - 1 -> view.findViewById<ImageView?>(R.id.dividerR)
                            ?.visibility = View.INVISIBLE
                        else -> {
                            view.findViewById<ImageView?>(R.id.dividerL)?.setGone()
                            view.findViewById<ImageView?>(R.id.dividerR)?.setGone()
                        }
                    }
                    // getOrNull returns null past either end, so the first and last items never
                    // match here; a selected neighbour hides the divider on the side it touches.
                    if (seatFlowState.flowItems.getOrNull(index - 1)?.selected == true) {
                        view.findViewById<ImageView?>(R.id.dividerL)?.visibility = View.INVISIBLE
                    }
                    if (seatFlowState.flowItems.getOrNull(index + 1)?.selected == true) {
                        view.findViewById<ImageView?>(R.id.dividerR)?.visibility = View.INVISIBLE
                    }

                }
                view
            }
            itemViews.forEach {
                // -2 is WRAP_CONTENT, so each chip is sized to its own text in both directions.
                this.addView(it, LinearLayout.LayoutParams(-2, -2))
            }
        }
    }

    private fun performV2CheckForOrderCard(
        orderInfo: DriverMatchOrderInfo,
        requestData: DriverOrderPreRequestManager.RequestData,
        onValid: () -> Unit
    ) {
        // Only the latest tap's check may act. Cancelling the earlier job stops a stale result
        // from running onValid or the invalid handling for another card.
        checkJob?.cancel()
        checkJob = lifecycleScope.launch {
            showLoading("加载中")
            val result = DriverOrderPreRequestManager.checkDataV2(requestData)
            hideLoading()
            if (result.orderInvalid) {
                DriverOrderInvalidBatchHandler.handleInvalidOrder(
                    this@HitchDriverMatchCarpoolAgainActivity,
                    getOrderAdapter(),
                    orderInfo.journeyId
                ) { batchResult ->
                    handleInvalidOrderBatch(orderInfo.journeyId, batchResult)
                }
            } else {
                onValid()
            }
        }
    }

    private fun removeInvalidOrder(orderIds: Set<String>) {
        if (orderIds.isEmpty()) {
            return
        }
        // The removal runs 500 ms later on the view's thread. If contentView is null, nothing is
        // removed.
        binding.contentView?.postDelayed(500L) {
            val adapter = getOrderAdapter()
            // Rows are matched by journeyId; rows with no order info or no journeyId are never
            // removed.
            adapter.data.removeAll { orderIds.contains(it.driverMatchOrderInfo()?.journeyId) }
            // A full rebind, because the positions of the removed rows are not tracked.
            adapter.notifyDataSetChanged()
        }
    }

    private fun buildRequestData(orderInfo: DriverMatchOrderInfo): DriverOrderPreRequestManager.RequestData {
        // The flag chooses the request shape. When on, only the journey ID is sent as one check
        // entry. When off, the search index is sent with this order attached.
        return if (HitchDriverPoolOrderDetailManager.isPoolAgainEfficiencyImproveEnabled()) {
            DriverOrderPreRequestManager.RequestData(
                listInvalidOrderCheckList = listOf(
                    ListInvalidOrderCheckInfo(
                        orderId = orderInfo.journeyId,
                        isHitchOrder = 1,
                    )
                ),
                journeyId = orderInfo.journeyId,
            )
        } else {
            DriverOrderPreRequestManager.RequestData(
                matchInfo = getCarpoolAgainViewModel().searchIndex()?.copy()?.apply {
                    this.matchOrder = orderInfo
                    this.type = 217
                },
            )
        }
    }

    private fun setAutoRefresh(type: Boolean) {
        getCarpoolAgainViewModel().setAutoRefreshEnabled(type)
        // The refresh state is updated after every toggle, whatever the new value.
        updateRefreshState(true)
    }
}
