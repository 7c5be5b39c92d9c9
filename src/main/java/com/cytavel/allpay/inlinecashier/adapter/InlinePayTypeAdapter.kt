/*
 * Binds payment-channel rows for the inline cashier, using one registered row layout.
 * Balance-style channels show a remaining-balance line and are dimmed when the balance check fails
 * for the current amount; other channels are always shown as usable. The amount is stored by
 * setAmount and read only while binding, so it must be set before rows are bound, or the adapter
 * notified afterwards. Icons load through the configured icon listener and are skipped while the
 * host activity is finishing or destroyed.
 */
package com.cytavel.allpay.inlinecashier.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.base.view.PayScrollTextView
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.shapeDrawable
import com.cytavel.hellobikeatlas.R

class InlinePayTypeAdapter(data: List<PayTypeBean>?) : BaseMultiItemQuickAdapter<PayTypeBean, BaseViewHolder>(data) {
    /**
     * Order amount used in the balance check; null is passed to the check as "0".
     */
    private var amount: String? = null

    init {

        // Only this item type is given a layout.
        addItemType(PayTypeBean.PAY_TYPE_ITEM, R.layout.inline_item_hello_pay_view)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        val title = helper.getView<TextView>(R.id.pay_item_title_tv)
        val checkIv = helper.getView<ImageView>(R.id.check_iv)
        val iconIv = helper.getView<ImageView>(R.id.pay_item_icon_iv)
        val subIconIv = helper.getView<ImageView>(R.id.pay_item_sub_icon_iv)
        val aliRecommendTv = helper.getView<TextView>(R.id.ali_recommend_tv)
        val channelTagTv = helper.getView<TextView>(R.id.channel_tag_tv)
        val marketingTagTv = helper.getView<TextView>(R.id.marketing_tag_tv)
        val balanceScroll = helper.getView<PayScrollTextView>(R.id.balance_scroll)
        //颜色展示是否可用
        var colorAvailable = false
        val payChannelCode = item.channelCode
        val payChannelName = item.payChannel ?: ""
        val iconUrl = item.icon ?: ""
        // The all-balance channel gets the balance line even if it is not flagged as a balance
        // channel.
        if (item.isBalanceChannel || payChannelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            balanceScroll.visibility = View.VISIBLE
            balanceScroll.textView.textSize = 11f
            balanceScroll.textView.setTextColor(Color.parseColor("#8D9399"))
            // Taps on the scrolling text are forwarded so the row's own click handling still runs.
            balanceScroll.setOnTap { helper.itemView.performClick() }
            var remainder = item.accountBalance
            // A missing or blank balance is shown as 0 in the formatted text.
            if (remainder == null || remainder.isBlank()) {
                remainder = "0"
            }
            // The all-balance channel always counts as enough; for example, with amount null the
            // others are checked against "0".
            val result =
                item.isBalanceEnough(amount ?: "0") || payChannelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
            if (result) {
                val defaultText = mContext!!.getString(R.string.inline_cashier_balance_enough, remainder)
                // A non-empty balanceText from the item overrides the string resource.
                balanceScroll.text = if (item.balanceText == null || item.balanceText == "") defaultText else item.balanceText
                helper.itemView.alpha = 1f
                loadIcon(iconUrl, iconIv)
                colorAvailable = true
            } else {
                val defaultText = mContext!!.getString(R.string.inline_cashier_balance_not_enough, remainder)
                balanceScroll.text = if (item.balanceText == null || item.balanceText == "") defaultText else item.balanceText
                // Half opacity, and colorAvailable stays false, which hides the radio check below.
                helper.itemView.alpha = 0.5f
                // With balanceEnough null, a fixed disabled icon replaces the channel's own icon;
                // when it is set, the channel icon is kept.
                if (item.balanceEnough == null) {
                    loadIcon("https://resource.example/channel_003_unable.png", iconIv)
                } else {
                    loadIcon(iconUrl, iconIv)
                }
            }
        } else {
            balanceScroll.visibility = View.GONE
            colorAvailable = true
            // Reset because recycled views may come from a dimmed row.
            helper.itemView.alpha = 1f
            loadIcon(iconUrl, iconIv)
        }
        // Example: payChannel "X" with phoneNum "1234" shows "X(1234)"; a null or empty phone
        // shows the name alone.
        val name = if (item.phoneNum == null || item.phoneNum == "") {
            payChannelName
        } else payChannelName + "(" + item.phoneNum + ")"
        title.text = name
        val subIcon = item.subIconUrl
        if (subIcon != null && subIcon.isNotEmpty()) {
            // loadIcon sets the view's visibility itself, so it is only hidden explicitly in the
            // else branch.
            loadIcon(subIcon, subIconIv)
        } else {
            subIconIv.visibility = View.GONE
        }
        // Null when mContext is null, which leaves the tag without a background.
        val backgroundDrawable = mContext?.shapeDrawable(
            Color.parseColor("#FF8093"),
            4,
            .5f
        )
        if (item.isRecommendChannel) {
            aliRecommendTv.visibility = View.VISIBLE
            aliRecommendTv.background = backgroundDrawable
        } else {
            aliRecommendTv.visibility = View.GONE
            // Cleared so a recycled view does not keep the previous row's background.
            aliRecommendTv.background = null
        }
        val promptTag = item.promptTag
        if (promptTag != null && promptTag.isNotEmpty()) {
            marketingTagTv.visibility = View.VISIBLE
            marketingTagTv.text = promptTag
        } else {
            marketingTagTv.visibility = View.GONE
        }
        val bgDrawable = mContext?.shapeDrawable(
            Color.parseColor("#FF8093"),
            4,
            .5f
        )
        val tag = item.payChannelTag
        if (tag != null && tag.isNotEmpty()) {
            channelTagTv.visibility = View.VISIBLE
            channelTagTv.text = tag
            channelTagTv.background = bgDrawable
        } else {
            channelTagTv.visibility = View.GONE
            channelTagTv.background = null
        }
        // The radio appears only on usable rows, so a row with insufficient balance shows no
        // check, selected or not.
        checkIv.visibility = if (colorAvailable) View.VISIBLE else View.GONE
        checkIv.setImageResource(if (item.isCheck) R.drawable.icon_radio_select else R.drawable.icon_radio_default)
    }

    /**
     * Hides iconIv when the URL is empty or the activity is going away; otherwise shows it and
     * delegates loading. If the config or listener is null, nothing loads but the view stays
     * visible.
     */
    fun loadIcon(iconUrl: String?, iconIv: ImageView) {
        val activity = mContext as? Activity
        if (activity != null && (activity.isDestroyed || activity.isFinishing)) {
            //页面销毁不更新数据
            iconIv.visibility = View.GONE
            return
        }
        if (iconUrl.isNullOrEmpty()) {
            iconIv.visibility = View.GONE
        } else {
            iconIv.visibility = View.VISIBLE
            try {
                InitDataHolder.getAllPayConfig()?.loadIconListener?.loadIconInto(
                    mContext, iconUrl, iconIv
                )
            } catch (e: Exception) {
                // Any exception from the listener hides the icon instead of breaking row binding.
                e.printStackTrace()
                iconIv.visibility = View.GONE
            }
        }
    }

    /**
     * Only stores the value and does not refresh rows that are already bound.
     */
    fun setAmount(amount: String?) {
        this.amount = amount
    }

    companion object
}
