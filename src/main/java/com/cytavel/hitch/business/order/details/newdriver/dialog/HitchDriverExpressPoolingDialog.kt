/*
 * Shows a recommended pooled delivery order to the driver as a bottom sheet and reports back
 * whether it was accepted or dismissed. A caller builds it with create(), then sets order,
 * callbackOrder and the callbacks before the view is created, because onViewCreated binds the
 * order into the views only once. After binding, a global-layout listener keeps each address
 * narrow enough to fit beside its distance label. Accepting and closing both end in dismissal, and
 * the accepted flag makes a closed dialog report either ACTION_ACCEPT or ACTION_DISMISS, not both.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.app.Activity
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
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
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

/**
 * Hitch 专快拼单车主端确认弹窗
 */
class HitchDriverExpressPoolingDialog : HitchBaseDialog() {

    companion object {
        private const val SHOW_BOTTOM_LAYOUT_KEY = "ARGUMENTS_KEY_SHOW_BOTTOM_LAYOUT"

        /** 接单 */
        const val ACTION_ACCEPT = 1

        /** 关闭按钮、其他地方 */
        const val ACTION_DISMISS = 2

        /**
         * @param showBottomLayout 是否展示底部面板
         */
        fun create(showBottomLayout: Boolean = true) = HitchDriverExpressPoolingDialog().apply {
            // The flag travels in the arguments bundle and is read in bindLayoutViews; if the
            // arguments are missing, the bottom layout is shown.
            arguments = Bundle().apply {
                putBoolean(SHOW_BOTTOM_LAYOUT_KEY, showBottomLayout)
            }
        }
    }

    /**
     * Read only during onViewCreated, so it must be assigned before the dialog is shown; later
     * changes are not rebound.
     */
    var order: RecommendPoolOrder = RecommendPoolOrder()

    var bottomLayoutVisible = false

    /**
     * Passed unchanged to resultCallback on both accept and dismiss, so it may differ from the
     * displayed order and may be null.
     */
    var callbackOrder: RecommendPoolOrder? = null
    var resultCallback: ((order: RecommendPoolOrder?, action: Int) -> Unit)? = null

    /**
     * Set by onAcceptClick before dismiss() so that onDialogDismiss skips the ACTION_DISMISS
     * report.
     */
    private var accepted = false
    var imClickCallback: (() -> Unit)? = null
    private val driverNewId: String by lazy { DBAccessor.getInstance().getUserAccessor().getNewId() ?: "" }

    private fun resetRedDot(tv: TextView, cacheCount: Long) = HitchIMRedDotViewSetter.resetRedDot(tv, cacheCount)

