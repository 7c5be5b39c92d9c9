package com.cytavel.express.business.driver.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.express.business.util.DialogHandlerQueue
import com.cytavel.express.business.util.QueueEntity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 快送司机接单后订单详情：状态、联系、导航、费用与取消入口，点击交给 [callBack]。
 */
class ExpressDriverOrderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var callBack: ExpressDriverOrderCallBack? = null

    internal var orderStatus = 0

    internal var nowShowPaxInfo: DriverPaxJourney? = null

    internal var driverOrderDetail: DriverOrderDetail? = null

    internal var hasShowMagicDialog = false

    internal val dialogQueue by lazy { DialogHandlerQueue(context as Activity) }

    internal val showLastGetGoodsTimeWindow by lazy(LastGetGoodsTimeBubbleFactory(context))

    private var prePageIsVerification = false

    private var paxJourneyList: ArrayList<DriverPaxJourney> = arrayListOf()

    private var driverJourneyGuid = ""

    private val scope = MainScope()

    private var setupJob: Job? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.express_view_order_driver, this)
        findViewById<View>(R.id.curMapPos).setOnClickListener { runNoQuickClick(f = CurMapClickAction(this)) }
        findViewById<View>(R.id.titleNavigation).setOnClickListener { runNoQuickClick(f = NavigationClickAction(this)) }
        findViewById<View>(R.id.tvCustomerService).setOnClickListener { runNoQuickClick(f = CustomerServiceClickAction(this)) }
        findViewById<View>(R.id.tvCancelOrder).setOnClickListener { runNoQuickClick(f = CancelOrderClickAction(this)) }
        findViewById<View>(R.id.tvPlanTime).setOnClickListener { runNoQuickClick(f = ShowLastGetGoodsTimeWindowFromTimeAction(this)) }
        findViewById<ImageView>(R.id.lastPlanTimeImg).setOnClickListener { runNoQuickClick(f = ShowLastGetGoodsTimeWindowAction(this)) }
        findViewById<View>(R.id.ivCall).setOnClickListener { runNoQuickClick(f = PhoneClickAction(this)) }
        findViewById<View>(R.id.tvIm).setOnClickListener { runNoQuickClick { callBack?.clickDriverIM() } }
        findViewById<View>(R.id.tvNoContact).setOnClickListener { runNoQuickClick(f = CopyAccountsAction(this)) }
        findViewById<View>(R.id.tvPoolEnter).setOnClickListener { runNoQuickClick { callBack?.clickPoolGuide() } }
        findViewById<View>(R.id.tvAppeal).setOnClickListener { runNoQuickClick { callBack?.expressAppealCancelBlame() } }
        findViewById<View>(R.id.tvCheckExpenses).setOnClickListener { runNoQuickClick(f = CheckExpensesClickAction(this)) }
        findViewById<View>(R.id.tvInsurance).setOnClickListener { runNoQuickClick(f = InsuranceDetailClickAction(this)) }
    }

    fun setDriverOrderDetail(detail: DriverOrderDetail?) {
        driverOrderDetail = detail
    }

    fun setPrePageIsVerification(verified: Boolean) {
        prePageIsVerification = verified
    }

    fun setDetailData(paxJourney: DriverPaxJourney, paxList: ArrayList<DriverPaxJourney>, driverJourneyGuid: String) {
        nowShowPaxInfo = paxJourney
        orderStatus = paxJourney.orderStatus
        paxJourneyList = paxList
        this.driverJourneyGuid = driverJourneyGuid
        // 50、55、60 为送货阶段，联系不上时给收货人的虚拟号，其余给发货人的
        val goods = paxJourney.goodsInfo
        val noContactAction = if (orderStatus == 50 || orderStatus == 55 || orderStatus == 60) {
            ShowReceiverNoContactAction(this, goods?.receiverVmMainNo ?: "", goods?.receiverVmSubNo ?: "")
        } else {
            ShowSenderNoContactAction(this, goods?.senderVmMainNo ?: "", goods?.senderVmSubNo ?: "")
        }
        findViewById<View>(R.id.tvNoContactEntry).setOnClickListener { runNoQuickClick(f = noContactAction) }
        setupJob = scope.launch { ContactSenderSetupAction(this@ExpressDriverOrderView, paxJourney).setup() }
        onReceived(null)
        dialogQueue.enqueue(QueueEntity().apply { callback = MarketDialogShower(paxJourney, this@ExpressDriverOrderView) }, false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val pax = nowShowPaxInfo
        if (setupJob?.isCancelled == true && pax != null) {
            setupJob = scope.launch { ContactSenderSetupAction(this@ExpressDriverOrderView, pax).setup() }
        }
    }

    override fun onDetachedFromWindow() {
        setupJob?.cancel()
        super.onDetachedFromWindow()
    }

    fun showSelectedPax(matchInfo: MatchDriverInfo?) {
        val tvSelectedPax = findViewById<TextView>(R.id.tvSelectedPax)
        tvSelectedPax.text = matchInfo?.matchOrder?.passengerName ?: ""
        tvSelectedPax.setOnClickListener { runNoQuickClick { callBack?.receiveSelectedPax(matchInfo) } }
        tvSelectedPax.makeVisible()
    }

    fun setPoolEnterAndTips(detail: DriverOrderDetail?) {
        val tvPoolEnter = findViewById<View>(R.id.tvPoolEnter)
        if (detail == null || detail.hideRePool) tvPoolEnter.makeGone() else tvPoolEnter.makeVisible()
    }

    fun handlerAppealDisplayStatus(appealDisplayStatus: Int) {
        val tvAppeal = findViewById<View>(R.id.tvAppeal)
        if (appealDisplayStatus == 1) tvAppeal.makeVisible() else tvAppeal.makeGone()
    }

    /** 时间赏结果：状态在 [TimeBountyStatusSetProvider] 中时弹出奖励结果 */
    fun handlerExpressTimeDialog(event: ExpressTimeBountyEvent?) {
        val status = event?.deliverOnTimeBountyStatus ?: return
        if (status in TimeBountyStatusSetProvider()) {
            ExpressTimeBountyDialog.newInstance(status, event.deliverOnTimeBounty)
                .show((context as AppCompatActivity).supportFragmentManager)
        }
    }

    fun onReceived(msg: ImMessage?) {
        val passengerId = nowShowPaxInfo?.passengerId ?: return
        findViewById<View>(R.id.redDot).visibility = if (HitchImManager.hasUnread(passengerId)) View.VISIBLE else View.INVISIBLE
    }

    /** 展示联系不上时可拨打的虚拟号：主号转分机号 */
    fun showNoContract(tvNoContact: TextView, vmMainNo: String, vmSubNo: String) {
        tvNoContact.text = if (vmSubNo.isEmpty()) vmMainNo else "$vmMainNo 转 $vmSubNo"
        tvNoContact.makeVisible()
    }

    /** 复制展示的虚拟号 */
    fun copyAccounts() {
        val text = findViewById<TextView>(R.id.tvNoContact).text
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("accounts", text))
        HMUIToast.toast(context, "已复制")
    }
}
