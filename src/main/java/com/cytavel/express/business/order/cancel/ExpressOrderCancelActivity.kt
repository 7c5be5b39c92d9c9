/*
 * Shows the retention screen a user sees before cancelling an order and forwards their choice to a
 * presenter. `init` reads the `CancelOrderInfo` from the intent, wires the presenter and asks it
 * for cancel tips. The presenter answers through the View callbacks `showCancelTips`,
 * `showCancelDialog` and `showCancelSuccess`, which fill the bound layout. Each of the three
 * buttons calls one presenter method and tracks a click event. The order's `type` (1 or 2) picks
 * the background, the contact label, the phone number passed on, and whether a leave-page event is
 * sent on stop.
 */
package com.cytavel.express.business.order.cancel

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.order.cancel.presenter.ExpressOrderCancelPresenter
import com.cytavel.express.business.order.cancel.presenter.ExpressOrderCancelPresenterImpl
import com.cytavel.express.business.util.SimpleRichTextUtil
import com.cytavel.express.repo.deliver.model.res.ExpressCancelTipsEntity
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.databinding.ActivityOrderCancelExpressBinding
import com.cytavel.vehicle.ui.utils.getDp
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ContextProvider
import com.cytavel.vehicle.ui.richtextview.FontWeightType
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/express/order/cancel"])
class ExpressOrderCancelActivity : ExpressActivity(),
    ExpressOrderCancelPresenter.View {

    companion object {
        /**
         * Puts the order under "key.order.info", the same key `init` reads back, and starts the
         * route from the context that `ContextProvider` supplies rather than from a caller's
         * context.
         */
        fun open(orderInfo: CancelOrderInfo) {
            HelloRouter.build(ContextProvider.getNonNullContext(), "/express/order/cancel")
                .putExtra("key.order.info", orderInfo)
                .start()
        }
    }

    private var orderInfo: CancelOrderInfo? = null
    /**
     * Being lazy, this reads `orderInfo` on first access, which in `init` is `setPresenter` after
     * the intent extra is assigned. Touching `presenter` before that line would build it with a
     * default `CancelOrderInfo()`. The activity is passed for two parameters.
     */
    private val presenter by lazy { ExpressOrderCancelPresenterImpl(orderInfo ?: CancelOrderInfo(), this, this) }
    private lateinit var binding: ActivityOrderCancelExpressBinding

    override fun getContentView() = R.layout.activity_order_cancel_express

    override fun init() {
        super.init()
        // Binds to the first child of the content frame, so it relies on the layout from
        // `getContentView` already being set by `super.init()`.
        binding = ActivityOrderCancelExpressBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // The nullable cast makes a missing extra yield null, and every later use goes through
        // `?.`.
        orderInfo = getIntent().getSerializableExtra("key.order.info") as CancelOrderInfo?
        setPresenter(presenter)
        // Results come back asynchronously through `showCancelTips`.
        presenter.loadCancelTips()
        binding.titleBar.setOnLeftClickListener { finish() }
        binding.noCancelBtn.setOnClickListener {
            presenter.loadCancelReasons()
            Click.hbird_not_cancel?.let { click ->
                HiUBT.getInstance().track(click)
            }
        }
        binding.cancelBtn.setOnClickListener {
            presenter.confirmCancel()
            Click.hbird_confirm_cancel?.let { click ->
                HiUBT.getInstance().track(click)
            }
        }
        binding.contactBtn.setOnClickListener {
            //根据当前订单类型来跳转联系的是C端还是司机
            val phoneNum = if (orderInfo?.type == 1) orderInfo?.phoneNumSender
            else if (orderInfo?.type == 2) orderInfo?.phoneNumReceiver
            else null
            presenter.submitCancelReason(phoneNum ?: "")
            Click.hbird_contact_sender?.let { click ->
                HiUBT.getInstance().track(click)
            }
        }
        // For types other than 1 or 2 the layout's own image stays.
        when (orderInfo?.type) {
            1 -> binding.bgIv.setImageResource(R.drawable.hitch_cancel_pax_bg)
            2 -> binding.bgIv.setImageResource(R.drawable.express_cancel_new_bg)
        }
    }

    override fun isTintStatusBar() = true

    override fun showCancelDialog(
        mainTitle: String,
        msg: String,
        btnMsg: String
    ) {
        // Switches back to the plain HTML title view. An empty title or message hides its view
        // instead of showing blank space.
        binding.contentRlly.visible()
        binding.newMainTitleTv.gone()
        binding.mainTitleTv.run {
            if (mainTitle.isNotEmpty()) {
                visible()
                text = Html.fromHtml(mainTitle)
            } else {
                gone()
            }
        }
        binding.msgTv.run {
            if (msg.isNotEmpty()) {
                visible()
                text = Html.fromHtml(msg)
            } else {
                gone()
            }
        }
        // Any type other than 1 or 2 leaves the contact button with an empty label.
        binding.contactBtn.text = when (orderInfo?.type) {
            1 -> getString(R.string.hitch_contact_driver)
            2 -> getString(R.string.hitch_contact_passenger)
            else -> ""
        }
        binding.noCancelBtn.text = btnMsg
    }

    override fun showCancelSuccess() {
        // Only hides the message. Titles and buttons are left as they were.
        binding.msgTv.gone()
    }

    override fun showCancelTips(tipsEntity: ExpressCancelTipsEntity) {
        binding.contentRlly.visible()
        // A non-empty title is parsed as rich text with defaults of 20sp, bold, #333333. If
        // parsing returns null, the rich view is shown with whatever it held before. An empty
        // title shows the plain view with that empty text.
        if (tipsEntity.title.isNotEmpty()) {
            binding.mainTitleTv.gone()
            binding.newMainTitleTv.visible()
            var list =
                SimpleRichTextUtil.parseRichText(
                    tipsEntity.title,
                    SimpleRichTextUtil.SegmentDefaultInfo().apply {
                        fontSize = 20f
                        textColor = "#333333"
                        fontWeight = FontWeightType.BOLD.type
                    })
            list?.let {
                binding.newMainTitleTv.setRichText(RichTextEntity(richTextDetailList = it))
            }
        } else {
            binding.mainTitleTv.visible()
            binding.newMainTitleTv.gone()
            binding.mainTitleTv.text = tipsEntity.title
        }

        binding.llContent.visible()

        // The header row appears only when there are tip items. Rows are appended to whatever
        // `llContent` already holds.
        if (tipsEntity.context.isNotEmpty()) {
            binding.llContent.addView(
                RichTextView(
                    this,
                    RichTextEntity(
                        richTextDetailList = listOf(
                            RichTextDetail(
                                text = "郑重提示：",
                                textColor = "#879099",
                                textFontSize = 13F
                            )
                        )
                    )))
        }
        // Items are numbered from 1, so ["a", "b"] becomes the rows "1. a" and "2. b", each with a
        // 4dp top margin.
        for ((index, s) in tipsEntity.context.withIndex()) {
            binding.llContent.addView(RichTextView(
                this,
                RichTextEntity(
                    richTextDetailList = listOf(
                        RichTextDetail(
                            text = "${index + 1}. $s",
                            textColor = "#879099",
                            textFontSize = 13F
                        )
                    )
                )),
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = 4.getDp()
                }
            )
        }

        val subTitle = tipsEntity.subTitle
        val cancelRuleUrl = tipsEntity.cancelRuleUrl
        // The list sits 4dp below the title when neither a subtitle nor a rule link follows, and
        // 16dp below it otherwise.
        if (subTitle.isNullOrEmpty() && cancelRuleUrl.isNullOrEmpty()) {
            (binding.llContent.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = 4.getDp()
            }.run {
                binding.llContent.layoutParams = this
            }
        } else {
            (binding.llContent.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = 16.getDp()
            }.run {
                binding.llContent.layoutParams = this
            }
        }

        if (!subTitle.isNullOrEmpty()) {
            binding.llBlamedContent.visible()
            // The pair's first part is the text and its second is given to
            // `parseRichTextWithColor` for every line.
            val texts = SimpleRichTextUtil.splitAtPipe(subTitle)
            // The newline test is on the whole subtitle, but the split is on the first part. For
            // example, "x\ny" yields two rows, while a subtitle without a newline yields one row.
            val subTitleDatas: List<String>? =
                if (subTitle.contains("\n")) texts.first.split("\n") else listOf(
                    texts.first ?: ""
                )
            val info = SimpleRichTextUtil.SegmentDefaultInfo()
            info.fontSize = 13F
            info.textColor = "#5A6066"
            if (subTitleDatas.isNullOrEmpty()) {
                binding.llBlamedContent.gone()
            } else {
                subTitleDatas.forEach {
                    LayoutInflater.from(this)
                        .inflate(R.layout.express_cancel_item_view, binding.llBlamedContent, false)
                        .let { infView ->
                            SimpleRichTextUtil.parseRichTextWithColor(it, info, texts.second)?.let { list ->
                                infView.findViewById<RichTextView>(R.id.secondTextView)
                                    ?.setRichText(RichTextEntity(richTextDetailList = list))
                            }
                            // Each row is added even when parsing returned null, and then it keeps
                            // the layout's default text.
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                                topMargin = 8.getDp()
                            }.run {
                                binding.llBlamedContent.addView(infView, this)
                            }
                        }
                }
            }
        } else {
            binding.llBlamedContent.gone()
        }

        // The rule link opens in a web page when tapped. Its click event is tracked as soon as the
        // link is shown, not on the tap.
        if (!tipsEntity.cancelRuleUrl.isNullOrEmpty()) {
            binding.tvCancelRuleArea.visible()
            binding.tvCancelRuleArea.setOnClickListener {
                HitchWebStarter.startUrl(this, tipsEntity.cancelRuleUrl ?: "")
            }
            Click.hbird_cancel_rule?.let { click ->
                HiUBT.getInstance().track(click)
            }
        } else {
            binding.tvCancelRuleArea.gone()
        }

        // These labels replace the texts that `showCancelDialog` may have set.
        binding.contactBtn.text = tipsEntity.contactButton
        binding.noCancelBtn.text = tipsEntity.noCancelButton
        binding.cancelBtn.text = tipsEntity.cancelButton
        //滚动到底部
        binding.scrollView.post {
            binding.scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }

    override fun onStart() {
        super.onStart()
        // The same page-view event is tracked here and again in `onStop`.
        PageView.drivCancelDetailDialog?.let { ubtEvent ->
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    override fun onStop() {
        super.onStop()
        PageView.drivCancelDetailDialog?.let { ubtEvent ->
            HiUBT.getInstance().track(ubtEvent)
        }
        // Only type 2 sends the leave-page event. It carries the presenter's confirm-tips title
        // and subtitle plus the order's UBT params and journey id, with each missing value sent as
        // "".
        if (orderInfo?.type == 2) {
            PageViewOut.hbird_cancel_retention_page_driv
                .putBusinessInfo("judge_txt", presenter.preCancelEntity?.makeSureCancelTips?.subTitle
                    ?: "")
                .putBusinessInfo("sub_biz_type", orderInfo?.ubtParams?.get("sub_biz_type") ?: "")
                .putBusinessInfo("seat", orderInfo?.ubtParams?.get("seat") ?: "")
                .putBusinessInfo("order_id", orderInfo?.passengerJourneyGuid ?: "")
                .putBusinessInfo("main_judge_txt", presenter.preCancelEntity?.makeSureCancelTips?.title
                    ?: "")
                ?.let { click ->
                    HiUBT.getInstance().track(click)
                }
        }
    }
}
