/*
 * Renders a bottom bar of action buttons in equal-width slots. handleBottomView chooses between
 * the supplied buttons and a fixed default set. Both paths end in renderButtons, which clears the
 * row and adds one CouponAndCardBottomItemView per button. The default buttons build their web
 * targets by inserting the H5 environment path into fixed addresses.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CACBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponAndCardBottomItemView
import com.cytavel.userbundle.utils.UserEnvironmentHelper

class NewCardBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    private var bottomLayout: LinearLayout? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.user_new_card_bottom_view, this, true)
        initViews()
    }

    fun initViews() {
        bottomLayout =
            rootView?.findViewById(R.id.bottomLinearLayout)
    }

    /**
     * Null and empty lists are treated the same, so this method always ends by rendering buttons.
     */
    fun handleBottomView(buttons: List<CACBottomButtonItem>?) {
        if (!buttons.isNullOrEmpty()) {
            renderButtons(buttons)
        } else {
            // use default buttons
            showDefaultButtons()
        }
    }

    fun renderButtons(newButtons: List<CACBottomButtonItem>) {
        // Clearing first makes repeated calls replace the row instead of appending to it.
        bottomLayout?.removeAllViews()
        // Zero width with weight 1 splits the row evenly; with three buttons, each gets a third.
        // The same params object is passed for every child.
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutParams.weight = 1f
        try {
            if (newButtons.isNotEmpty()) {
                for (index in newButtons.indices) {
                    val bottomItemView = CouponAndCardBottomItemView(context)
                    // The second argument is true only for the last index; with three buttons,
                    // only index 2.
                    bottomItemView.setupData(
                        newButtons[index],
                        index == newButtons.size - 1,
                        "card_type"
                    )
                    bottomLayout?.addView(bottomItemView, layoutParams)
                }
            }
        } catch (e: Exception) {
            // An exception while building or adding a button ends the loop; buttons added before
            // it stay in the row.
            e.printStackTrace()
        }
    }

    fun showDefaultButtons() {
        // The value is concatenated directly before "latest" with no separator added, so it must
        // carry its own trailing separator if one is needed.
        val h5Version = UserEnvironmentHelper.getH5EnvPath()
        val rewardsExchange =
            "https://resource.cdn.example/user_icon_coupon_left.png"
        val cardExchange =
            "https://resource.cdn.example/user_icon_coupon_right.png"
        val more = "https://resource.cdn.example/more_coupon_icon.png"
        val leftItem = CACBottomButtonItem(
            rewardsExchange,
            "奖励金兑好券",
            null,
            "https://m.web.example/AppPlatformH5/${h5Version}latest/pr_index_bounty.html#/bounty?adsource=mycoupon",
            "rewardsExchange"
        )
        // Its target is a plain identifier string rather than a web address like the other two.
        val rightItem = CACBottomButtonItem(
            cardExchange,
            "卡券兑换",
            null,
            "card_exchange",
            "cardExchange"
        )
        val bottomButtons = arrayListOf<CACBottomButtonItem>()
        val moreItem = CACBottomButtonItem(
            more,
            "更多优惠卡券",
            null,
            "https://m.web.example/AppBikeMallH5/${h5Version}latest/index.html?from=18",
            "more"
        )
        // The display order is rightItem, moreItem, leftItem, so leftItem is the one rendered as
        // last.
        bottomButtons.clear()
        bottomButtons.add(rightItem)
        bottomButtons.add(moreItem)
        bottomButtons.add(leftItem)
        renderButtons(bottomButtons)
    }
}
