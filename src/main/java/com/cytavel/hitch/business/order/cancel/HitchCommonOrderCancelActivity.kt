/*
 * Runs the order-cancel screen, opened either with an intent extra or with a router URI whose
 * query carries the order info. init resolves the CancelOrderInfo, hands it to a lazily built
 * presenter and asks it for the pre-cancel tips and the reason list. The presenter answers through
 * showPreCancelText, showCancelReasons and showRiskPopupText. The chosen reason lives in
 * selectedReason and in the adapter items' checked flags, and a reason with id 0 opens a free-text
 * box whose text is sent with it on submit. Clicks and page start/stop are tracked with parameters
 * rebuilt from the current state each time.
 */
package com.cytavel.hitch.business.order.cancel

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.text.Editable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.ads.ext.dp2px
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.support.kotlin.extensions.visibleOrGone
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.cancel.model.entity.CancelReasons
import com.cytavel.hitch.business.model.cancel.model.entity.CancelTipsEntity
import com.cytavel.hitch.business.model.cancel.model.entity.CancleReason
import com.cytavel.hitch.business.model.cancel.model.entity.RiskPopupText
import com.cytavel.hitch.business.order.cancel.adapter.HitchUnifiedCancelReasonListAdapter
import com.cytavel.hitch.business.order.cancel.presenter.CommonOrderCancelPresenter
import com.cytavel.hitch.business.order.cancel.presenter.CommonOrderCancelPresenterImpl
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.business.widget.CheckableTextView
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitch.business.widget.keyboard.util.KeyboardUtil
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.hiubt.HiUBT
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.sankuai.waimai.router.annotation.RouterUri

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.jetbrains.anko.startActivity

/**
 * This path is the same one buildRouterUrl writes, so URLs it builds open this activity.
 */
@RouterUri(
    path = ["/hitch/common/cancel"]
)
class HitchCommonOrderCancelActivity : BaseActivity(), CommonOrderCancelPresenter.View {

    companion object {

        /**
         * init reads the info from the "key.order.info" extra first and only falls back to the
         * data URI when that extra is absent.
         */
        fun start(context: Context, orderInfo: CancelOrderInfo) {
            context.startActivity<HitchCommonOrderCancelActivity>(
                "key.order.info" to orderInfo
            )
        }

        fun buildRouterUrl(info: CancelOrderInfo): String? {
            // config is lateinit, so reading it before the router is registered counts as no host.
            val host = runCatching { HelloRouterRegister.config.routerHost }.getOrNull()
            var url: Uri? = null
            if (host != null) {
                try {
                    val builder = Uri.Builder()
                        .scheme(host.scheme)
                        .authority(host.host)
                        .path("/hitch/common/cancel")
                    // appendQueryParameter percent-encodes the JSON, and getQueryParameter in
                    // parseOrderInfo decodes it again.
                    JsonWrapper.toJsonOrNull(info)?.let {
                        builder.appendQueryParameter("info", it)
                    }
                    url = builder.build()
                } catch (e: Exception) {
                    // ignored, no url is returned
                }
            }
            return url?.toString()
        }

        fun appendCancelRouterUri(cancelRetainRouterUrl: String?, cancelRouterUrl: String?): String? {
            var url = cancelRetainRouterUrl
            if (cancelRetainRouterUrl != null) {
                if (cancelRouterUrl != null) {
                    val sb = StringBuilder(cancelRetainRouterUrl)
                    // Uses & when the retain URL already has a query, so the parameter joins that
                    // query instead of starting a second one.
                    if (cancelRetainRouterUrl.contains("?")) {
                        sb.append("&")
                    } else {
                        sb.append("?")
                    }
                    sb.append("cancelRouterUri").append("=").append(Uri.encode(cancelRouterUrl))
                    url = sb.toString()
                }
            }
            return url
        }
    }

    /**
     * Set in init. It stays null only when there is neither the extra nor a data URI; every type
     * check then treats it as type 0.
     */
    private var cancelOrderInfo: CancelOrderInfo? = null

    /**
     * Holds at most one checked reason. It is read by submitCancel and ubtParams, so a tap that
     * clears it sends a null reason.
     */
    private var selectedReason: CancleReason? = null

