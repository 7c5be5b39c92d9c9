/*
 * Shows recommended driver orders in a chat card, as sections made of a journey title item (type
 * 23), order items (type 1) and an optional more item (type 24). The view model pushes the list
 * and title through observed state, and clicks open order detail or the match list. Order clicks
 * may first pass a pre-click validity check. Orders found invalid, either from the shared
 * invalid-order stream or from a section batch check after a click, are removed or trigger a
 * refresh. After that, title items with no orders are pruned, and the host is told when nothing is
 * left.
 */
package com.cytavel.hitch.business.message.card.view

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.utils.DriverOrderInvalidBatchHandler
import com.cytavel.hitch.business.match.utils.HitchInvalidOrderCheckerManager
import com.cytavel.hitch.business.match.utils.HitchInvalidToastTracker
import com.cytavel.hitch.business.message.card.model.DriverJourneyInfo
import com.cytavel.hitch.business.message.card.ui.action.MessageRecommendCardUIAction
import com.cytavel.hitch.business.message.card.ui.state.MessageRecommendCardUIState
import com.cytavel.hitch.business.message.card.viewmodel.MessageRecommendCardVM
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.newdriver.DriverOrderPreRequestManager
import com.cytavel.mvi.ktx.observeState
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.viewkit.util.dp2px
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * contentChangeBlock is handed to the view model and is also invoked here with true when pruning
 * leaves the adapter empty.
 */
