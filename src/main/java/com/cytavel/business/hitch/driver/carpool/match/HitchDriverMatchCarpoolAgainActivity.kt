package com.cytavel.business.hitch.driver.carpool.match

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.cytavel.map.navigator.utils.hideView
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.map.navigator.utils.showView
import com.cytavel.business.hitch.common.retain.ui.HitchRetentionDialog
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.carpool.match.ui.action.HitchDriverMatchCarpoolAgainUIAction
import com.cytavel.business.hitch.driver.carpool.match.ui.state.QuickFilterState
import com.cytavel.business.hitch.driver.carpool.match.viewmodel.HitchDriverMatchCarpoolAgainViewModel
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityMatchCarpoolAgainBinding
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.driver.HitchDriverDetainmentDialogManager
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.newDriver.model.QuickFilterItem
import com.cytavel.hitch.business.match.temp.viewmodel.HitchNewOrderPopVM
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.details.model.api.ListInvalidOrderCheckInfo
import com.cytavel.hitch.business.order.details.newdriver.DriverOrderPreRequestManager
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARFlowItemState
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.sankuai.waimai.router.annotation.RouterUri
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.Job

/**
 * Match page for adding another carpool order. It also acts as the sort and order-view callback.
 */
@RouterUri(path = arrayOf("/hitch_driver_carpool_again_match"))
class HitchDriverMatchCarpoolAgainActivity : HitchBaseActivity(), HitchMatchSortView.SortCallback, HitchMatchOrderView.Callback, CTICommonFunctionPageProtocol {

    private lateinit var binding: HitchdriverActivityMatchCarpoolAgainBinding
    /**
     * On first use this creates the view model, adds it as a lifecycle observer and ties its
     * loading state to the shared loading indicator. Because it is lazy, this happens once per
     * activity instance.
     */
    private val carpoolAgainViewModel by lazy {
        ViewModelProviders.of(this).get(HitchDriverMatchCarpoolAgainViewModel::class.java).apply {
            this@HitchDriverMatchCarpoolAgainActivity.lifecycle.addObserver(this)
            loadingUIState.observe(this@HitchDriverMatchCarpoolAgainActivity, Observer { loading ->
                if (loading == true) showLoading() else hideLoading()
            })
        }
    }
    /**
     * This also drives showLoading/hideLoading. When both view models report loading, whichever
     * emits last decides whether the indicator shows.
     */
    private val newOrderPopVM by lazy {
        ViewModelProviders.of(this).get(HitchNewOrderPopVM::class.java).apply {
            this@HitchDriverMatchCarpoolAgainActivity.lifecycle.addObserver(this)
            loadingUIState.observe(this@HitchDriverMatchCarpoolAgainActivity, Observer { loading ->
                if (loading == true) showLoading() else hideLoading()
            })
        }
    }
    private val orderAdapter by lazy { HitchMatchDriverOrderAdapter() }
    private val collapsedHeight = 10.0f

    private var launchedFromDetail = false
    private var sortExpanded: Boolean = false
    private var hasPendingRefresh = false
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var autoReceiveOn: Boolean = false
    private var retentionDialog: HitchRetentionDialog? = null
    private var checkJob: Job? = null
    private var startTime: Long = 0L
    private val detainmentDialogManager by lazy {
        HitchDriverDetainmentDialogManager(this, this)
    }