    private val reasonAdapter : HitchUnifiedCancelReasonListAdapter = HitchUnifiedCancelReasonListAdapter()

    /**
     * Kept so that onDestroy can remove this same listener instance.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Last known keyboard state, so that layout passes act only when the state changes.
     */
    private var keyboardVisible = false

    /**
     * The presenter is built lazily on first read, which init does only after setting
     * cancelOrderInfo. A read made earlier would build it with an empty CancelOrderInfo.
     */
    private val presenterDelegate = lazy {
        CommonOrderCancelPresenterImpl(cancelOrderInfo ?: CancelOrderInfo(), this, this)
    }
    val presenter: CommonOrderCancelPresenterImpl by presenterDelegate

    override fun getContentView(): Int {
        return R.layout.activity_hitch_unified_order_cancel
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun init() {
        super.init()
        // This assignment must stay before the first presenter access on the next line.
        cancelOrderInfo = (intent?.extras?.get("key.order.info") as? CancelOrderInfo) ?: parseOrderInfo()
        setPresenter(presenter)
        // Both requests answer through the View callbacks further down, not through return values.
        presenter.getPreCancelData()
        presenter.getCancelReasonList()
        //初始化列表
        findViewById<RecyclerView>(R.id.rv_cancel_reasons).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_cancel_reasons).adapter = reasonAdapter
        initListener()

        // A missing type counts as 0, and like any type other than 1 or 2 it keeps the tip text
        // from the layout.
        when(cancelOrderInfo?.type?:0) {
            1 -> {//乘客
                findViewById<TextView>(R.id.tv_left_cancel_times_tip).text = getString(R.string.hitch_cancle_left_times_passenger)
            }
            2 -> {//司机
                findViewById<TextView>(R.id.tv_left_cancel_times_tip).text = getString(R.string.hitch_cancle_left_times_driver)
            }
        }
    }

    /**
     * These click flows run in lifecycleScope, so collecting them stops when the activity is
     * destroyed.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.tv_back).click()
                .onEach {
                    onBackPressed()
                }
                .launchIn(lifecycleScope)

        // The "do not cancel" button logs the event for the order type before leaving the page.
        findViewById<TextView>(R.id.btnCancel).click().onEach {
            when(cancelOrderInfo?.type?:0) {
                1 -> {//乘客
                    CancelUbt.Click.CLICK_PAX_UNIFIED_NOT_CANCEL.putAllBusinessInfo(ubtParams)?.let {
                        HiUBT.getInstance().track(it)
                    }
                }
                2 -> {//司机
                    CancelUbt.Click.CLICK_DRI_UNIFIED_NOT_CANCEL.putAllBusinessInfo(ubtParams)?.let {
                        HiUBT.getInstance().track(it)
                    }
                }
            }
            onBackPressed()
        }.launchIn(lifecycleScope)

        // Single-choice toggle. With A checked, tapping B checks B, unchecks A and selects B;
        // tapping B again leaves nothing selected. The full redraw covers both rows that changed.
        reasonAdapter.setOnItemClickListener { adapter, view, position ->
            val reason = reasonAdapter.getItem(position)
            if (reason != null) {
                if (!reason.checked) {
                    reason.checked = true
                    selectedReason?.checked = false
                    selectedReason = reason
                } else {
                    reason.checked = false
                    selectedReason = null
                }
                reasonAdapter.notifyDataSetChanged()

                when {
                    // The edit box shows only while the reason with id 0 is checked. Any other
                    // tap, including unchecking it, hides the keyboard and the box but keeps its
                    // text, and submitCancel still sends that text.
                    reason.reasonId == 0 && reason.checked -> {
                        //显示原因编辑框
                        findViewById<View>(R.id.editReasonLayout).visible()
                    }
                    else -> {
                        //关闭输入
                        KeyboardUtil.hideKeyboard(findViewById<EditText>(R.id.inputReasonEt))
                        findViewById<View>(R.id.editReasonLayout).gone()
                    }
                }
            }
        }

        // Passes the tap on to the presenter's submitEmptyReason. Tracking here uses the order's
        // own ubtParams field, not the activity's computed map.
        findViewById<TextView>(R.id.tv_cancel_rule_tip)?.setOnClickListener {
            //点击取消规则描述
            throttleClick {
                presenter.submitEmptyReason()
                cancelOrderInfo?.let {
                    HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_CANCEL_RULE, it.ubtParams)
                }
            }
        }
        // Tracking runs before submitCancel, so the logged cancel_reason matches what is
        // submitted.
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            //提交取消行程
            throttleClick {
                when(cancelOrderInfo?.type?:0) {
                    1 -> {//乘客
                        CancelUbt.Click.CLICK_PAX_UNIFIED_NOT_CONFIRM_CANCEL.putAllBusinessInfo(ubtParams)?.let {
                            HiUBT.getInstance().track(it)
                        }
                    }
                    2 -> {//司机
                        CancelUbt.Click.CLICK_DRI_UNIFIED_NOT_CONFIRM_CANCEL.putAllBusinessInfo(ubtParams)?.let {
                            HiUBT.getInstance().track(it)
                        }
                    }
                }
                submitCancel()
            }
        }

        initEditReason()

        // performClick runs the tip's listener even while that tip is gone, which
        // showPreCancelText arranges whenever this row is shown.
        findViewById<View>(R.id.llRuleDescription)?.setOnClickListener {
            findViewById<TextView>(R.id.tv_cancel_rule_tip)?.performClick()
        }
    }

    /**
     * The reason may be null, and the typed text is sent untrimmed even though the counter counts
     * trimmed text.
     */
    private fun submitCancel() {
        //提交取消理由
        presenter.cancelSubmit(
            selectedReason,
            findViewById<EditText>(R.id.inputReasonEt).text.toString()
        )
    }