class HitchRecommendCardFragment(
    private val contentChangeBlock: ((isEmpty: Boolean) -> Unit)? = null
) : Fragment(R.layout.hitch_view_im_message_recommend_card) {

    private var viewModel: MessageRecommendCardVM? = null
    private var rvRecommendList: RecyclerView? = null
    private var tvRecommendTitle: TextView? = null

    private var adapter: HitchMatchDriverOrderAdapter? = null

    /**
     * Guards onResume so the first resume does not repeat the Refresh already submitted in
     * onViewCreated.
     */
    private var firstResumed = false

    // 每个 Fragment 实例独立的会话 ID
    private val ubtSessionId = UUID.randomUUID().toString()

    /**
     * Set on every item click and later passed to the toast tracker as the click start time.
     */
    private var invalidClickStartTime = 0L
    /**
     * Holds the running V2 check so a new order click cancels the previous one before its result
     * can navigate or toast.
     */
    private var invalidCheckJob: Job? = null

    class HitchIMMatchDriverListDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The base call clears outRect, so only order items end up with a non-empty offset.
            super.getItemOffsets(outRect, view, parent, state)
            val viewType = parent.adapter?.getItemViewType(
                parent.getChildAdapterPosition(view)
            )
            // 仅司机订单项（type 1）留出底部间距
            if (viewType != null && viewType == 1) {
                outRect.set(0, 0, 0, 10.dp2px())
            } else {
                outRect.setEmpty()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment rather than its view, so the same instance is reused across view
        // recreation; onDestroyView calls release on it.
        val vm = ViewModelProvider(this).get(MessageRecommendCardVM::class.java)
        viewModel = vm
        vm.setContentChangeBlock(contentChangeBlock)
        tvRecommendTitle = view.findViewById(R.id.tvRecommendTitle)
        rvRecommendList = view.findViewById(R.id.rvRecommendList)

        // Starts empty and is filled only by the recommendList state observer.
        val listAdapter = HitchMatchDriverOrderAdapter(
            mutableListOf(), isBalance = false
        )
        adapter = listAdapter
        rvRecommendList?.layoutManager = LinearLayoutManager(requireContext())
        rvRecommendList?.adapter = listAdapter
        rvRecommendList?.addItemDecoration(HitchIMMatchDriverListDecoration())
        listAdapter.setOnItemClickListener { _, _, position ->
            invalidClickStartTime = System.currentTimeMillis()
            val item = listAdapter.getItem(position)
            when (item?.type) {
                // 司机订单项
                1 -> {
                    val orderInfo = item.matchOrderInfo ?: return@setOnItemClickListener
                    // Reported before any validity branching, so clicks on invalid cards are
                    // tracked too.
                    vm.onOrderItemClick(orderInfo)

                    // 失效订单卡片点击处理
                    if (orderInfo.isMarkedInvalid) {
                        // Cards already flagged invalid never navigate; they only run the section
                        // batch check.
                        handleMarkedInvalidCardClick(listAdapter, position, orderInfo.journeyId)
                        return@setOnItemClickListener
                    }

                    // With the V2 switch or scene disabled, the order opens straight away without
                    // a network check.
                    if (!shouldPerformV2Check()) {
                        jumpToOrderDetail(orderInfo, position)
                        return@setOnItemClickListener
                    }
                    // V2 点击前校验
                    val data = DriverOrderPreRequestManager.RequestData(
                        matchDriverInfo = buildMatchDriverInfo(
                            findDriverOrderIdForPosition(position), orderInfo
                        )
                    )
                    // Navigation happens only when the check finds the order valid; an invalid
                    // result goes to the batch path instead.
                    performV2CheckForOrderCard(listAdapter, position, orderInfo, data) {
                        jumpToOrderDetail(orderInfo, position)
                    }
                }

                // 行程标题项
                23 -> {
                    val driverOrder = item.driverJourneyInfo
                    driverOrder?.apply {
                        jumpToTempMatchList(driverOrderId, item)
                    }
                }

                // 更多项
                24 -> {
                    // A more item carries no journey of its own, so the id comes from the nearest
                    // title above it; a missing or empty id ignores the click.
                    val driverOrderId = findDriverOrderIdForPosition(position)?.driverOrderId
                    if (driverOrderId.isNullOrEmpty()) return@setOnItemClickListener
                    jumpToTempMatchList(driverOrderId, item)
                }
            }
        }

        listAdapter.setOnItemExposeListener { position, item ->
            val driverOrderId = findDriverOrderIdForPosition(position)?.driverOrderId.orEmpty()
            vm.trackItemExpose(item, position, driverOrderId, ubtSessionId)
        }

        // Each emission replaces the adapter contents, including any items removed locally since
        // the previous emission.
        observeState(vm, MessageRecommendCardUIState::recommendList) { list ->
            adapter?.setNewData(list)
        }

        observeState(vm, MessageRecommendCardUIState::recommendTitle) { title ->
            if (!title.isNullOrEmpty()) {
                tvRecommendTitle?.text = title
                tvRecommendTitle?.visibility = View.VISIBLE
            } else {
                tvRecommendTitle?.visibility = View.GONE
            }
        }

        // 注册失效订单校验器
        initInvalidOrderChecker()

        // Submitted after the observers and the invalid-order checker are registered.
        vm.submitAction(MessageRecommendCardUIAction.Refresh)
    }

    /**
     * Hook for the host to call when the chat tab is selected; does nothing before onViewCreated
     * sets the view model.
     */
    fun onIMTabChecked() {
        viewModel?.submitAction(MessageRecommendCardUIAction.ImTabChecked)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model is released and the view references are dropped, so callbacks arriving
        // after this see a null adapter and return early.
        viewModel?.release()
        adapter = null
        rvRecommendList = null
        tvRecommendTitle = null
    }

    override fun onResume() {
        super.onResume()
        // Example: onViewCreated refreshes, the first resume only sets the flag, and every later
        // resume refreshes again.
        if (firstResumed) {
            viewModel?.submitAction(MessageRecommendCardUIAction.Refresh)
        } else {
            firstResumed = true
        }
    }

    // 收到失效订单后，移除对应的司机订单项
    private fun initInvalidOrderChecker() {
        // Tied to viewLifecycleOwner, so delivery stops with the view; blank ids are dropped
        // before matching.
        HitchInvalidOrderCheckerManager.observeInvalidOrders(viewLifecycleOwner) { orders ->
            val listAdapter = adapter ?: return@observeInvalidOrders
            val invalidIds = orders.filter { it.isNotBlank() }.toSet()
            listAdapter.data
                .mapIndexedNotNull { index, entity ->
                    index.takeIf {
                        entity.type == 1 && invalidIds.contains(entity.matchOrderInfo?.journeyId)
                    }
                }
                .sortedDescending()
                .forEach { index ->
                    listAdapter.remove(index)
                }
            // Removing orders can leave a title item with no orders under it, so pruning runs
            // after every batch.
            removeEmptyDriverJourneyModules()
        }
    }

    /**
     * Walks up to the nearest title, or to -1 when there is none, then collects order items until
     * the next title. For [T0, O1, O2, M3, T4, O5] with start 2, it returns O1 and O2: M3 is
     * skipped and the scan stops at T4.
     */
    private fun collectSectionOrderEntities(startPosition: Int): List<HitchMatchDriverEntity> {
        val listAdapter = adapter ?: return emptyList()
        var peekPosition = startPosition
        while (peekPosition >= 0) {
            if (listAdapter.getItem(peekPosition)?.type == 23) break
            peekPosition--
        }

        return mutableListOf<HitchMatchDriverEntity>().apply {
            var itemPosition = peekPosition + 1
            while (itemPosition < listAdapter.data.size) {
                val item = listAdapter.getItem(itemPosition) ?: break
                if (item.type == 23) break
                if (item.type == 1) add(item)
                itemPosition++
            }
        }
    }

    /**
     * True only when an order item with this journeyId is already flagged isMarkedInvalid;
     * unflagged matches do not count.
     */
    private fun isOrderMarkedInvalid(listAdapter: HitchMatchDriverOrderAdapter, journeyId: String): Boolean {
        return listAdapter.data.any { entity ->
            entity.type == 1 &&
                entity.matchOrderInfo?.journeyId == journeyId &&
                entity.matchOrderInfo?.isMarkedInvalid == true
        }
    }

    /**
     * Both the remote config switch and the "imRecommend" scene must be enabled.
     */
    private fun shouldPerformV2Check(): Boolean {
        if (!HitchSp.getConfig().getOrderListPageClickInvalidCheckV2()) return false
        return DriverOrderPreRequestManager.isSceneCheckEnabled("imRecommend")
    }

    private fun performV2CheckForOrderCard(
        listAdapter: HitchMatchDriverOrderAdapter,
        pos: Int,
        orderInfo: DriverMatchOrderInfo,
        requestData: DriverOrderPreRequestManager.RequestData,
        onValid: () -> Unit
    ) {
        invalidCheckJob?.cancel()
        // Runs in the view lifecycle scope, so the check is cancelled if the view is destroyed
        // before it returns.
        invalidCheckJob = viewLifecycleOwner.lifecycleScope.launch {
            val result = DriverOrderPreRequestManager.checkOrderV2(requestData)
            if (result.orderInvalid) {
                // The section is collected when the result arrives, using the clicked position.
                val sectionEntities = collectSectionOrderEntities(pos)
                val orderIds = sectionEntities.mapNotNull { it.matchOrderInfo?.journeyId?.takeIf { id -> id.isNotEmpty() } }.toSet()
                // A separate adapter over just this section's orders limits the batch check to
                // that section.
                val sectionAdapter = HitchMatchDriverOrderAdapter(sectionEntities, isBalance = false)
                DriverOrderInvalidBatchHandler.requestBatchCheck(
                    lifecycleOwner = viewLifecycleOwner,
                    adapter = sectionAdapter,
                    clickedJourneyId = orderInfo.journeyId
                ) { batchResult ->
                    applyBatchResultWithToast(
                        listAdapter = listAdapter,
                        sectionOrderIds = orderIds,
                        clickedJourneyId = orderInfo.journeyId,
                        batchResult = batchResult
                    )
                }
            } else {
                onValid()
            }
        }
    }

    /**
     * Same batch flow as an invalid V2 result, but with no pre-click request, because the card is
     * already flagged.
     */
    private fun handleMarkedInvalidCardClick(
        listAdapter: HitchMatchDriverOrderAdapter,
        position: Int,
        journeyId: String?
    ) {
        val sectionEntities = collectSectionOrderEntities(position)
        val orderIds = sectionEntities
            .mapNotNull { it.matchOrderInfo?.journeyId?.takeIf { id -> id.isNotEmpty() } }
            .toSet()
        val sectionAdapter = HitchMatchDriverOrderAdapter(sectionEntities, isBalance = false)

        DriverOrderInvalidBatchHandler.requestBatchCheck(
            lifecycleOwner = viewLifecycleOwner,
            adapter = sectionAdapter,
            clickedJourneyId = journeyId
        ) { batchResult ->
            applyBatchResultWithToast(
                listAdapter = listAdapter,
                sectionOrderIds = orderIds,
                clickedJourneyId = journeyId,
                batchResult = batchResult
            )
        }
    }

    /**
     * Combines the batch result with existing invalid flags to choose between a full refresh and
     * removing only the invalid orders.
     */
    private fun applyBatchResultWithToast(
        listAdapter: HitchMatchDriverOrderAdapter,
        sectionOrderIds: Set<String>,
        clickedJourneyId: String?,
        batchResult: DriverOrderInvalidBatchHandler.BatchResult?
    ) {
        val invalidIds = DriverOrderInvalidBatchHandler.collectInvalidJourneyIds(
            clickedJourneyId = clickedJourneyId,
            batchResult = batchResult
        )
        // Needs a non-empty section in which every id is either newly invalid or already flagged.
        // Example: section {a, b}, invalidIds {a} and b flagged gives true; an empty section
        // always gives false.
        val allSectionOrdersInvalid = sectionOrderIds.isNotEmpty() && sectionOrderIds.all { orderId ->
            invalidIds.contains(orderId) || isOrderMarkedInvalid(listAdapter, orderId)
        }

        // Toast texts come from this config, with the built-in strings used when a text is null.
        val dyn = DriverOrderPreRequestManager.getInvalidCheckConfig()
        // Tracking runs before either toast, with a fixed batch scope of 10.
        HitchInvalidToastTracker.trackInvalidToast(
            adapter = listAdapter,
            batchScope = 10,
            clickedJourneyId = clickedJourneyId,
            batchResult = batchResult,
            clickStartTime = invalidClickStartTime
        )

        if (allSectionOrdersInvalid) {
            activity?.let {
                HMUIToast.toast(
                    it,
                    dyn.allInvalidToastText ?: "当前列表订单全部失效，已为你刷新列表"
                )
            }
            // A full refresh replaces the list, so applyBatchResult and pruning are skipped by the
            // return.
            viewModel?.submitAction(MessageRecommendCardUIAction.Refresh)
            return
        }

        activity?.let {
            HMUIToast.toast(
                it,
                dyn.toastText ?: "该订单已失效，去看看其他订单吧"
            )
        }

        // With no batch result, only the toast is shown and pruning still runs.
        if (batchResult != null) {
            DriverOrderInvalidBatchHandler.applyBatchResult(
                adapter = listAdapter,
                result = batchResult
            )
        }

        // 移除空模块
        removeEmptyDriverJourneyModules()
    }

    private fun jumpToOrderDetail(orderInfo: DriverMatchOrderInfo, position: Int) {
        // Without a title item above the position, nothing happens: there is no navigation and no
        // tracking.
        val driverOrder = findDriverOrderIdForPosition(position)
        if (driverOrder == null) return

        activity?.let {
            val matchDriverInfo = buildMatchDriverInfo(driverOrder, orderInfo)
            // Started for a result with request code 201.
            HitchOrderDetailDriverActivity.startForResultFromMatch(
                it,
                matchDriverInfo,
                requestCode = 201
            )
        }
        // Tracking still runs when the activity is null and no screen was opened.
        viewModel?.onJumpOrderDetail(orderInfo, position, driverOrder.driverOrderId, ubtSessionId)
    }

    private fun jumpToTempMatchList(driverOrderId: String?, entity: HitchMatchDriverEntity?) {
        // Returns without navigating or tracking when the fragment is detached; a null id is
        // passed as an empty string.
        val context = context ?: return
        HitchMatchDriverActivity2.startDriverMatch(
            context,
            driverOrderId.orEmpty()
        )
        viewModel?.onJumpMatchList(entity)
    }

    // 从 position 向上查找所属的行程标题项
    private fun findDriverOrderIdForPosition(position: Int): DriverJourneyInfo? {
        val listAdapter = adapter ?: return null
        var i = position
        // The scan starts at position itself, so a title item returns its own info; it stops at
        // index 0 and returns null if no title is found.
        while (i > -1) {
            val item = listAdapter.getItem(i)
            if (item != null && item.type == 23) {
                return item.driverJourneyInfo
            }
            i--
        }
        return null
    }

    /**
     * 兜底空模块移除
     * 当 adapter 中没有匹配的司机订单时，移除无效的 Driver Title/More 模块
     */
    private fun removeEmptyDriverJourneyModules() {
        // Returns early once the view is destroyed and the adapter reference is null.
        val listAdapter = adapter ?: return
        val indicesToRemove = mutableListOf<Int>()

        for (i in 0 until listAdapter.data.size) {
            val item = listAdapter.getItem(i)
            if (item?.type == 23) {
                val nextItem = listAdapter.getItem(i + 1)
                // 下一项不是司机订单项时，此 Title 无效
                if (nextItem?.type != 1) {
                    indicesToRemove.add(i)
                    // 同时移除无效的 MoreItem（如果存在）
                    if (nextItem?.type == 24) {
                        indicesToRemove.add(i + 1)
                    }
                }
            }
        }

        // Indices are deduplicated and removed from the highest down, so earlier removals do not
        // shift the later ones.
        indicesToRemove.distinct().sortedDescending().forEach { idx ->
            listAdapter.remove(idx)
        }

        // 移除后列表为空时隐藏标题并回调 contentChangeBlock
        if (listAdapter.data.isEmpty()) {
            tvRecommendTitle?.visibility = View.GONE
            // Called only when the list becomes empty here; nothing is reported when items remain.
            contentChangeBlock?.invoke(true)
        }
    }

    // 构造 MatchDriverInfo
    private fun buildMatchDriverInfo(driverOrder: DriverJourneyInfo?, orderInfo: DriverMatchOrderInfo): MatchDriverInfo {
        // 226 is the default type, replaced only for recall orders that have a positive
        // driverOrderType.
        val matchDriverInfo = MatchDriverInfo(type = 226)
        matchDriverInfo.matchOrder = orderInfo
        matchDriverInfo.carPoolText = orderInfo.carPoolText

        // Copied only when positive; otherwise the value from the MatchDriverInfo constructor is
        // kept.
        if (orderInfo.hitchPercent > 0) {
            matchDriverInfo.hitchPercent = orderInfo.hitchPercent
        }

        if (orderInfo.recallOrder) {
            // 召回订单不带司机行程信息
            orderInfo.driverOrderType?.takeIf { it > 0 }?.let {
                matchDriverInfo.type = it
            }
            // Recall orders clear the driver guid and positions even when a driver journey is
            // available.
            matchDriverInfo.driverGuid = ""
            matchDriverInfo.driverStartPos = null
            matchDriverInfo.driverEndPos = null
        } else {
            // A null driverOrder gives an empty guid and null start and end positions.
            matchDriverInfo.driverGuid = driverOrder?.driverOrderId.orEmpty()
            matchDriverInfo.driverStartPos = driverOrder?.startPos
            matchDriverInfo.driverEndPos = driverOrder?.endPos
        }
        return matchDriverInfo
    }
}
