package com.cytavel.hitch.business.order.details.newdriver.pre

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.SysUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverPrePeerResponse
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.details.startFromMatchDetail
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel.HitchDriverPreConsoleVM
import com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel.HitchDriverPreMainVM
import com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel.HitchDriverPreOrderInfoVM
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.TaskManagerFragment
import kotlinx.coroutines.launch

/**
 * 司机接单前行程详情页（旧版）：主订单、控制台、订单信息三个 ViewModel，推荐拼单列表，议价、认证、拨号等弹窗由
 * 本包里的回调类处理，它们回调本页的成员。
 */
class HitchDriverPreOrderDetailActivity : HitchBaseActivity() {

    companion object {
        /** 拼单卡片左右边距 */
        fun itemMargin(): Int = 12.dpToPxInt()

        /** 拼单指示点宽 */
        fun itemWidth(): Int = 8.dpToPxInt()

        /** 拼单指示点高 */
        fun itemHeight(): Int = 4.dpToPxInt()
    }

    private val mainVM by lazy { viewModel<HitchDriverPreMainVM>() }

    /** Reading it first binds the main and order info view models to it, once. */
    val consoleVM: HitchDriverPreConsoleVM by lazy {
        viewModel<HitchDriverPreConsoleVM>().also {
            it.mainVM = mainVM
            it.bindOrderInfoVM(orderInfoViewModelOf)
        }
    }

    val orderInfoViewModelOf: HitchDriverPreOrderInfoVM by lazy {
        viewModel<HitchDriverPreOrderInfoVM>().also { it.mainVM = mainVM }
    }

    /** 接单流程（车牌、拼单）随本页创建 */
    val preJob = HitchDriverNewPoolingProcess()

    /** 议价弹窗，首次议价时创建，之后复用 */
    var discussFareDialog: HitchDriverDiscussFareDialog? = null

    /** 接单来源，定位权限通过后记为 "1" */
    var source: String = ""

    val poolRecommendAdapter by lazy(poolRecommendAdapterInitializer)

    val snapHelper by lazy(HitchDriverPreOrderDetailSnapHelper)

    /** 订单已失效（失效弹窗点过后为 true） */
    var orderInvalid = false
        private set

    /** 审核资料 guid，修改认证资料时带上 */
    private var pageId: String = ""

    private var taskManagerFragment: TaskManagerFragment? = null

