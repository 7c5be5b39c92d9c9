package com.cytavel.business.hitch.driver.carpool.match

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.support.kotlin.extensions.visibleOrGone
import com.cytavel.business.hitch.common.retain.ui.HitchRetentionDialog
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.carpool.match.ui.action.HitchDriverMatchCarpoolAgainUIAction
import com.cytavel.business.hitch.driver.carpool.match.ui.view.HitchMatchSpaceItemDecoration
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityMatchCarpoolAgainBinding
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.faceauth.HitchFaceToastHelper
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.details.HitchDriverPoolOrderDetailManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import com.teldatro.cti.core.CTIPageHelper

@RouterUri(path = ["/hitch_driver_carpool_again_match"])
class HitchDriverMatchCarpoolAgainActivity : HitchBaseActivity(),
        HitchMatchSortView.SortCallback, HitchMatchOrderView.Callback,
        CTICommonFunctionPageProtocol {

    private lateinit var binding: HitchdriverActivityMatchCarpoolAgainBinding

    private var hasPendingRefresh: Boolean = false

    private var retentionDialog: HitchRetentionDialog? = null

    fun openPreOrderDetail(orderInfo: DriverMatchOrderInfo, position: Int) {
        HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_TAXI_RECOMMEND,
                "card_rank" to (position + 1).toString(),
                "orderId" to orderInfo.journeyId
        )
        HelloRouter.build(this, "/eco_driver_selected_pre_order_detail")
                .putString("orderType", "1")
                .putExtra("distance", orderInfo.distance)
                .putString("startDistance", orderInfo.startDistance)
                .putString("journeyId", orderInfo.journeyId)
                .putString("orderSource", "hitch")
                .start()
    }

    private fun onAutoReceiveCloseClick() {
        // The click is tracked before the close option is submitted. Both go through the view
        // model.
        mainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.AutoReceiveClickUbt(3))
        mainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.AutoReceiveOptions("close"))
    }

    fun initQuickFilterView() {
        // With the improvement switch off, the older filter bar and sort bar are shown. The
        // highway fee filter appears only under its grey flag. Returning here skips all
        // quick-filter wiring and state observers.
        if (!HitchDriverPoolOrderDetailManager.isPoolAgainEfficiencyImproveEnabled()) {
            quickFilterContainer?.gone()
            orderFilterLayout?.visible()
            if (HitchSp.getGreyConfig().highWayFeeFilterGrey) {
                highWayFeeFilterLayout?.visible()
            }
            sortBarLayout?.visible()
            quickFilterTitleView?.gone()
            return
        }

        orderFilterLayout?.gone()
        highWayFeeFilterLayout?.gone()
        quickFilterView?.initView()
        quickFilterContainer?.visible()

        // 获取配置的快捷筛选标题
        val config = MainConfigMgr.getMainConfigInfo()
                ?.hitchDriverPrePoolorderConfig?.getPageConfig("1")
                ?.quickFilterTitle

        // 未配置时使用默认富文本
        val quickFilterTitleRichText = if (config == null || config.richTextDetailList.isEmpty()) {
            RichTextEntity(
                    color = "#242629",
                    size = 18f,
                    richTextDetailList = listOf(
                            RichTextDetail(text = "以下为", fontWeight = "bold"),
                            RichTextDetail(text = "可合拼", textColorStr = "#0B82F1", fontWeight = "bold"),
                            RichTextDetail(text = "的订单", fontWeight = "bold")
                    )
            )
        } else {
            config
        }

        // 设置点击回调
        quickFilterView?.setOnFilterClick { filterId, filterName ->
            mainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.QuickFilterClickAction(filterId, filterName))

            HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_QUICK_FILTER_POOL,
                    "filterContent" to filterName,
                    "is_carpooling" to "1"
            )
        }

        // 监听筛选列表
        observeState(mainViewModel, { it.quickFilterList }) { list ->
            quickFilterView?.setFilterList(list)
            // The title hides when there are no quick filters. It is re-applied on every list
            // emission.
            quickFilterTitleView?.visibleOrGone(list.isNotEmpty())
            quickFilterTitleView?.setRichText(quickFilterTitleRichText)
        }

        // 监听筛选数据 ID 变化
        observeState(mainViewModel, { it.selectedQuickFilterIds }) { ids ->
            quickFilterView?.setData(id = ids)
        }
    }

    fun initRecycler() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = orderAdapter
        binding.recyclerView.addItemDecoration(HitchMatchSpaceItemDecoration(this, 1, true))
        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as? HitchMatchDriverEntity ?: return@setOnItemChildClickListener
            mainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.OrderChildClickAction(view.id, position, entity))
        }
        orderAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as? HitchMatchDriverEntity ?: return@setOnItemClickListener
            // Cards without order info open nothing.
            entity.orderInfo?.let { openPreOrderDetail(it, position) }
        }
        orderAdapter.setOnLoadMoreListener({
            // Load-more uses the default paging action, while pull-to-refresh below passes
            // isRefresh = true.
            mainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.IndexPagingRequestAction())
        }, binding.recyclerView)
        binding.refreshLayout.setOnRefreshListener {
            mainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.IndexPagingRequestAction(isRefresh = true))
        }
        orderAdapter.setEmptyView(com.cytavel.hellobikeatlas.R.layout.hitch_view_match_driver_empty2)
        // The header stays visible together with the empty view.
        orderAdapter.setHeaderAndEmpty(true)
        // The empty view starts hidden right after it is set, so it does not show before anything
        // else makes it visible.
        orderAdapter.emptyView.gone()
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This cast relies on the LinearLayoutManager set in initRecycler.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val pos = layoutManager.findFirstVisibleItemPosition()
                // 滑过前 5 条后显示回到顶部和刷新按钮，并各曝光一次
                if (pos > 4) {
                    binding.btnBackTop?.visible()
                    // The flag is reset only when the list returns to the top five, so scrolling
                    // down again logs a new exposure.
                    if (!hasPendingRefresh) {
                        hasPendingRefresh = true
                        HitchUbt.trackExpose(
                                HitchExposeUbtLogValues.EXPOSE_DRIV_SEEK_LIST_UP_AND_REFRESH,
                                "source" to "7",
                                "type" to "0"
                        )
                    }

                    binding.btnRefresh?.visible()
                    if (!isNewOrderTipShowing) {
                        isNewOrderTipShowing = true
                        HitchUbt.trackExpose(
                                HitchExposeUbtLogValues.EXPOSE_DRIV_SEEK_LIST_UP_AND_REFRESH,
                                "source" to "7",
                                "type" to "1"
                        )
                    }
                } else {
                    binding.btnBackTop?.gone()
                    binding.btnRefresh?.gone()
                    hasPendingRefresh = false
                    isNewOrderTipShowing = false
                }
            }
        })
        orderAdapter.setOnOrderExposeListener { position, item ->
            mainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.ExposeOrderAction(position, item))
        }
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            binding.refreshLayout.isEnabled = verticalOffset == 0
            if (verticalOffset != 0) {
                binding.refreshLayout.finishRefresh()
            }
        })
    }

    override fun initPage() {
        CTIPageHelper.onPageInit(this)
        finishPreviousHrnActivity()
    }

    fun launchFaceAuth(msg: String?) {
        HitchFaceAuthManager.startFaceAuth(
                this,
                msg,
                object : IFaceAuth.OnAuthListener {
                    override fun onAuthFail(errCode: String?, errMsg: String?) {
                        // The action waits until the lifecycle is at least CREATED, because the
                        // auth result can arrive while the activity is not ready to take it.
                        lifecycleScope.launchWhenCreated {
                            mainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.FaceAuthFailAction(errMsg))
                        }

                        val ubtLogEvent = BasePointUbtEvent(
                                "driver_match_carpool_again_face_verification_failed",
                                "hitch"
                        )
                        // Null code or message is logged as an empty string, so both keys are
                        // always present in the event.
                        ubtLogEvent.putBusinessInfo("code", errCode ?: "")
                        ubtLogEvent.putBusinessInfo("msg", errMsg ?: "")
                        HitchUbt.trackBasePoint(ubtLogEvent)
                    }

                    override fun onAuthSuccess(data: AuthSuccessData?) {
                        lifecycleScope.launchWhenCreated {
                            mainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.FaceAuthSuccessAction)
                        }
                    }

                    override fun onBeforeLaunch(controller: IFaceAuth.LaunchController) {
                        HitchFaceToastHelper.showBeforeLaunchTip(this@HitchDriverMatchCarpoolAgainActivity, controller)
                    }
                }
        )
    }

    fun setLoadingVisible(show: Boolean) {
        // Loading and content are mutually exclusive: loading hides the refresh list and the
        // header view.
        binding.matchLoading.root.visibleOrGone(show)
        binding.refreshLayout?.visibleOrGone(!show)
        binding.headerView.root.visibleOrGone(!show)

        // The sort bar and match header are restored only when neither the empty nor the error
        // layout is showing. Otherwise the header stays hidden and the sort bar is left as it was.
        if (!binding.emptyLayout.isShown && !binding.errorLayout.isShown) {
            sortBarLayout?.visibleOrGone(!show)
            binding.llMatchHeader.root.visibleOrGone(!show)
        } else {
            binding.llMatchHeader.root.visibleOrGone(false)
        }
    }
}
