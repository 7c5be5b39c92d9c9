package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.observeUnReadMessageNum
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehiclemap.util.formatKilometers

class HitchDriverPoolingDialog : HitchBaseDialog() {

    companion object {

        const val ACTION_ACCEPT = 1
        const val ACTION_DISMISS = 2

        private const val SHOW_BOTTOM_LAYOUT_KEY = "ARGUMENTS_KEY_SHOW_BOTTOM_LAYOUT"

        private fun adjustAddressWidths(
            dialog: HitchDriverPoolingDialog
        ) {
            if (dialog.view?.findViewById<View>(R.id.rulerStart) != null) {
                val startAddrLimit = dialog.view?.findViewById<View>(R.id.rulerStart)!!.width -
                        (dialog.view?.findViewById<TextView>(R.id.tvStartDistance)?.width ?: 0) -
                        dpToPxInt(16)
                if (dialog.view?.findViewById<TextView?>(R.id.tvStartAddress)?.maxWidth != startAddrLimit) {
                    dialog.view?.findViewById<TextView>(R.id.tvStartAddress)
                        ?.maxWidth = startAddrLimit
                }
            }
            if (dialog.view?.findViewById<View?>(R.id.rulerEnd) != null) {
                val endAddrLimit = dialog.view?.findViewById<View>(R.id.rulerEnd)!!.width -
                        (dialog.view?.findViewById<TextView?>(R.id.tvEndDistance)?.width ?: 0) -
                        dpToPxInt(16)
                if (dialog.view?.findViewById<TextView?>(R.id.tvEndAddress)?.maxWidth != endAddrLimit) {
                    dialog.view?.findViewById<TextView>(R.id.tvEndAddress)
                        ?.maxWidth = endAddrLimit
                }
            }
        }

        private fun onDialogDismissed(dialog: HitchDriverPoolingDialog, di: DialogInterface) {
            if (!dialog.accepted) {
                dialog.onAction?.invoke(dialog.selectedOrder, ACTION_DISMISS)
            }
        }

        private fun openUserPage(dialog: HitchDriverPoolingDialog, view: View?) {
            dialog.context?.let {
                UserPageStarter.create(it)
                    .setUserType(1)
                    .setUserId(dialog.order.passengerId ?: "")
                    .setOrderGuid(dialog.order.journeyId ?: "")
                    .setExtraId(10)
                    .setUserGuid(dialog.order.passengerGuid ?: "")
                    .setSourceType(1)
                    .setChannelType(dialog.order.journeyType)
                    .openViewDetails()
            }
        }

        private fun resetRedDot(dialog: HitchDriverPoolingDialog, tv: TextView, num: Long) {
            return dialog.resetRedDot(tv, num)
        }

        private fun onImClicked(
            dialog: HitchDriverPoolingDialog,
            @Suppress("UNUSED_PARAMETER") view: View?
        ) {
            runNoQuickClick {
                dialog.view?.findViewById<TextView>(R.id.tvImUnReadNum)?.let {
                    resetRedDot(dialog, it, 0L)
                    dialog.onImClick?.invoke()
                }
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL_IM,
                    "second_passenger_order_id" to dialog.order.journeyId
                )
            }
        }

