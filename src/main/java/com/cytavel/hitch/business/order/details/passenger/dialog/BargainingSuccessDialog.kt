/*
 * Shows a one-time "bargain succeeded" dialog for a passenger order, and only when the order
 * carries a positive haggled discount. `show` is the only public entry. It drops out early when
 * there is no discount or when the per-order shown flag is already stored in `HitchSPConfig`.
 * Otherwise it derives the title, paid price, discount and refund-note switch from
 * `PassengerOrderDetail`, and `showBargainingSuccessDialog` assembles the styled text. That method
 * then builds the dialog through `HMUIDialogHelper.Builder06`, restyles views found by tag after
 * `build()`, shows it and logs an exposure event.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.cytavel.express.common.ext.formatFen
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.vehicle.ui.utils.dp
import com.cytavel.vehicle.ui.utils.sp

object BargainingSuccessDialog {

    /**
     * 生成指定颜色的文本
     */
    private fun createColoredText(text: String, color: Int): SpannableString {
        // The span runs from 0 to the text's end with EXCLUSIVE_EXCLUSIVE, so text appended next
        // to this piece in a builder does not inherit its colour.
        return SpannableString(text).apply {
            setSpan(
                ForegroundColorSpan(color),
                0,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun getPayPriceText(detailEntity: PassengerOrderDetail): String {
        // Each `?: return ""` leaves the whole function, so a missing `priceInfo` or a null
        // formatted price yields an empty price string instead of throwing.
        return when (detailEntity.status) {
            30 -> {
                (detailEntity.priceInfo ?: return "")
                    .passengerProPayPrice.formatFen() ?: return ""
            }
            //无追加支付且已预付时取预付价格
            else -> {
                // In every status except 30, the prepaid amount `paxProPayPrice` is used only when
                // `hasPostPay` is 0 and `prePayFlag` is set; otherwise the code falls back to the
                // same `priceInfo` price as status 30.
                if (detailEntity.hasPostPay == 0 && detailEntity.prePayFlag) {
                    detailEntity.paxProPayPrice.formatFen()
                } else {
                    ((detailEntity.priceInfo ?: return "")
                        .passengerProPayPrice.formatFen() ?: return "")
                }
            }
        }
    }

    /**
     * 点击知道了
     */
    private fun onConfirmClick(status: Int, orderGuid: String, view: View) {
        // The click event carries the same two keys as the exposure event sent from
        // `showBargainingSuccessDialog`, so clicks and displays can be matched per order.
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_BARGAINING_SUCCESS_FLOAT_CONFIRM,
            mapOf(
                "pax_journey_status" to status.toString(),
                "pax_journey_guid" to orderGuid
            )
        )
    }

    /**
     * 展示砍价成功浮窗
     */
    private fun showBargainingSuccessDialog(
        context: Context,
        status: Int,
        title: String,
        showPrice: String,
        diffPrice: String,
        orderGuid: String,
        //是否展示差额退还文案
        isAdditionOrder: Boolean
    ) {
        //标题
        val titleText = createColoredText(title, parseColor("#242629")).apply {
            // The bold and 22sp spans are laid over the coloured string and each covers its full
            // length.
            setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                AbsoluteSizeSpan(22.sp),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        //文案
        val contentText = SpannableStringBuilder().apply {
            // For showPrice "38.5" and diffPrice "5" the builder reads "本行程以38.5元接单，为你节省了5元", with
            // only the two amounts and their "元" drawn in the accent colour and only the amounts
            // in bold.
            append(
                createColoredText("本行程以", parseColor("#242629"))
            )
            append(
                createColoredText(showPrice, parseColor("#FE5D00")).apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
            append(
                createColoredText("元", parseColor("#FE5D00"))
            )
            append(
                createColoredText("接单，为你节省了", parseColor("#242629"))
            )
            append(
                createColoredText(diffPrice, parseColor("#FE5D00")).apply {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
            append(
                createColoredText("元", parseColor("#FE5D00"))
            )
            // The refund sentence is appended only for addition orders; it is joined straight
            // after the second "元" with its own leading comma.
            if (isAdditionOrder) {
                append(
                    createColoredText("，订单差额将在完单后退还至原账户",
                        parseColor("#242629"))
                )
            }
            // The 16sp size is applied last, across the builder's final length, so it covers every
            // appended piece, including the optional refund sentence.
            setSpan(
                AbsoluteSizeSpan(16.sp),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        //拼接
        val dialogBuilder = HMUIDialogHelper.Builder06(context).apply {
            titleView(titleText)
            //头图
            ContextCompat.getDrawable(context, R.color.transparent)?.let { image(it) }
            //文案
            renderContent(contentText)
            //确定按钮
            addButton(
                IDialogContentProvider.ButtonParams().apply {
                    id(0)
                    text("我知道了")
                    isMain(true)
                    // The callback passes the clicked view on, but `onConfirmClick` uses it only
                    // for logging.
                    onClickCallback { onConfirmClick(status, orderGuid, it) }
                }
            )
        }

        //创建Dialog
        dialogBuilder.build().apply {
            // A tap outside the dialog cancels it.
            setCanceledOnTouchOutside(true)
            //修改图片大小
            getViewWithTag<ImageView>("tag_content_edit_text_view")?.apply {
                // Only `FrameLayout.LayoutParams` are adjusted. `setPadding` has no match on the
                // params, so it resolves to the ImageView. Reassigning `layoutParams` makes the
                // view apply the new size and gravity.
                layoutParams.let {
                    (it as? FrameLayout.LayoutParams)?.apply {
                        setPadding(0, 32.dp, 0, 16.dp)
                        gravity = Gravity.CENTER
                        width = 68.dp
                        height = 116.dp
                        layoutParams = it
                    }
                }
                ImageLoaderManager.loadImage(
                    "https://resource.example/icon_hitch_pax_process_bargain_success_alert@3x.png",
                    this
                )
            }
            //修改按钮样式
            getViewWithTag<Button>("tag_button_1")?.apply {
                // Only the vertical padding changes; the left and right padding keep their current
                // values.
                setPadding(paddingLeft, 13.dp, paddingRight, 13.dp)
                textSize = 16f
                setTextColor(parseColor("#ffffff"))
                background = ContextCompat.getDrawable(
                    context,
                    R.drawable.hitch_shape_radius_12_gradient_linear_0099ff_00d8fe
                )
            }
        }.show()
        //弹窗曝光
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_BARGAINING_SUCCESS_FLOAT,
            mapOf(
                "pax_journey_status" to status.toString(),
                "pax_journey_guid" to orderGuid
            )
        )
    }

    /**
     * 判断是否已展示过，未展示过则记录为已展示
     */
    private fun consumeFirstShowFlag(context: Context, orderGuid: String): Boolean {
        // The key is the shared bargaining key plus "_" plus `orderGuid`, so each order has its
        // own flag.
        val flag = HitchSPConfig.getSpHandle(context).getBoolean(
            HitchSPConfig.passengerBargainingSingleKey() + "_" + orderGuid,
            false
        )
        // For a new order the first call returns false and stores true, and later calls for that
        // guid return true. The mark is therefore stored before the dialog is built.
        if (!flag) {
            HitchSPConfig.getSpHandle(context).putBoolean(
                HitchSPConfig.passengerBargainingSingleKey() + "_" + orderGuid,
                true
            )
        }
        return flag
    }

    /**
     * 显示砍价成功提示框
     */
    fun show(context: FragmentActivity, detailEntity: PassengerOrderDetail) {
        // A missing popup info counts as 0. This check runs before `consumeFirstShowFlag`, so an
        // order without a discount never gets its shown flag written.
        var diffPrice = detailEntity.dickerPopupInfo?.dickerDiffPrice ?: 0
        if (diffPrice <= 0) return
        //如果是已经展示过,则不重复展示
        if (consumeFirstShowFlag(context, detailEntity.orderGuid)) return

        val status = detailEntity.status
        // When the server sends no main title, a fixed default title is used.
        val title = detailEntity.dickerPopupInfo?.successfulDickerMainTitle ?: "恭喜你还价成功"
        val showPrice = getPayPriceText(detailEntity)
        val diffPriceStr = (detailEntity.dickerPopupInfo?.dickerDiffPrice ?: 0).formatFen()
        val orderGuid = detailEntity.orderGuid
        // `isAdditionOrder` is true only when `publishPrePay` is exactly 2, and it alone decides
        // whether the refund sentence is shown.
        val isAdditionOrder = detailEntity.publishPrePay == 2

        showBargainingSuccessDialog(
            context, status, title, showPrice, diffPriceStr, orderGuid, isAdditionOrder
        )
    }
}