    override fun getContentView(): Int = R.layout.hitch_activity_driver_pre_order_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RecyclerView>(R.id.rvPoolList)?.let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = poolRecommendAdapter
            it.addItemDecoration(PoolListItemDecoration())
            snapHelper.attachToRecyclerView(it)
        }
        mainVM.handleIntent(intent)
        consoleVM.submitAction(HitchDriverPreUIAction.OnResume)
    }

    @JvmName("consoleVMOf")
    fun getConsoleVM(): HitchDriverPreConsoleVM = consoleVM

    fun getOrderInfoViewModel(): HitchDriverPreOrderInfoVM = orderInfoViewModelOf

    fun showToast(text: String) {
        SysUtils.showToast(this, text)
    }

    fun openWebPage(url: String) {
        HitchWebStarter.startUrl(this, url)
    }

    /** 订单失效弹窗点过后关闭本页 */
    fun setOrderInvalid(invalid: Boolean) {
        orderInvalid = invalid
        if (invalid) finish()
    }

    fun setPageId(id: String) {
        pageId = id
    }

    /** 打开认证资料修改页，带上审核资料 guid */
    fun jumpToEditAuditInfoFor() {
        lifecycleScope.launch {
            HitchDriverRegisterPageStarter.create(this@HitchDriverPreOrderDetailActivity).apply {
                userName = ""
                zmxyFreeResult = "0"
                driverApplyInfoGuid = pageId
            }.start()
        }
    }

    /** 审核被驳回：查审核状态后去改资料 */
    fun onAuditRejected() {
        lifecycleScope.launch { checkAuditStatusAndJump() }
    }

    /** 快速认证没有结果（审核中等），收起加载 */
    fun onMainDone() {
        hideLoading()
    }

    /** 认证成功后继续接单 */
    fun onVerifySuccess() {
        consoleVM.submitAction(HitchDriverPreUIAction.ReceiveOrder)
    }

    /** 认证失败弹窗点重试：重新走接单按钮流程 */
    fun onVerifyFailRetry() {
        consoleVM.submitAction(HitchDriverPreUIAction.ClickReceiveOrderButton)
    }

    /** 打开某个推荐拼单的接单前详情（先校验订单） */
    fun handleMatchDriver(matchInfo: MatchDriverInfo?) {
        val info = matchInfo ?: return
        lifecycleScope.launch { startFromMatchDetail(this@HitchDriverPreOrderDetailActivity, info.type, info, false, false) }
    }

    /** 预约单 IM：先校验接单权限再进聊天 */
    fun startPreOrderIm(matchInfo: MatchDriverInfo?) {
        val info = matchInfo ?: return
        showLoading()
        lifecycleScope.launch { preOrderImByInfo(info.matchOrder?.journeyId.orEmpty(), info) }
    }

    /** 拼单乘客拨号：绑定号码后按订单选择拨号方式；showCallDialog 为 false 时只记下已绑定 */
    fun handleMatchOrderWithFlag(
        orderInfo: DriverMatchOrderInfo,
        callInfo: DriverCheckAllowCallResponse,
        phoneInfo: DriverPreBindVMResponse,
        showCallDialog: Boolean,
    ) {
        if (!showCallDialog) return
        lifecycleScope.launch { handleCallDialog(phoneInfo, orderInfo, callInfo) }
    }

    /**
     * 同行弹窗：预选与选中互为映射（状态2 ↔ 选项0，状态1 ↔ 选项1），选中后设同行状态再确认接单。
     */
    fun handleResponse(response: HiResponse<HitchDriverPrePeerResponse>, peerStatus: Int?, paxJourneyGuid: String) {
        val default = when (peerStatus) {
            2 -> 0
            1 -> 1
            else -> -1
        }
        val state = HitchPeerDialog.HitchPeerDialogState(
            response.data?.peerDialogInfo?.title ?: "",
            response.data?.peerDialogInfo?.body ?: listOf(),
            default,
            response.data?.warnButtonText ?: "确认"
        )
        HitchPeerDialog.show(supportFragmentManager, state).also { it.listener = object : HitchPeerDialog.ISureListener {
            override fun onClick(select: Int) {
                if (select < 0) return
                consoleVM.submitAction(HitchDriverPreUIAction.SetPeerStatus(if (select == 0) 2 else 1))
                consoleVM.submitAction(HitchDriverPreUIAction.ConfirmOrder(true))
            }
        } }
    }

    /**
     * 抢单软件管控：本页任务管理 fragment 说不能沟通时为 true；没有该 fragment 时为 null。
     */
    fun checkImAvailable(defaultReceive: Boolean): Boolean? {
        if (taskManagerFragment == null) {
            taskManagerFragment = supportFragmentManager.fragments
                .flatMap { listOf(it) + it.childFragmentManager.fragments }
                .firstOrNull { it is TaskManagerFragment } as? TaskManagerFragment
        }
        return taskManagerFragment?.manualControlTaskMessage(defaultReceive)
    }

    /** 指示点更新后，把列表滚回当前吸附的卡片 */
    fun refreshPoolList() {
        val recyclerView = findViewById<RecyclerView>(R.id.rvPoolList) ?: return
        val layoutManager = recyclerView.layoutManager ?: return
        snapHelper.findSnapView(layoutManager)?.let {
            recyclerView.smoothScrollToPosition(recyclerView.getChildLayoutPosition(it))
        }
    }
}