    private fun initEditReason() {
        val inputLengthTv = findViewById<CheckableTextView>(R.id.inputLengthTv)
        val inputReasonEt = findViewById<EditText>(R.id.inputReasonEt)
        // The counter starts at 100 remaining characters and counts down from there.
        inputLengthTv.text = getString(R.string.hitch_cancel_length_new, 100)
        inputReasonEt.addTextChangedListener(object : HitchTextWatcher() {

            override fun afterTextChanged(s: Editable?) {
                // Counts trimmed text: "  late " has length 4, so the counter shows 96, and it
                // turns checked only at exactly 100.
                val inputText = s.toString().trim()
                val length = inputText.length

                inputLengthTv.text = getString(R.string.hitch_cancel_length_new, 100 - length)
                inputLengthTv.isChecked = length == 100
                // This listener is replaced on every text change. When it reports a checked state,
                // the counter shows hitch_input_count instead of the remaining count.
                inputLengthTv.setCheckChangeListener { isCheck ->
                    if (isCheck) {
                        inputLengthTv.text = getString(R.string.hitch_input_count)
                    }
                }
            }
        })

        // the keyboard counts as shown when it covers more than a third of the window
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = window.decorView.rootView.height
            // Example: with a root height of 2400 and a visible frame bottom of 1500, keypadHeight
            // is 900, which is above 800, so the keyboard counts as shown.
            val keypadHeight = screenHeight - rect.bottom
            val isKeyboardNowVisible = keypadHeight > screenHeight / 3
            if (keyboardVisible != isKeyboardNowVisible) {
                keyboardVisible = isKeyboardNowVisible
                // The button bar hides while typing. Once the keyboard closes, the bar returns,
                // and the scroll to the bottom is posted so that it runs after the layout has its
                // new height.
                if (isKeyboardNowVisible) {
                    inputReasonEt.requestFocus()
                    findViewById<View>(R.id.llButtonLayout).gone()
                } else {
                    findViewById<View>(R.id.llButtonLayout).visible()
                    findViewById<HitchNestedScrollView>(R.id.cancel_hsv).post {
                        findViewById<HitchNestedScrollView>(R.id.cancel_hsv).fullScroll(View.FOCUS_DOWN)
                    }
                }
            }
        }
        // Registered on the edit text's observer, and onDestroy removes it through the same view.
        inputReasonEt.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDestroy() {
        // The listener is removed before super.onDestroy while the view is still reachable.
        globalLayoutListener?.let {
            findViewById<EditText>(R.id.inputReasonEt).viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        super.onDestroy()
        unregister(this)
    }

    /**
     * Fills the title, the remaining count and the tips. isBlamed is true when the presenter's
     * pre-cancel data has hitResult 1 or makeSureCancelTips.notBlame 1, and false when that data
     * is null. Blamed tips use full-width inflated rows with red highlights; other tips use bold
     * TextViews with orange highlights. The same flag switches which sections are shown and the
     * reason block's top margin.
     */
    override fun showPreCancelText(tipsEntity: CancelTipsEntity) {
        findViewById<TextView>(R.id.tvMainTitle).text = tipsEntity.title
        findViewById<TextView>(R.id.tvLeftCancelTimes).text = tipsEntity.remainCancelTimes.toString()
        // Reads the presenter's stored entity, not the argument, so the result depends on the
        // presenter state at the time of the call.
        val preCancel = presenter.preCancelEntity
        val isBlamed = when {
            preCancel == null -> false
            preCancel.hitResult != null && preCancel.hitResult == 1 -> true
            preCancel.makeSureCancelTips?.notBlame != null
                    && preCancel.makeSureCancelTips?.notBlame == 1 -> true
            else -> false
        }

        val llTips = findViewById<LinearLayout>(R.id.llSubTitleContent)
        llTips.visible()
        // Clearing first stops repeated calls from stacking the same tips twice.
        llTips.removeAllViews()
        val textList = tipsEntity.context
        textList.forEachIndexed { index, text ->
            val tipText = buildTipText(this, text, isBlamed)
            if (isBlamed) {
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // Blamed rows get 4dp above the first row and 8dp above each later one.
                    topMargin = dpToPxInt(if (index == 0) 4 else 8)
                }

                val itemView = LayoutInflater.from(this).inflate(R.layout.hitch_item_cancel_tips, llTips, false)
                itemView.findViewById<TextView>(R.id.tvContent)?.text = tipText
                llTips.addView(itemView, lp)
            } else {
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = dpToPxInt(4)
                }
                val textView = TextView(this).apply {
                    typeface = Typeface.DEFAULT_BOLD
                    this.text = tipText
                }
                llTips.addView(textView, lp)
            }
        }

