/*
 * Shows a coupon label as a gradient-backed prefix text followed by discount text. It is a
 * horizontal LinearLayout that inflates gradient_discount_label into itself. setData applies the
 * outer border first, then the discount text, then the gradient section. The gradient step
 * measures gradientTextView's text to size gradientBgView, so the text must be set before that
 * measurement. The drawables, the Paint and the layout params are created once per view and
 * changed on every setData call. onMeasure caps the reported width at 150 dp.
 */
package com.cytavel.business.productcenter.publish.elevator.view.skucard.view.couponview

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.biztoolkit.basis.obj.string.parseColorInt
import com.cytavel.business.productcenter.publish.elevator.view.skucard.ui.state.CouponInfo
import com.cytavel.business.productcenter.publish.elevator.view.skucard.ui.state.GradientInfo
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.utils.dp
import com.cytavel.vehicle.ui.utils.dpFloat
import com.cytavel.vehicleplatform.utils.toHighlightHtml

/**
 * 类Coupon的自定义View
 * 布局结构：[渐变背景文案] + [优惠文案]，整体最大宽度150dp
 * 读取 gradient、text、highlightTextColor、fontSize、textColor、borderWidth、borderColor 字段
 *
 * 使用示例：
 * ```xml
 * <com.cytavel.business.productcenter.publish.elevator.view.skucard.view.couponview.GradientDiscountLabelView
 *     android:id="@+id/couponView"
 *     android:layout_width="wrap_content"
 *     android:layout_height="wrap_content" />
 * ```
 *
 * ```kotlin
 * couponView.setData(couponInfo)
 * ```
 */
class GradientDiscountLabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // 最大宽度
    private val maxWidth = 150.dp
    
    /**
     * These lookups run on first access, which happens in setData after init has inflated the
     * children, so they find the inflated views.
     */
    private val rootLayout: LinearLayout by lazy { 
    findViewById<LinearLayout>(R.id.ll_bg) 
}
    
    private val gradientTextView: TextView by lazy { 
    findViewById<TextView>(R.id.tv_gradient_text) 
}
    
    private val discountLabelView: TextView by lazy { 
    findViewById<TextView>(R.id.tv_discount_label) 
}
    
    private val gradientBgView: View by lazy { 
    findViewById<View>(R.id.view_gradient_bg) 
}
    /**
     * This Paint is used only for measureText. Its text size is copied from gradientTextView
     * before each measurement.
     */
    private val textPaint: Paint by lazy {
        Paint()
    }
    /**
     * The radii array holds x,y pairs clockwise from top-left. The 3 dp left corners match
     * backgroundDrawable's cornerRadius.
     */
    private val gradientDrawable = GradientDrawable().apply {
        // 只给左侧设置角度
        cornerRadii = floatArrayOf(
            3.dp.toFloat(), 3.dp.toFloat(),  // 左上
            0f, 0f,                          // 右上（不设置圆角）
            0f, 0f,                          // 右下（不设置圆角）
            3.dp.toFloat(), 3.dp.toFloat()   // 左下
        )
    }
    /**
     * This outer drawable is shared across calls; setFrameBg adds a stroke to it and sets it as
     * rootLayout's background.
     */
    private val backgroundDrawable = GradientDrawable().apply {
        cornerRadius = 3.dp.toFloat()
        setColor(ContextCompat.getColor(context, R.color.hitch_color_transparent))
    }

    // 缓存 LayoutParams 对象
    private val gradientBgLayoutParams = FrameLayout.LayoutParams(
        0,
        FrameLayout.LayoutParams.MATCH_PARENT
    )

    /**
     * init is declared after the property initializers, so they have already run when the layout
     * is inflated here.
     */
    init {
        initView()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.gradient_discount_label, this, true)
        orientation = HORIZONTAL
    }

    /**
     * 设置优惠文案
     */
    private fun setDiscountPriceText(couponInfo: CouponInfo) {
        val text = couponInfo.text ?: ""
        // These are the same fallbacks CouponTagStyleApplier uses: a null text becomes empty and
        // the highlight color defaults to "#FE5D00".
        val highlightColor = couponInfo.highlightTextColor ?: "#FE5D00"
        
        // 使用 HTML 显示高亮文字
        discountLabelView.text = Html.fromHtml(text.toHighlightHtml(highlightColor, '<', '>'))

        // 设置文字大小，默认10sp
        couponInfo.fontSize?.let {
            // Font size is in sp; a null fontSize gives 10sp.
            discountLabelView.textSize = it.toFloat()
        } ?: run {
            discountLabelView.textSize = 10f
        }

        // 设置文字颜色，默认使用 hitch_color_879099
        couponInfo.textColor?.let {
            discountLabelView.setTextColor(it.parseColorInt())
        } ?: run {
            discountLabelView.setTextColor(ContextCompat.getColor(discountLabelView.context, R.color.hitch_color_879099))
        }

        discountLabelView.typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * 设置折扣文案和渐变背景
     */
    private fun setDiscountText(couponInfo: CouponInfo) {
        // When gradient is null, nothing in the gradient section is changed.
        couponInfo.gradient?.let {gradientInfo->
            gradientTextView.text = gradientInfo.content ?: ""
            
            // 设置文字颜色
            gradientInfo.contentColor?.let {
                // No fallback is set, so a null contentColor or fontSize keeps whatever the view
                // already has.
                gradientTextView.setTextColor(it.parseColorInt())
            }
            
            // 设置文字大小
            gradientInfo.fontSize?.let {
                gradientTextView.textSize = it.toFloat()
            }
            
            // 更新渐变背景（使用borderWidth作为渐变背景的margin）
            updateGradientBackground(gradientInfo, couponInfo.borderWidth)

            gradientTextView.typeface = Typeface.DEFAULT_BOLD
        }
    }
    
    /**
     * 设置外部背景
     */
    private fun setFrameBg(couponInfo: CouponInfo) {
        // 设置边框
        val borderWidthFloat = couponInfo.borderWidth?.toFloatOrNull() ?: 0.5f
        // borderWidth is a string. Null or unparsable input gives 0.5, so "1" gives a 1 dp stroke
        // and "abc" gives 0.5 dp.
        val borderWidthPx = borderWidthFloat.dpFloat
        couponInfo.borderColor?.let {
            backgroundDrawable.setStroke(borderWidthPx, it.parseColorInt())
        }
        
        // The drawable is assigned even without a border color, so the rounded transparent fill
        // always applies.
        rootLayout.background = backgroundDrawable
    }
    
    /**
     * 更新渐变背景
     */
    private fun updateGradientBackground(gradientInfo: GradientInfo, borderWidth: String?) {
        // 设置渐变方向（从左到右）
        gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        
        // 设置渐变色
        val startColor = gradientInfo.startPointColor?.parseColorInt() ?: "#FE5D00".parseColorInt()
        // Each end falls back to "#FE5D00" on its own, so giving only startPointColor produces a
        // gradient from that color to the default.
        val endColor = gradientInfo.endPointColor?.parseColorInt() ?: "#FE5D00".parseColorInt()
        gradientDrawable.colors = intArrayOf(startColor, endColor)
        
        // 使用 borderWidth 作为渐变背景的 margin
        val paddingFloat = borderWidth?.toFloatOrNull() ?: 0.5f
        val paddingPx = paddingFloat.dpFloat
        
        // The margins equal the border width on the top, left and bottom, with none on the right,
        // which keeps the gradient inside the stroke. For example, borderWidth "1" insets it by 1
        // dp.
        gradientBgLayoutParams.setMargins(paddingPx, paddingPx, 0, paddingPx)
        
        // 宽度按前6个字符计算
        val textContent = gradientTextView.text?.toString()?.take(6)
        // Only the first 6 characters are measured, so "ABCDEFGH" is sized as "ABCDEF". Null text
        // measures as 0.
        val contentWidth = textContent?.let {
            textPaint.textSize = gradientTextView.textSize
            textPaint.typeface = gradientTextView.typeface
            textPaint.measureText(it)
        } ?: 0f
        
        // The width is the measured text width, truncated, plus 4 dp. For example, 30.7 px becomes
        // 30 px plus 4 dp.
        gradientBgLayoutParams.width = contentWidth.toInt() + 4.dp
        // Assigning layoutParams again requests a new layout, so the changed width and margins
        // take effect.
        gradientBgView.layoutParams = gradientBgLayoutParams
        
        // 应用渐变背景
        gradientBgView.background = gradientDrawable
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 限制最大宽度
        val measuredWidth = measuredWidth.coerceAtMost(maxWidth)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * 设置优惠信息数据
     * @param couponInfo 优惠信息对象
     */
    fun setData(couponInfo: CouponInfo) {
        // The calls run in this order: border, then discount text, then the gradient prefix.
        setFrameBg(couponInfo)
        setDiscountPriceText(couponInfo)
        setDiscountText(couponInfo)
    }

    companion object {
        private const val MAX_WIDTH_DP = 150
        private const val DEFAULT_CORNER_RADIUS_DP = 3
        private const val DEFAULT_GRADIENT_PADDING_DP = 4
        private const val DEFAULT_BORDER_WIDTH_DP = 0.5f
        private const val DEFAULT_TEXT_SIZE = 10
        private const val DEFAULT_COLOR = "#FE5D00"
    }
}
