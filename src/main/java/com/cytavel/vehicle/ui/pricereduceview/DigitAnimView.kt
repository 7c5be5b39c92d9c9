/*
 * Shows one character of a price in a clipping FrameLayout that stacks two text views, a visible
 * current one and a hidden next one. prepareAnimation fills both and resets their offsets, and
 * swapTextViews then makes the incoming view current while resetting the old one as the hidden
 * next view. getAnimationHeight gives the vertical size of a digit, and updateTextAppearance keeps
 * both views styled alike.
 */
package com.cytavel.vehicle.ui.pricereduceview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView

/**
 * 数字动画视图组件，负责单个字符的动画显示
 */
internal class DigitAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var currentTextView: AppCompatTextView
        private set

    var nextTextView: AppCompatTextView
        private set

    init {
        // Clipping cuts off any child drawn outside the frame, so a view shifted by translationY
        // is only partly visible.
        clipChildren = true
        clipToPadding = true
        
        // Initialize TextViews
        currentTextView = createTextView()
        addView(currentTextView)
        
        nextTextView = createTextView()
        nextTextView.visibility = View.INVISIBLE
        addView(nextTextView)
    }

    private fun createTextView(): AppCompatTextView {
        return AppCompatTextView(context).apply {
            gravity = android.view.Gravity.CENTER_HORIZONTAL or android.view.Gravity.BOTTOM
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER
            )
            // 精确禁用所有形式的文字换行控制
            setSingleLine(true)
            ellipsize = null
            // Without font padding the measured height sits closer to the glyphs, so the height
            // used by getAnimationHeight matches the visible digit.
            includeFontPadding = false
            setLineSpacing(0f, 1f)
            setPadding(0, 0, 0, 0)
            paint.isAntiAlias = true
        }
    }

    /**
     * 获取动画高度
     */
    fun getAnimationHeight(): Float {
        // Height is zero before the first layout pass, so an unspecified measure is used to get
        // the natural size instead.
        var height = currentTextView.height.toFloat()
        if (height <= 0) {
            currentTextView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            height = currentTextView.measuredHeight.toFloat()
        }
        // If measuring still gives zero, a text size of 40px falls back to 48px.
        return if (height <= 0) {
            // 兜底: 字号的 1.2 倍以防遮挡
            currentTextView.textSize * 1.2f
        } else {
            height
        }
    }

    fun getText(): String {
        return currentTextView.text.toString()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 分别测量两个TextView
        currentTextView.measure(widthMeasureSpec, heightMeasureSpec)
        nextTextView.measure(widthMeasureSpec, heightMeasureSpec)
        
        // 取两个TextView中较大的尺寸作为FrameLayout的尺寸
        val actualWidth = java.lang.Math.max(
            currentTextView.measuredWidth,
            nextTextView.measuredWidth
        )
        
        val actualHeight = java.lang.Math.max(
            currentTextView.measuredHeight,
            nextTextView.measuredHeight
        )
        
        setMeasuredDimension(
            actualWidth + paddingLeft + paddingRight,
            actualHeight + paddingTop + paddingBottom
        )
    }

    /**
     * 准备动画
     * 设置当前和下一个TextView的内容和状态
     */
    fun prepareAnimation(from: Char, to: Char) {
        // 设置文本内容
        currentTextView.text = if (from == ' ') "" else from.toString()
        // A space becomes empty text, and the current view is also hidden so a blank slot shows
        // nothing.
        nextTextView.text = if (to == ' ') "" else to.toString()
        
        currentTextView.translationY = 0f
        nextTextView.translationY = 0f
        
        // 设置可见性
        currentTextView.visibility = if (from == ' ') View.INVISIBLE else View.VISIBLE
        // The next view always starts hidden.
        nextTextView.visibility = View.INVISIBLE
    }

    /**
     * 设置文本内容
     */
    fun setText(value: String) {
        // 直接设置到currentTextView
        currentTextView.text = value
    
        // 确保视图被重新测量和布局
        requestLayout()
    }
    
    /**
     * 交换两个TextView，准备下一次动画
     */
    fun swapTextViews() {
        // 交换textView引用
        val temp = currentTextView
        // References are swapped, not text, so the view that just moved in keeps its text and
        // position as the current one.
        currentTextView = nextTextView
        nextTextView = temp

        // 重置状态
        nextTextView.visibility = View.INVISIBLE
        nextTextView.translationY = 0f
    }

    fun updateTextAppearance(config: PriceAnimConfig) {
        listOf(currentTextView, nextTextView).forEach { textView ->
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                config.textSize / textView.resources.displayMetrics.scaledDensity
            )
            textView.setTextColor(config.textColor)
            // 创建和应用 Typeface
            val typeface = FontHelper.createTypeface(textView.context, config)
            textView.typeface = typeface
            // 硬件加速
            if (config.hardwareAccelerated) {
                // The layer type is only set when the flag is true and is never reset here.
                textView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
        }
        // Size or font changes alter the measured size, so a new layout pass is requested.
        requestLayout()
    }
}