    override fun getContentViewId(): Int = R.layout.hitch_driver_express_pooling_dialog
    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Back press and outside taps can close the sheet, and each of these reaches
        // onDialogDismiss and reports ACTION_DISMISS.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        bindOrderInfo()
        bindLayoutViews()
        // Adjust address widths on global layout changes to handle dynamic widths of distance labels
        val observer = ViewTreeObserver.OnGlobalLayoutListener { adjustAddressWidths() }
        // The listener is removed when the fragment lifecycle reaches onDestroy, so it does not
        // outlive the dialog.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                try { v.viewTreeObserver.removeOnGlobalLayoutListener(observer) } catch (_: Throwable) {}
            }
        })
        try { v.viewTreeObserver.addOnGlobalLayoutListener(observer) } catch (_: Throwable) {}
    }

    /**
     * Limits each address to the ruler width minus its distance label and a 16dp gap; for example,
     * a 600px ruler, a 120px label and 16dp at 3x density (48px) give 432px.
     */
    private fun adjustAddressWidths() {
        // Start side
        view?.findViewById<View>(R.id.rulerStart)?.let { ruler ->
            val rulerWidth = ruler.width
            val width = view?.findViewById<TextView>(R.id.tvStartDistance)?.width ?: 0
            val maxWidth = rulerWidth - width - (16.dpToPxInt())
            // Writing only on change avoids requesting another layout, which would fire this
            // global-layout listener again, when the value is already right.
            if (view?.findViewById<TextView>(R.id.tvStartAddress)?.maxWidth != maxWidth) {
                view?.findViewById<TextView>(R.id.tvStartAddress)?.maxWidth = maxWidth
            }
        }
        // End side
        view?.findViewById<View>(R.id.rulerEnd)?.let { ruler ->
            val rulerWidth = ruler.width
            val width = view?.findViewById<TextView>(R.id.tvEndDistance)?.width ?: 0
            val maxWidth = rulerWidth - width - (16.dpToPxInt())
            if (view?.findViewById<TextView>(R.id.tvEndAddress)?.maxWidth != maxWidth) {
                view?.findViewById<TextView>(R.id.tvEndAddress)?.maxWidth = maxWidth
            }
        }
    }

    override fun useBottomSheet(): Boolean = true

    private fun bindLayoutViews() {
        bottomLayoutVisible = false
        view?.findViewById<ImageView>(R.id.ivCall)?.makeGone()
        view?.findViewById<TextView>(R.id.tvCallUnReadNum)?.makeGone()
        // A missing argument or a missing bundle both fall back to showing the bottom layout.
        view?.findViewById<LinearLayout>(R.id.bottomLayout)?.setVisibleOrGone(arguments?.getBoolean(SHOW_BOTTOM_LAYOUT_KEY, true) ?: true)

        // The callback updates the badge on every change of the unread count, for example 5 shows
        // "5", 150 shows "99+", and 0 or less hides it.
        observeUnReadMessageNum(order.passengerId, order.journeyId) {
            val unReadNum = it.unreadImText
            if (unReadNum <= 0) {
                view?.findViewById<TextView>(R.id.tvImUnReadNum)?.makeGone()
            } else {
                view?.findViewById<TextView>(R.id.tvImUnReadNum)?.makeVisible()
                view?.findViewById<TextView>(R.id.tvImUnReadNum)?.text =
                    if (unReadNum < 100) unReadNum.toString() else "99+"
            }
        }

        // Without a context, the photo line and link keep their layout visibility.
        if (context != null) {
            // 照片
            order.goodsInfo?.goodsPhotos?.takeIf { it.isNotEmpty() }?.let {
                view?.findViewById<View>(R.id.vPhotoLine)?.makeVisible()
                view?.findViewById<TextView>(R.id.tvSeePhoto)?.makeVisible()
            } ?: run {
                view?.findViewById<View>(R.id.vPhotoLine)?.makeGone()
                view?.findViewById<TextView>(R.id.tvSeePhoto)?.makeGone()
            }
        }

        // A subBizType of 103 gets one tag text, and every other value gets the other.
        view?.findViewById<TextView>(R.id.tvExpressTag)?.text = if (order.subBizType == 103) {
            "送货·拼单"
        } else {
            "送货·快送"
        }

        // 期望送达时间
        if (order.subBizType == 100 &&
            (order.goodsInfo?.goodsExpectReceiveTime ?: 0L) > 0L
        ) {
            // Shown only for subBizType 100 with a positive timestamp; a null or zero time hides
            // the label.
            view?.findViewById<TextView>(R.id.tvGoodsExpectReceiveTime)?.makeVisible()
            view?.findViewById<TextView>(R.id.tvGoodsExpectReceiveTime)?.text = "${
                HitchDateUtils.formatDateTimeWithRelativeDay(
                    order.goodsInfo?.goodsExpectReceiveTime ?: 0L
                )
            } 送达"
        } else {
            view?.findViewById<TextView>(R.id.tvGoodsExpectReceiveTime)?.makeGone()
        }
    }

    private fun bindOrderInfo() {
        // 头像
        view?.findViewById<ImageView>(R.id.ivAvatar)?.loadAvatar(order.avatar, order.avatarIndex)
        view?.findViewById<ShadowConstraintLayout>(R.id.sclAvatar)
            ?.setOnClickListener { onAvatarClick(it) }

        // 昵称
        context?.let {
            // A six-character name that starts with the two-character prefix is split, so "尾号1234"
            // renders as a bold prefix plus a regular "1234" at 16dp; any other name is shown as
            // is.
            view?.findViewById<TextView>(R.id.ivName)?.text = order.passengerName.let { name ->
                if (name.startsWith("尾号") && name.length == 6) {
                    RichText.buildRichText(
                        listOf(
                            RichText.Content(
                                text = "尾号",
                                color = "#ff242629",
                                typeface = Typeface.DEFAULT_BOLD,
                                fontSizePx = DeviceUtil.dip2px(it, 16f)
                            )
                        ) +
                                name.substring(2).let { suffix ->
                                    RichText.Content(
                                        text = suffix,
                                        color = "#ff242629",
                                        fontSizePx = DeviceUtil.dip2px(it, 16f)
                                    )
                                }
                    )
                } else {
                    name
                }
            }
        }

        // 预付费优先接单
        if (order.prePayPriority) {
            view?.findViewById<TextView>(R.id.tvPrePay)?.makeVisible()
        } else {
            view?.findViewById<TextView>(R.id.tvPrePay)?.makeGone()
        }

        // 起点距离
        order.startDistance.toIntOrNull()?.let { distance ->
            view?.findViewById<TextView>(R.id.tvStartDistance)?.setVisibleOrGone(true)
            // Distances are parsed as integers; below 1000 a fixed text is shown, and a
            // non-numeric string such as "" makes toIntOrNull return null and hides the label.
            view?.findViewById<TextView>(R.id.tvStartDistance)?.text = if (distance < 1000) {
                "小于1km"
            } else {
                val km = distance.formatKilometers().plus("km")
                km
            }
        } ?: kotlin.run {
            view?.findViewById<TextView>(R.id.tvStartDistance)?.setVisibleOrGone(false)
        }

        // 终点距离
        order.endDistance.toIntOrNull()?.let { distance ->
            view?.findViewById<TextView>(R.id.tvEndDistance)?.setVisibleOrGone(true)
            view?.findViewById<TextView>(R.id.tvEndDistance)?.text = if (distance < 1000) {
                "小于1km"
            } else {
                val km = distance.formatKilometers().plus("km")
                km
            }
        } ?: kotlin.run {
            view?.findViewById<TextView>(R.id.tvEndDistance)?.setVisibleOrGone(false)
        }
        view?.findViewById<TextView>(R.id.tvStartDistance)?.setVisibleOrGone(false)
        view?.findViewById<TextView>(R.id.tvEndDistance)?.setVisibleOrGone(false)

        // 日期时间
        view?.findViewById<TextView>(R.id.tvDate)?.text = order.expressDetailStartTimeShow.replace("~", "-")

        // 起终点
        val isSameCity = order.startPosition?.cityCode == order.endPosition?.cityCode
        view?.findViewById<TextView>(R.id.tvStartAddress)?.apply {
            text = order.startPosition?.shortAddr ?: ""
        }
        view?.findViewById<TextView>(R.id.tvEndAddress)?.apply {
            text = order.endPosition?.shortAddr ?: ""
        }
        view?.findViewById<TextView>(R.id.tvStartAddressPrefix)?.apply {
            // Same city joins district and business area; different cities join city and district.
            // Null or empty parts are dropped, so a same-city district "A" with no area gives just
            // "A", and an empty result hides the view.
            text = listOf(
                if (isSameCity) order.startPosition?.adName
                else order.startPosition?.cityName,
                if (isSameCity) order.startPosition?.bizArea
                else order.startPosition?.adName,
            ).filter { it?.isNotEmpty() == true }.joinToString("·")
            setVisibleOrGone(text.isNotEmpty())
        }
        view?.findViewById<TextView>(R.id.tvEndAddressPrefix)?.apply {
            text = listOf(
                if (isSameCity) order.endPosition?.adName
                else order.endPosition?.cityName,
                if (isSameCity) order.endPosition?.bizArea
                else order.endPosition?.adName,
            ).filter { it?.isNotEmpty() == true }.joinToString("·")
            setVisibleOrGone(text.isNotEmpty())
        }

        // 货物信息
        order.goodsInfo?.goodsWeight?.takeIf { (it ?: 0) > 0 }?.let {
            // A null or non-positive weight hides the label; otherwise the type name, or the
            // fallback literal, is shown with the weight, and the visibility is left as is.
            view?.findViewById<TextView>(R.id.goodsName)?.text =
                "${order.goodsInfo?.goodsTypeName ?: "其他"} 约${it}公斤"
        } ?: view?.findViewById<TextView>(R.id.goodsName)?.makeGone()

        // 拼单类型
        view?.findViewById<View>(R.id.vPoolTypeLine)?.makeGone()
        view?.findViewById<TextView>(R.id.tvPoolType)?.makeGone()

        // 价格
        val rewardValue = order.driverProPoolFarePrice + order.totalBounty
        // The displayed price is the pooled fare plus the total bounty, formatted as money with
        // the currency suffix.
        view?.findViewById<TextView>(R.id.tvPrice)?.text = "${rewardValue.formatMoney()}元"

        // 收起备注
        view?.findViewById<TextView>(R.id.tvCollapseNote)?.let { tvCollapseNote ->
            context?.let { ctx ->
                order.requirements?.takeIf { it.isNotEmpty() }?.let {
                    // Each requirement is a list of styled elements built into one rich text, and
                    // the requirements are joined with a full-width semicolon; a null or empty
                    // list hides the note.
                    tvCollapseNote.text = it.map { req ->
                        RichText.buildRichText(req.map { element ->
                            RichText.Content(
                                text = element.text,
                                color = element.color,
                                fontSizePx = DeviceUtil.dip2px(ctx, element.fontSize))
                        })
                    }.joinTo(SpannableStringBuilder(), "；")
                } ?: tvCollapseNote.makeGone()
            }
        }

        // IM
        view?.findViewById<ImageView>(R.id.ivIm)?.setOnClickListener { onImClick(it) }
        // 电话
        view?.findViewById<ImageView>(R.id.ivCall)?.setOnClickListener { onCallClick(it) }
        // 接单
        view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener { onAcceptClick(it) }
        // 关闭
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { onCloseClick(it) }
        // dismiss
        setOnDismissListener { onDialogDismiss(it) }
        // 查看货物照片
        view?.findViewById<TextView>(R.id.tvSeePhoto)?.setOnClickListener { onSeePhotoClick(it) }
        // 总价文案
        view?.findViewById<RichTextView>(R.id.rtvTotalPriceAndPercent)?.setRichText(order.totalHitchRateAndPriceRichTips)
    }

    private fun onAvatarClick(view: View) {
        context?.let {
            // Opens the passenger's user page for this order, with null ids passed as empty
            // strings.
            UserPageStarter
                .create(it)
                .setUserType(1)
                .setUserId(order.passengerId.orEmpty())
                .setOrderGuid(order.journeyId.orEmpty())
                .setExtraId(10)
                .setUserGuid(order.passengerGuid.orEmpty())
                .setSourceType(1)
                .setChannelType(order.journeyType)
                .openViewDetails()
        }
    }

    private fun onImClick(view: View) {
        runNoQuickClick {
            // The red dot is cleared and imClickCallback is invoked only when the badge view is
            // found; the click is logged either way, inside the quick-click guard.
            this.view?.findViewById<TextView>(R.id.tvImUnReadNum)?.let {
                resetRedDot(it, 0)
                imClickCallback?.invoke()
            }

            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL_IM, "second_passenger_order_id" to order.journeyId)
        }
    }

    private fun onCallClick(view: View) {
        // Only logs a click event; the call icon itself is hidden in bindLayoutViews.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_POOLING_RECOMMEND_BEFORE_DETAIL_CALL, "second_passenger_order_id" to order.journeyId)
    }

    private fun onAcceptClick(view: View) {
        // The result is reported before the flag is set and the dialog is dismissed, so the
        // callback runs while the dialog is still showing.
        resultCallback?.invoke(callbackOrder, ACTION_ACCEPT)
        accepted = true
        dismiss()
    }

    private fun onCloseClick(view: View) {
        // Closing reports ACTION_DISMISS through onDialogDismiss because accepted is still false.
        dismiss()
    }

    private fun onDialogDismiss(dialog: DialogInterface) {
        // Every dismissal path ends here, and only a dismissal without a prior accept reports
        // ACTION_DISMISS.
        if (!accepted) {
            resultCallback?.invoke(callbackOrder, ACTION_DISMISS)
        }
    }

    private fun onSeePhotoClick(view: View) {
        context?.let {
            // Passes the whole photo list to the preview screen; a null or empty list does
            // nothing.
            order.goodsInfo?.goodsPhotos?.takeIf { photos -> photos.isNotEmpty() }?.let { photos ->
                HitchChatImgPreviewActivity.start(it as Activity, imageUrl = photos)
            }
        }
    }
}