    private fun onAutoReceiveSettingClick(view: View) {
        carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.AutoReceiveClickUbt(1))
        val host = HelloRouterRegister.getInstance().getRouterHost()
        // If no router host is registered, the fixed fallback scheme and host are used so
        // navigation still has an absolute URI.
        val schemeHost = host?.let { "${it.scheme}://${it.getDomain()}" } ?: "myapp://router.example"
        HelloRouter.navigate(
            this,
            "$schemeHost/hitch_carpool_auto_receive_order_settings?driverOrderGuid=${carpoolAgainViewModel.getDriverOrderGuid()}"
        )
    }

    private fun onQuickFilterItemsChanged(quickFilterTitleRichText: RichTextEntity, items: List<QuickFilterState>) {
        // Before any UI state exists, nothing is shown as selected.
        val selectedQuickFilterIds = carpoolAgainViewModel.uiState.value?.selectedQuickFilterIds ?: emptySet()
        // An empty filter list hides both the filter layout and its title.
        if (items.isEmpty()) {
            quickFilterLayout()?.hideView()
            quickFilterTitleView()?.hideView()
        } else {
            quickFilterLayout()?.showView()
            quickFilterContainer()?.showView()
            quickFilterTitleView()?.setRichText(quickFilterTitleRichText)
            quickFilterTitleView()?.showView()
            quickFilterView()?.refresh(
                items.map { QuickFilterItem(it.filterId, it.filterName) },
                selectedQuickFilterIds
            )
            // Exposure is tracked each time a non-empty filter list arrives, with the filter names
            // joined by commas, for example "A,B".
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_QUICK_FILTER_POOL,
                "filterContent" to items.joinToString(",") { it.filterName },
                "is_carpooling" to "1"
            )
        }
    }

    private fun onSelectedQuickFilterIdsChanged(selectedIds: Set<String>) {
        val quickFilterItems = carpoolAgainViewModel.uiState.value?.quickFilterItems ?: emptyList()
        quickFilterView()?.updateSelectedIds(selectedIds)
    }

    private fun onOrderItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only avatar taps are handled, and only items of type 1 open the user page. Missing ids
        // are sent as empty strings, and journeyType falls back to 1.
        if (view.id == com.cytavel.hellobikeatlas.R.id.ivAvatar) {
            val type = orderAdapter.getItem(position)?.type
            if (type != null && type == 1) {
                UserPageStarter.with(this)
                    .userType(1)
                    .userId(orderAdapter.getOrderInfo(position)?.passengerId ?: "")
                    .journeyId(orderAdapter.getOrderInfo(position)?.journeyId ?: "")
                    .source(10)
                    .userGuid(orderAdapter.getOrderInfo(position)?.passengerGuid ?: "")
                    .tabIndex(0)
                    .journeyType(orderAdapter.getOrderInfo(position)?.journeyType ?: 1)
                    .start()
            }
        }
    }

    private fun onOrderItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The click time is recorded before the type check, so it updates even for order types
        // that take no action.
        startTime = System.currentTimeMillis()
        val type = orderAdapter.getItem(position)?.type
        // Types 1, 8 and 11 are regular orders; 16 needs an explicit invalid-order check request
        if (type == 1 || type == 8 || type == 11) {
            val info = orderAdapter.getOrderInfo(position)
            if (info != null) {
                val onValid = { openOrderDetail(info, position) }
                // An order marked invalid never opens the detail page or sends a pre-request. The
                // invalid-order handling takes over.
                if (info.isMarkedInvalid) {
                    handleInvalidOrder(info)
                    return
                }
                // With pre-requests disabled, the detail page opens at once. Otherwise it opens
                // only through the callback passed to preRequestOrder.
                if (!isPreRequestEnabled()) {
                    onValid()
                    return
                }
                preRequestOrder(info, buildPreRequestData(info), onValid)
            }
        } else if (type == 16) {
            val info = orderAdapter.getOrderInfo(position)
            if (info != null) {
                val onValid = { openOrderDetail(info, position) }
                if (info.isMarkedInvalid) {
                    handleInvalidOrder(info)
                    return
                }
                if (!isPreRequestEnabled()) {
                    onValid()
                    return
                }
                // Unlike the regular types, this request checks only the clicked journey, passing
                // its journeyId as both the check entry and the clicked id.
                preRequestOrder(
                    info,
                    DriverOrderPreRequestManager.RequestData(
                        checkInfoList = listOf(ListInvalidOrderCheckInfo(info.journeyId, 1)),
                        clickedJourneyId = info.journeyId
                    ),
                    onValid
                )
            }
        }
    }

    private fun onLoadMoreRequested() {
        carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.LoadMoreAction)
    }

    /**
     * A manual pull sends the same AutoRefreshAction as an automatic refresh.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.AutoRefreshAction)
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Pull-to-refresh works only while the app bar is fully expanded (offset 0). Once it is
        // collapsed even partly, the offset is negative and refresh is off, so a downward drag
        // scrolls the header back instead.
        binding.refreshLayout.isEnabled = verticalOffset >= 0
    }

    private fun onSeatItemClick(item: HitchARFlowItemState, view: View) {
        // The seat action is submitted through runDelayed rather than inside the click callback.
        runDelayed {
            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.SeatItemClickAction(item))
        }
    }

    private fun onNewOrderPopClick(view: View) {
        runDelayed {
            newOrderPopVM.onPopClick()
        }
    }
}