        private fun onCallClicked(
            dialog: HitchDriverPoolingDialog,
            @Suppress("UNUSED_PARAMETER") view: View?
        ) {
            if (dialog.callable) {
                dialog.onCallClick?.invoke()
            }

            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL_CALL,
                "second_passenger_order_id" to dialog.order.journeyId
            )
        }

        private fun onGrabClicked(
            dialog: HitchDriverPoolingDialog,
            @Suppress("UNUSED_PARAMETER") view: View?
        ) {
            dialog.onAction?.invoke(dialog.selectedOrder, ACTION_ACCEPT)
            dialog.accepted = true
            dialog.dismiss()
        }

        private fun onCloseClicked(
            dialog: HitchDriverPoolingDialog,
            @Suppress("UNUSED_PARAMETER") view: View?
        ) {
            dialog.dismiss()
        }

        fun newInstance(showBottomLayout: Boolean = true): HitchDriverPoolingDialog {
            return HitchDriverPoolingDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(SHOW_BOTTOM_LAYOUT_KEY, showBottomLayout)
                }
            }
        }

    }

    var order: RecommendPoolOrder = RecommendPoolOrder()

    var onCallClick: (() -> Unit)? = null
    var onImClick: (() -> Unit)? = null

    var callable: Boolean = false

    private var process: HitchDriverNewPoolingProcess? = null

    private var accepted: Boolean = false

    var selectedOrder: RecommendPoolOrder? = null

    var onAction: ((RecommendPoolOrder?, Int) -> Unit)? = null

    private fun resetRedDot(view: TextView, num: Long) {
        HitchIMRedDotViewSetter.resetRedDot(view, num)
    }

    private fun initListener() {
        view?.findViewById<ImageView>(R.id.ivAvatar)?.loadAvatar(order.avatar, order.avatarIndex)
        view?.findViewById<ShadowConstraintLayout>(R.id.sclAvatar)?.setOnClickListener {
            openUserPage(this, it)
        }

        view?.findViewById<TextView>(R.id.ivName)?.let { nameTv ->
            context?.let { ctx ->
                val name = order.passengerName
                nameTv.text = if (name.contains("尾号") && name.length == 6) {
                    val head = RichText.Content(
                        "尾号",
                        "#ff242629",
                        DeviceUtil.dp2px(ctx, 16f),
                        typeface = Typeface.DEFAULT_BOLD
                    )
                    val tail = RichText.Content(
                        name.substring(2),
                        "#ff242629",
                        DeviceUtil.dp2px(ctx, 16f)
                    )
                    RichText.buildRichText(listOf(head, tail))
                } else {
                    name
                }
            }

        }

        // 优先支付
        if (order.prePayPriority) view?.findViewById<TextView>(R.id.tvPrePay)?.let { it.makeVisible() }
        else view?.findViewById<TextView>(R.id.tvPrePay)?.let { it.makeGone() }

        // 起点距离
        order.startDistance.toIntOrNull().let {
            if (it == null) {
                view?.findViewById<TextView>(R.id.tvStartDistance)?.let { tv -> tv.setVisibleOrGone(false) }
            } else {
                view?.findViewById<TextView>(R.id.tvStartDistance)?.let { tv -> tv.setVisibleOrGone(true) }
                view?.findViewById<TextView>(R.id.tvStartDistance)?.text = if (it < 1000) {
                    // 小于1km的显示"小于1km"
                    "小于1km"
                } else {
                    it.formatKilometers() + "km"
                }
            }
        }

        // 终点距离
        order.endDistance.toIntOrNull().let {
            if (it == null) {
                view?.findViewById<TextView>(R.id.tvEndDistance)?.let { tv -> tv.setVisibleOrGone(false) }
            } else {
                view?.findViewById<TextView>(R.id.tvEndDistance)?.let { tv -> tv.setVisibleOrGone(true) }
                view?.findViewById<TextView>(R.id.tvEndDistance)?.text = if (it < 1000) {
                    // 小于1km的显示"小于1km"
                    "小于1km"
                } else {
                    it.formatKilometers() + "km"
                }
            }
        }

        // 起终点距离统一隐藏
        view?.findViewById<TextView>(R.id.tvEndDistance)?.let { it.setVisibleOrGone(false) }
        view?.findViewById<TextView>(R.id.tvStartDistance)?.let { it.setVisibleOrGone(false) }

        // 拼车时间
        view?.findViewById<TextView>(R.id.tvDate)?.text =
            order.detailStartTimeShow.replace("~", "-")
        // 起点和终点的城市是否相同
        val cityCodeSame = order.startPosition?.cityCode == order.endPosition?.cityCode

        // 起点和终点的简短地址
        view?.findViewById<TextView>(R.id.tvStartAddress)?.text = order.startPosition?.shortAddr ?: ""
        view?.findViewById<TextView>(R.id.tvEndAddress)?.text = order.endPosition?.shortAddr ?: ""
        view?.findViewById<TextView>(R.id.tvStartAddressPrefix)?.let {
            val start = if (cityCodeSame) {
                // 起终点在同一市
                arrayOf(
                    order.startPosition?.adName ?: "",
                    order.startPosition?.bizArea ?: ""
                )
            } else {
                arrayOf(
                    order.startPosition?.cityName ?: "",
                    order.startPosition?.adName ?: ""
                )
            }.filter { it.isNotEmpty() }
                .joinToString("·")
            it.text = start
            it.setVisibleOrGone(start.isNotEmpty())
        }
        view?.findViewById<TextView>(R.id.tvEndAddressPrefix)?.let {
            val end = if (cityCodeSame) {
                arrayOf(
                    order.endPosition?.adName ?: "",
                    order.endPosition?.bizArea ?: ""
                )
            } else {
                arrayOf(
                    order.endPosition?.cityName ?: "",
                    order.endPosition?.adName ?: ""
                )
            }.filter { it.isNotEmpty() }
                .joinToString("·")
            it.text = end
            it.setVisibleOrGone(end.isNotEmpty())
        }

        // 拼车人数
        order.passengerCount.let {
            if (it > 0) {
                view?.findViewById<TextView>(R.id.tvPeopleCount)?.text =
                    context?.getString(R.string.hitch_driver_count_new, it)
            }
        }

        // 拼车类型
        if (order.comfortType == 1) {
            view?.findViewById<TextView>(R.id.tvPoolType)?.let {
                it.makeVisible()
                it.text = context?.getString(R.string.hitch_carpool_comfortable)
            }
            view?.findViewById<View>(R.id.vPoolTypeLine)?.let { it.makeVisible() }
        } else {
            view?.findViewById<View>(R.id.vPoolTypeLine)?.let { it.makeVisible() }
            view?.findViewById<TextView>(R.id.tvPoolType)?.let {
                it.makeVisible()
                it.text = "愿拼座"
            }
        }


        // 价格
        val totalReward: Int = order.driverProPoolFarePrice + order.totalBounty
        view?.findViewById<TextView>(R.id.tvPrice)?.text = formatMoney(totalReward) + "元"

        // 特殊要求
        view?.findViewById<TextView>(R.id.tvCollapseNote)?.let { tv ->
            context?.let { ctx ->
                val requirements = order.requirements
                if (requirements.isNullOrEmpty()) {
                    tv.makeGone()
                } else {
                    tv.text = requirements.map {
                        RichText.buildRichText(it.map { content ->
                            RichText.Content(
                                content.text,
                                content.color,
                                DeviceUtil.dp2px(ctx, content.fontSize)
                            )
                        })
                    }.joinTo(SpannableStringBuilder(), "；")
                }
            }
        }

        // 交互逻辑
        view?.findViewById<ImageView>(R.id.ivIm)?.setOnClickListener {
            onImClicked(this, it)
        }
        view?.findViewById<ImageView>(R.id.ivCall)?.setOnClickListener {
            onCallClicked(this, it)
        }
        view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            onGrabClicked(this, it)
        }
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            onCloseClicked(this, it)
        }
        setOnDismissListener {
            onDialogDismissed(this, it)
        }
        view?.findViewById<RichTextView>(R.id.rtvTotalPriceAndPercent)
            ?.setRichText(order.totalHitchRateAndPriceRichTips)
    }

    private fun initView() {
        if (callable) {
            view?.findViewById<ImageView?>(R.id.ivCall)?.let { it.makeVisible() }
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL_CALL,
                "second_passenger_order_id" to order.journeyId
            )
        } else {
            view?.findViewById<ImageView?>(R.id.ivCall)?.let { it.makeGone() }
        }

        // 底部操作栏是否显示由参数决定，默认显示
        view?.findViewById<LinearLayout?>(R.id.bottomLayout)?.let {
            it.setVisibleOrGone(arguments?.getBoolean(SHOW_BOTTOM_LAYOUT_KEY, true) ?: true)
        }

        observeUnReadMessageNum(
            order.passengerId,
            order.journeyId
        ) {

            val callMsgNum = it.unreadVirtualNumber + it.unreadVoiceCall
            val imMsgNum = it.unreadImText
            if (imMsgNum <= 0) {
                view?.findViewById<TextView?>(R.id.tvImUnReadNum)?.let { it.makeGone() }
            } else {
                // IM消息数
                view?.findViewById<TextView?>(R.id.tvImUnReadNum)?.let { it.makeVisible() }
                view?.findViewById<TextView?>(R.id.tvImUnReadNum)?.text =
                    if (imMsgNum < 100) "$imMsgNum" else "99+"
            }

            if (!callable || callMsgNum <= 0) {
                view?.findViewById<TextView?>(R.id.tvCallUnReadNum)?.let { it.makeGone() }
            } else {
                view?.findViewById<TextView?>(R.id.tvCallUnReadNum)?.let { it.makeVisible() }
                view?.findViewById<TextView?>(R.id.tvCallUnReadNum)?.text =
                    if (callMsgNum < 100) "$callMsgNum" else "99+"
            }
        }
    }

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.hitch_driver_pooling_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        setCanceledOnTouchOutside(true)

        initListener()
        initView()

        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            adjustAddressWidths(this)
        }

        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                kotlin.runCatching {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                }
            }
        })

        kotlin.runCatching {
            view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }

    }

}
