/*
 * Binds CouponBean items into coupon cards for a BaseQuickAdapter list, choosing a visual style
 * per item from its propertyType, couponType and discount. For each row, convert first reshapes
 * the card through applyItemLayout: full width when the adapter holds exactly one item, a fixed
 * width otherwise. It then fills text, colors, visibility and an amount string whose size
 * applyMoneyText picks from its length. The action button either reports the item and its index to
 * a NewCouponView.OnClickListener set through setOnClickListener or, for code coupons, copies the
 * coupon code to the system clipboard.
 */
package com.cytavel.userbundle.business.coupon.homepage.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.wallet.home.b.view.NewCouponView
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean
import com.cytavel.userbundle.utils.UserUtils

import java.math.BigDecimal

/**
 * Every row inflates the same layout, so each style differs only in which child views convert
 * shows, hides or fills.
 */
class WalletAndCouponAdapter :
    BaseQuickAdapter<CouponBean, BaseViewHolder>( R.layout.user_item_home_page_coupon_and_card_new) {

    /**
     * Stays null until setOnClickListener is called; until then taps on the button of a non-code
     * coupon do nothing.
     */
    private var clickListener: NewCouponView.OnClickListener? = null

    /**
     * Starts at 0 and changes only through setSelectedIndex, since the setter is private.
     */
    var selectedIndex: Int = 0
        private set


    /**
     * Branches are tested in order: propertyType 5 first, then a zero discount, then couponType 1,
     * 3 and a positive-discount 2. A coupon matching none of them keeps whatever text and
     * visibility the recycled view held from its previous binding.
     */
    override fun convert(helper: BaseViewHolder, item: CouponBean?) {
        // A null item leaves the recycled view exactly as it was, including its old layout.
        if (item == null) return

        with(helper.itemView) {
            val useView = findViewById<TextView>(R.id.useView)
            val titleView = findViewById<TextView>(R.id.titleView)
            val validityDateView = findViewById<TextView>(R.id.validityDateView)
            val cornerView = findViewById<TextView>(R.id.cornerView)
            val thirdCouponImageView = findViewById<ImageView>(R.id.thirdCouponImageView)
            val walletCouponMoneyView = findViewById<TextView>(R.id.walletCouponMoneyView)
            val moneyPrefixView = findViewById<TextView>(R.id.moneyPrefixView)
            val walletCouponFreeView = findViewById<View>(R.id.walletCouponFreeView)

            // itemCount is overridden below to count only data items, so the single layout applies
            // exactly when one coupon is listed; it is recomputed on every bind.
            val isSingleLayout = (itemCount == 1)
            applyItemLayout(context, isSingleLayout, helper.itemView)
            // Coupons of type -99 get only the card layout; returning here skips the listener, all
            // content and the bold button text.
            if(item.couponType==-99){
                return
            }
            useView.setOnClickListener {
                // indexOf returns the first equal element, so duplicate coupons all report the
                // position of the first one.
                clickListener?.goToUse(item, mData.indexOf(item))
            }
            validityDateView.visibility = View.VISIBLE
            // Checked before couponType, so a code coupon uses this style whatever its couponType
            // is.
            if (item.propertyType != null && item.propertyType!! == 5) {
                // 券码类型的差异化样式
                item.couponName?.let {
                    if (it.isNotEmpty()) titleView.text = item.couponName
                }
                validityDateView.setTextColor(ContextCompat.getColor(context, R.color.color_P1))
                item.couponCode?.let {
                    if (it.isNotEmpty()) validityDateView.text = "券号：${item.couponCode}"
                }
                useView.text = resources.getString(R.string.item_coupon_code_copy)
                item.cornerName?.let {
                    if (it.isNotEmpty()) {
                        cornerView.text = item.cornerName
                    }
                }
                // Loads item.logo into thirdCouponImageView with Glide, bound to the adapter's
                // context.
                Glide.with(mContext)
                    .p(item.logo)
                    .U(R.color.transparent)
                    .O(R.color.transparent)
                    .into(thirdCouponImageView)

                walletCouponMoneyView.visibility = View.GONE
                moneyPrefixView.visibility = View.GONE
                thirdCouponImageView.visibility = View.VISIBLE
                walletCouponFreeView.visibility = View.GONE

                // Replaces the listener set above, so tapping a code coupon copies its code and
                // never reaches clickListener.
                useView.setOnClickListener {
                    HMUIToast.toast(context, "复制成功")
                    copyToClipboard(item.couponCode.toString())
                }

            } else if (item.couponType == 2 && item.discount != null && item.discount!!.compareTo(BigDecimal(0.0)) == 0) {
                // 0 折券
                item.couponName?.let {
                    // This branch is reached because BigDecimal.compareTo ignores scale, so
                    // discounts of 0, 0.0 and 0.00 all equal zero here; it runs before the final
                    // couponType 2 branch, which only handles positive values.
                    if (it.isNotEmpty()) titleView.text = item.couponName
                }
                // Expiry notice text wins over the date range and is shown in the red color;
                // without it the range is shown in the normal color.
                if (!item.expireNotifyWords.isNullOrEmpty()) {
                    validityDateView.setTextColor(ContextCompat.getColor(context, R.color.color_FF4749))
                    validityDateView.text = item.expireNotifyWords
                } else {
                    // 默认取生效时间和失效时间
                    validityDateView.setTextColor(ContextCompat.getColor(context, R.color.color_P1))
                    // Dashes in both dates become dots before they are inserted into the validity
                    // format string.
                    validityDateView.text = resources.getString(
                        R.string.item_coupon_valid_cycle,
                        item.startDate?.replace("-", "."),
                        item.endDate?.replace("-", ".")
                    )
                }
                thirdCouponImageView.visibility = View.GONE
                useView.text = "去使用"
                // Free coupons show walletCouponFreeView instead of a number and unit.
                walletCouponFreeView.visibility = View.VISIBLE
                walletCouponMoneyView.visibility = View.GONE
                moneyPrefixView.visibility = View.GONE

                item.cornerName?.let {
                    if (it.isNotEmpty()) {
                        cornerView.text = item.cornerName
                    }
                }
            } else if (item.couponType == 1) {
                // 金额券
                item.couponName?.let {
                    if (it.isNotEmpty()) titleView.text = item.couponName
                }

                useView.text = "去使用"
                if (!item.expireNotifyWords.isNullOrEmpty()) {
                    validityDateView.setTextColor(ContextCompat.getColor(context, R.color.color_FF4749))
                    validityDateView.text = item.expireNotifyWords
                } else {
                    // 默认取生效时间和失效时间
                    validityDateView.setTextColor(ContextCompat.getColor(context, R.color.color_P1))
                    validityDateView.text = resources.getString(
                        R.string.item_coupon_valid_cycle,
                        item.startDate?.replace("-", "."),
                        item.endDate?.replace("-", ".")
                    )
                }

                walletCouponFreeView.visibility = View.GONE
                thirdCouponImageView.visibility = View.GONE
                walletCouponMoneyView.visibility = View.VISIBLE
                // The amount, threshold and discount styles all render their number in the DIN
                // Alternate typeface.
                walletCouponMoneyView.typeface = getDinTypeface(context)

                setMoneyText(
                    context,
                    walletCouponMoneyView,
                    item.amount
                )
                moneyPrefixView.visibility = View.VISIBLE
                moneyPrefixView.text =
                    resources.getString(R.string.money_unit)
                item.cornerName?.let {
                    if (it.isNotEmpty()) {
                        cornerView.text = item.cornerName
                    }
                }
            } else if (item.couponType == 3) {
                // 满减券
                item.couponName?.let {
                    if (it.isNotEmpty()) titleView.text = item.couponName
                }

                useView.text = "去使用"

                // A threshold of zero or more is shown through achieve_discount; a negative or
                // missing threshold hides the line. This branch never sets the line's color, so it
                // keeps the color from an earlier binding.
                item.couponThreshold?.let {
                    if (it >= BigDecimal.ZERO) {
                        validityDateView.visibility = View.VISIBLE
                        validityDateView.text = resources.getString(R.string.achieve_discount, item.couponThreshold)
                    } else {
                        validityDateView.visibility = View.GONE
                    }
                } ?: kotlin.run {
                    validityDateView.visibility = View.GONE
                }

                walletCouponFreeView.visibility = View.GONE
                thirdCouponImageView.visibility = View.GONE
                walletCouponMoneyView.visibility = View.VISIBLE
                walletCouponMoneyView.typeface = getDinTypeface(context)

                setMoneyText(
                    context,
                    walletCouponMoneyView,
                    item.amount
                )
                moneyPrefixView.visibility = View.VISIBLE
                moneyPrefixView.text =
                    resources.getString(R.string.money_unit)
                item.cornerName?.let {
                    if (it.isNotEmpty()) {
                        cornerView.text = item.cornerName
                    }
                }
            } else if (item.couponType == 2 && item.discount != null) {
                // 折扣券
                if (item.discount!! > BigDecimal.ZERO) {
                    // Only positive discounts are drawn; a negative discount leaves every field as
                    // the previous binding left it, apart from the bold button text below.
                    item.couponName?.let {
                        if (it.isNotEmpty()) titleView.text = item.couponName
                    }

                    if (!item.expireNotifyWords.isNullOrEmpty()) {
                        validityDateView.setTextColor(ContextCompat.getColor(context, R.color.color_FF4749))
                        validityDateView.text = item.expireNotifyWords
                    } else {
                        // 默认取生效时间和失效时间
                        validityDateView.setTextColor(ContextCompat.getColor(context, R.color.color_P1))
                        validityDateView.text = resources.getString(
                            R.string.item_coupon_valid_cycle,
                            item.startDate?.replace("-", "."),
                            item.endDate?.replace("-", ".")
                        )
                    }

                    useView.text = "去使用"

                    walletCouponFreeView.visibility = View.GONE
                    thirdCouponImageView.visibility = View.GONE
                    walletCouponMoneyView.visibility = View.VISIBLE
                    walletCouponMoneyView.typeface = getDinTypeface(context)

                    // The discount value goes through the same length-based sizing as money
                    // amounts, with discount_unit_1 as its prefix instead of money_unit.
                    setMoneyText(context, walletCouponMoneyView, item.discount)
                    moneyPrefixView.visibility = View.VISIBLE
                    moneyPrefixView.text =
                        resources.getString(R.string.discount_unit_1)
                    item.cornerName?.let {
                        if (it.isNotEmpty()) {
                            cornerView.text = item.cornerName
                        }
                    }
                }
            }

            // Runs for every style, including the code coupon and unmatched items, but not for
            // type -99, which returned earlier.
            useView.paint?.apply {
                isFakeBoldText = true
            }

        }
    }

    internal fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    private fun copyToClipboard(data :String ){
        // A null label is allowed by ClipData.newPlainText; only the text matters to the paste
        // target.
        val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(null, data)
        clipboard.setPrimaryClip(clip)
    }

    fun setOnClickListener(t: NewCouponView.OnClickListener?) {
        clickListener = t
    }

    /**
     * Counts data items only, which is what the single-layout test in convert relies on.
     */
    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Delegates unchanged, so every row shares one view type and one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    fun getDinTypeface(context: Context): Typeface? {
        return HMUITypefacesTool.getTypeface(
            context,
            TypefacesType.DIN_ALTERNATE
        )
    }

    fun setMoneyText(context: Context, numberTv: TextView, money: BigDecimal?) {
        // BigDecimal.toString keeps the scale, so 5.00 gives "5.00" (length 4) while 5 gives "5"
        // (length 1).
        val result = money.toString()
        applyMoneyText(context, numberTv, result)
    }

    private fun applyMoneyText(context: Context, numberTv: TextView, result: String) {
        // Size depends on string length: longer than 4, such as "12345", gets bigTextSize; exactly
        // 4 gets bigTextSize unless it contains the user_wallet_money_point string, which gives
        // smallTextSize; shorter, such as "5", gets smallTextSize.
        if (result.length <= maxAmountLength) {
            if (result.length == maxAmountLength) {
                if (!result.contains(context.getString(R.string.user_wallet_money_point))) {
                    numberTv.setTextSize( bigTextSize )
                } else {
                    numberTv.setTextSize( smallTextSize )
                }
            } else {
                numberTv.setTextSize( smallTextSize )
            }
        } else {
            numberTv.setTextSize( bigTextSize)
        }
        numberTv.text = result
    }



    /**
     * Public and read only for lists with more than one coupon, where it becomes the card's end
     * margin; it defaults to 0 and must be set before binding to take effect.
     */
    var cardMarginEnd = 0f
    /**
     * Like the margins below, this value is passed through UserUtils.dpToPx before it is applied.
     */
    private val cardWidth = 236f
    private val cardMarginEndSingle = 8f
    private val dividerMarginSingle = 68f  // 虚线左间距 single
    private val dividerMargin = 62f         // 虚线左间距
    private val dividerTopMarginSingle = 75f   // 上半部分分割线左间距
    private val dividerTopMargin = 69f         // 上半部分分割线左间距
    private val contentMarginSingle = 10f    // 标题、说明和使用按钮左间距
    private val contentMargin = 6f          // 标题、说明和使用按钮
    /**
     * Passed to TextView.setTextSize(float), which reads the value in scaled pixels: 20 for
     * bigTextSize and 26 for smallTextSize.
     */
    private val bigTextSize = 20f
    private val smallTextSize = 26f
    /**
     * Length cut-off used by applyMoneyText when choosing between the two sizes.
     */
    private val maxAmountLength = 4

    /**
     * Each value has a single-layout and a multi-card variant: for example, the dashed divider
     * gets a start margin of 68 when alone and 62 otherwise, while title, validity and button all
     * share 10 or 6.
     */
    fun applyItemLayout(context: Context, isSingleLayout: Boolean, itemView: View) {
        // apply single layout width and margins
        val cardView = itemView.findViewById<View>(R.id.item_card)
        val dividerView = itemView.findViewById<View>(R.id.dividerView)
        val dividerTopView = itemView.findViewById<View>(R.id.dividerTopView)
        val titleView = itemView.findViewById<View>(R.id.titleView)
        val desView = itemView.findViewById<View>(R.id.validityDateView)
        val costView = itemView.findViewById<View>(R.id.useView)
        // Params are changed in place; if item_card is missing, the width step is skipped.
        val lp = cardView?.layoutParams
        // Single layout stretches to the parent; otherwise the card is 236 wide, so several cards
        // sit side by side.
        lp?.width = if (isSingleLayout) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            UserUtils.dpToPx(context, cardWidth)
        }
        applyEndMargin(cardView,context,if (isSingleLayout) cardMarginEndSingle else cardMarginEnd)
        applyStartMargin(dividerView,context,if (isSingleLayout) dividerMarginSingle else dividerMargin)
        applyStartMargin(dividerTopView,context,if (isSingleLayout) dividerTopMarginSingle else dividerTopMargin)

        val margin: Float = if (isSingleLayout) contentMarginSingle else contentMargin
        applyStartMargin(titleView,context,margin)
        applyStartMargin(desView,context,margin)
        applyStartMargin(costView,context,margin)
    }

    private fun applyStartMargin(
        view: View?,
        context: Context,
        margin: Float
    ) {
        // The safe cast skips views that are missing or whose params carry no margins, so such
        // views keep their current start margin.
        val tmpParams = view?.layoutParams as? ViewGroup.MarginLayoutParams
        tmpParams?.apply {
            marginStart = UserUtils.dpToPx(context, margin)
        }
    }

    private fun applyEndMargin(
        view: View?,
        context: Context,
        margin: Float
    ) {
        // Same rule as applyStartMargin, applied to the end margin instead.
        val tmpParams = view?.layoutParams as? ViewGroup.MarginLayoutParams
        tmpParams?.apply {
            marginEnd = UserUtils.dpToPx(context, margin)
        }
    }

    /**
     * Delegates unchanged; the row layout is the one given to the superclass constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

}