        findViewById<View>(R.id.llRuleDescription)?.visibleOrGone(isBlamed)
        findViewById<TextView>(R.id.tv_cancel_rule_tip)?.visibleOrGone(!isBlamed)
        findViewById<View>(R.id.llCancelReason)?.let {
            val lp = it.layoutParams
            if (lp is LinearLayout.LayoutParams) {
                // The reason block sits 20dp below blamed tips and 32dp below the others.
                lp.topMargin = dpToPxInt(if (isBlamed) 20 else 32)
                it.layoutParams = lp
            }
        }
        findViewById<View>(R.id.llSponsorCancel)?.visibleOrGone(!isBlamed)
    }

    // parts wrapped in <...> are highlighted with a different color
    private fun buildTipText(context: Context, text: String, isBlamed: Boolean): Spanny {
        val t = Spanny()
        // "Fee <5> yuan" becomes "Fee #5# yuan" and splits into "Fee ", "5", " yuan". Even pieces
        // take the base color and odd ones the highlight. A literal '#' in the text also splits
        // it, and every piece is 14dp.
        val list = text.replace("<", "#").replace(">", "#").split("#")
        if (list.isEmpty()) {
            return t
        }
        list.forEachIndexed { index, str ->
            t.append(str, AbsoluteSizeSpan(14, true), ForegroundColorSpan(
                context.getContextColor(
                    if (index % 2 == 0) R.color.hitch_color_242629
                    else if (isBlamed) R.color.hitch_color_FF4733 else R.color.hitch_color_FE7619
                )
            ))
        }
        return t
    }

    /**
     * An empty title keeps the layout's default text. replaceData swaps in the new list without
     * touching selectedReason.
     */
    override fun showCancelReasons(cancle: CancelReasons) {
        if (cancle.cancelReasonTitle.isNotEmpty()) {
            findViewById<TextView>(R.id.tvReasonsTitle).text = cancle.cancelReasonTitle
        }
        //展示接口返回的理由
        reasonAdapter.replaceData(cancle.list)
    }

    /**
     * Each entry becomes one rich text segment with its own color at 14dp converted to px. An
     * empty list hides the title.
     */
    override fun showRiskPopupText(riskPopupText: List<RiskPopupText>) {
        if (riskPopupText.isNotEmpty()) {
            findViewById<TextView>(R.id.tvRiskTitle).visibility = View.VISIBLE
            val list = arrayListOf<RichText.Content>()
            riskPopupText.forEach {
                list.add(RichText.Content(it.text, it.color, 14.dp2px))
            }
            findViewById<TextView>(R.id.tvRiskTitle).text = RichText.create(list)
        } else {
            findViewById<TextView>(R.id.tvRiskTitle).visibility = View.GONE
        }
    }

    /**
     * JSON in the info parameter wins. When that parameter is missing or fails to parse, a
     * CancelOrderInfo is filled from the single parameters, and orderStatus or type values that
     * are not integers are skipped. The result is null only when the intent has no data URI.
     */
    private fun parseOrderInfo(): CancelOrderInfo? {
        return intent?.data?.let { uri ->
            (uri.getQueryParameter("info")?.let {
                JsonWrapper.fromJsonOrNull(it, CancelOrderInfo::class.java)
            } ?: CancelOrderInfo().also {info ->
                uri.getQueryParameter("passengerJourneyGuid")?.let {
                    info.passengerJourneyGuid = it
                }
                uri.getQueryParameter("driverJourneyGuid")?.let {
                    info.driverJourneyGuid = it
                }
                uri.getQueryParameter("orderStatus")?.toIntOrNull()?.let {
                    info.status = it
                }
                uri.getQueryParameter("fromType")?.let {
                    info.sourceFromForUbt = it
                }
                uri.getQueryParameter("type")?.toIntOrNull()?.let {
                    info.type = it
                }
            })
        }
    }

    /**
     * The getter rebuilds the map on each read, so every tracked event sees the current selection
     * and presenter data. accountability_status is "1" only when canotBlame equals "1".
     * offlineRemind is "1" when risk texts exist. cancel_reason is the box text for reason id 0,
     * otherwise the reason's content, or empty when nothing is selected.
     */
    private val ubtParams : HashMap<String, String?>
        get() {
            return hashMapOf(
                "accountability_status" to (if (presenter.preCancelEntity?.makeSureCancelTips?.canotBlame == "1") "1" else "0"),
                "offlineRemind" to (if ((presenter.preCancelEntity?.makeSureCancelTips?.riskPopupText?.size ?: 0) == 0) "0" else "1"),
                "source_page" to (cancelOrderInfo?.sourceFromForUbt?:""),
                "driv_journey_guid" to (cancelOrderInfo?.driverJourneyGuid?:""),
                "pass_journey_guid" to (cancelOrderInfo?.passengerJourneyGuid?:""),
                "cancel_reason" to (if(selectedReason == null) "" else
                    if(selectedReason!!.reasonId == 0) findViewById<EditText>(R.id.inputReasonEt).text.toString() else selectedReason!!.content
                    ),
                "pass_journey_status" to (cancelOrderInfo?.status?.toString()?:"0")
            )
        }

    /**
     * The page-in event is logged on every start, so returning from the background logs it again.
     */
    override fun onStart() {
        super.onStart()
        when(cancelOrderInfo?.type?:0) {
            1 -> {//乘客
                HitchPageUbtLogValues.getPAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE().putAllBusinessInfo(ubtParams)?.let {
                    HiUBT.getInstance().track(it)
                }
            }
            2 -> {//司机
                HitchPageUbtLogValues.getPAGE_DRI_CANCEL_SECOND_CONFIRM_PAGE().putAllBusinessInfo(ubtParams)?.let {
                    HiUBT.getInstance().track(it)
                }
            }
        }
    }

    /**
     * Mirrors onStart: the page-out event for the order type is logged on every stop.
     */
    override fun onStop() {
        super.onStop()
        when(cancelOrderInfo?.type?:0) {
            1 -> {//乘客
                HitchPageOutUbtLogValues.PAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE_OUT.putAllBusinessInfo(ubtParams)?.let {
                    HiUBT.getInstance().track(it)
                }
            }
            2 -> {//司机
                HitchPageOutUbtLogValues.PAGE_DRI_CANCEL_SECOND_CONFIRM_PAGE_OUT.putAllBusinessInfo(ubtParams)?.let {
                    HiUBT.getInstance().track(it)
                }
            }
        }
    }
}
