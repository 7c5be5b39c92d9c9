/*
 * A horizontal price display that builds one child view per character of a price string and can
 * animate a drop from one price to another. Public setters normalise the strings and hand them,
 * with a PriceAnimState, to AnimationStateManager. startAnimation and displayText are the entry
 * points back into the view. executeAnimation aligns the two strings, rebuilds the children and
 * starts the AnimatorSet returned by PriceAnimationManager. When the set finishes, its callback
 * redraws the final price. isAnimating and animatorSet are shared by every path, and
 * stopCurrentAnimation resets both before any redraw.
 */
package com.cytavel.vehicle.ui.pricereduceview

import android.animation.AnimatorSet
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.hellobikeatlas.R
import kotlin.math.abs

/**
 * Orientation and gravity are forced in init, so XML values for them are overwritten.
 */
class HLPHPriceReduceAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    // 配置管理
    private val config: PriceAnimConfig

    // 内部管理器
    private val animationManager: PriceAnimationManager
    /**
     * Receives every price-and-state request from the public setters; it is given this view at
     * construction.
     */
    private val stateManager: AnimationStateManager

    // 动画相关
    private var animatorSet: AnimatorSet? = null

    // 内部状态管理
    private var currentPrice: Float = 0f
    /**
     * Set at the start of executeAnimation and cleared by finishAnimation, stopCurrentAnimation or
     * handleAnimationException. handleAnimationException only acts while it is still true.
     */
    private var isAnimating = false

    // 视图容器
    private val digitViews = mutableListOf<DigitAnimView>()
    /**
     * Holds only the most recently created dot. It is never added to digitViews, so the animation
     * manager never receives it and adjustLayoutAfterAnimation never removes it.
     */
    private var dotView: AppCompatTextView? = null

    /**
     * These defaults apply only when a supplied attribute set lacks the attribute. With null
     * attrs, the builder's own values are used instead.
     */
    companion object {
        // 默认值常量
        private const val DEFAULT_TEXT_SIZE_SP = 24f
        private const val DEFAULT_ANIM_DURATION = 500L
        /**
         * By default units digits start at 0 ms, tens at 200 ms and hundreds at 300 ms, within a
         * 500 ms total duration.
         */
        private const val DEFAULT_TENS_DELAY = 200L
        private const val DEFAULT_HUNDREDS_DELAY = 300L
        private const val DEFAULT_UNITS_DELAY = 0L
    }

    /**
     * config must be parsed first, because both PriceAnimationManager and the hardware-layer check
     * read it.
     */
    init {
        // 强制设置方向为水平
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        // 解析属性
        config = parseAttributes(attrs)

        // 初始化管理器
        animationManager = PriceAnimationManager(config)
        stateManager = AnimationStateManager(this)

        // 初始化硬件加速
        if (config.hardwareAccelerated) {
            setLayerType(LAYER_TYPE_HARDWARE, null)
        }
    }

    /**
     * 内部方法：设置动画状态并初始化价格
     */
    private fun setPriceAndAnimationStateInternal(
        initialPrice: String,
        finalPrice: String,
        state: PriceAnimState
    ) {
        // Strings pass through uncleaned, unlike the public setter, so callers must run
        // cleanPriceString themselves (setStaticText does).
        stateManager.setPriceAndState(initialPrice, finalPrice, state)
    }

    /**
     * 设置起始价格和最终价格，并指定动画状态
     * @param fromPrice 动画初始价格
     * @param toPrice 动画最终价格
     * @param state 动画状态
     */
    fun setPriceAndAnimationState(
        fromPrice: String,
        toPrice: String,
        state: PriceAnimState
    ) {
        // Cleaning makes "12.50" and "12.5" reach the state manager as the same "12.5".
        val cleanInitialPrice = cleanPriceString(fromPrice)
        val cleanFinalPrice = cleanPriceString(toPrice)
        stateManager.setPriceAndState(cleanInitialPrice, cleanFinalPrice, state)
    }

    /**
     * 设置静态文本
     *
     * @param text 要显示的静态文本
     */
    fun setStaticText(text: String) {
        val cleanText = cleanPriceString(text)

        // An empty initial price is the case startAnimation treats as no animation: it redraws the
        // target directly.
        setPriceAndAnimationStateInternal("", cleanText, PriceAnimState.STATIC_DISPLAY)
    }

    /**
     * 兼容性方法
     */
    @Deprecated(
        "建议使用 setStaticText 方法",
        ReplaceWith("setStaticText(text)")
    )
    fun setText(text: String) {
        setStaticText(text)
    }

    /**
     * 开始降价动画 - 通过状态管理器处理
     *
     * @param fromPrice 起始价格
     * @param toPrice 目标价格
     */
    @Deprecated(
        "建议使用 setPriceAndAnimationState 方法",
        ReplaceWith("setPriceAndAnimationState(fromPrice, toPrice, PriceAnimState.ANIMATING, callback)")
    )
    /**
     * This keeps the START_ANIMATE state for the price-drop path, even though the replacement hint
     * names another state.
     */
    fun startReduceAnimation(fromPrice: String, toPrice: String) {
        // 降价场景使用START_ANIMATE状态
        setPriceAndAnimationState(fromPrice, toPrice, PriceAnimState.START_ANIMATE)
    }

    /**
     * 开始动画
     */
    internal fun startAnimation(fromPrice: String, toPrice: String) {
        // For example, from "" and to "9.9" skips animation and simply rebuilds the views for
        // "9.9".
        if (fromPrice.isEmpty() || toPrice.isEmpty()) {
            displayTextInternal(toPrice)
            return
        }
        executeAnimation(fromPrice, toPrice)
    }

    /**
     * 解析属性
     */
    private fun parseAttributes(attrs: AttributeSet?): PriceAnimConfig {
        // If attrs is null the try block never runs, and build() returns the builder's defaults.
        val builder = PriceAnimConfig.builder()
        attrs?.let {
            val typedArray: TypedArray = context.obtainStyledAttributes(
                it, R.styleable.HLPHPriceReduceAnimView
            )
            // The finally block recycles the TypedArray even if a read throws.
            try {
                // 解析文本相关属性
                builder.textSize(
                    typedArray.getDimension(
                        R.styleable.HLPHPriceReduceAnimView_android_textSize,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                            resources.displayMetrics
                        )
                    )
                )
                builder.textColor(
                    typedArray.getColor(
                        R.styleable.HLPHPriceReduceAnimView_android_textColor,
                        Color.BLACK
                    )
                )
                val style = typedArray.getInt(
                    R.styleable.HLPHPriceReduceAnimView_android_textStyle,
                    Typeface.NORMAL
                )
                // Only Typeface.BOLD, ITALIC or BOLD_ITALIC (1 to 3) are kept; any other value
                // falls back to NORMAL.
                builder.textStyle(if (style in 1..3) style else Typeface.NORMAL)
                // The weight is passed on unvalidated, with 400 used when the attribute is absent.
                builder.fontWeight(
                    typedArray.getInt(
                        R.styleable.HLPHPriceReduceAnimView_android_fontWeight,
                        400
                    )
                )
                // The attribute is an enum index that getFontFileNameByEnum maps to an asset file
                // name, or to null for the system font.
                builder.fontFamily(
                    getFontFileNameByEnum(
                        typedArray.getInt(
                            R.styleable.HLPHPriceReduceAnimView_android_fontFamily,
                            0
                        )
                    )
                )

                // 解析动画相关属性
                builder.totalAnimDuration(
                    typedArray.getInt(
                        R.styleable.HLPHPriceReduceAnimView_totalAnimDuration,
                        DEFAULT_ANIM_DURATION.toInt()
                    ).toLong()
                )
                // Durations and delays are read as Int attributes and widened to Long for the
                // config.
                builder.unitsStartDelay(
                    typedArray.getInt(
                        R.styleable.HLPHPriceReduceAnimView_unitsStartDelay,
                        DEFAULT_UNITS_DELAY.toInt()
                    ).toLong()
                )
                builder.tensStartDelay(
                    typedArray.getInt(
                        R.styleable.HLPHPriceReduceAnimView_tensStartDelay,
                        DEFAULT_TENS_DELAY.toInt()
                    ).toLong()
                )
                builder.hundredsStartDelay(
                    typedArray.getInt(
                        R.styleable.HLPHPriceReduceAnimView_hundredsStartDelay,
                        DEFAULT_HUNDREDS_DELAY.toInt()
                    ).toLong()
                )

                // 解析硬件加速开关
                builder.hardwareAccelerated(
                    typedArray.getBoolean(
                        R.styleable.HLPHPriceReduceAnimView_hardwareAccelerated,
                        true
                    )
                )
            } finally {
                typedArray.recycle()
            }
        }
        return builder.build()
    }

    /**
     * 根据字体枚举值获取字体文件名
     */
    private fun getFontFileNameByEnum(fontEnumValue: Int): String? {
        // Only 1 yields a file name; 0 and every unknown value mean the system font.
        return when (fontEnumValue) {
            0 -> null // 使用系统字体
            1 -> "DINAlternate.ttf"
            else -> null
        }
    }

    /**
     * 清理价格字符串
     */
    private fun cleanPriceString(priceStr: String): String {
        // Examples: "12.50" becomes "12.5", "12.00" becomes "12", and ".0" becomes "0". Strings
        // without a dot, such as "100", skip trimming so their integer zeros survive.
        var result = priceStr.trim()
        return if (result.isNotBlank() && result.contains('.')) {
            // 直接尝试解析，避免抛出异常
            val number = result.toDoubleOrNull()
            if (number != null) {
                // 使用字符串处理来保持原始精度
                result = result.trimEnd('0').trimEnd('.')
                // An empty result can only come from input such as ".0" or ".", where every
                // character was stripped.
                result.ifEmpty { "0" }
            } else {
                // This returns the untrimmed input, so surrounding whitespace is kept for
                // non-numeric text.
                priceStr // 不是有效数字，返回原始字符串
            }
        } else result
    }

    /**
     * 清理文本后显示
     */
    internal fun displayText(text: String) {
        val cleanText = cleanPriceString(text)
        displayTextInternal(cleanText)
    }

    /**
     * 内部显示文本实现
     */
    private fun displayTextInternal(text: String) {
        // Cancelling first stops a running set from driving digit views that prepareViews is about
        // to remove.
        stopCurrentAnimation()
        // Non-numeric text such as "--" yields 0f.
        currentPrice = parsePriceFromString(text)
        prepareViews(text)
    }

    /**
     * 停止当前动画
     */
    internal fun stopCurrentAnimation() {
        animatorSet?.cancel()
        animatorSet = null
        isAnimating = false
    }

    /**
     * 执行动画
     */
    private fun executeAnimation(
        fromPrice: String,
        toPrice: String,
        onAnimationEnd: (() -> Unit)? = null
    ) {
        // This is set before any work, so the catch block and listeners see an animation in
        // progress.
        isAnimating = true
        val fromValue = parsePriceFromString(fromPrice)
        val toValue = parsePriceFromString(toPrice)

        // 快速路径检查：如果目标值不小于起始值，直接显示目标值
        if (fromValue <= toValue) {
            // Equal or rising prices are not animated. "9" to "12" just redraws "12" and calls the
            // callback at once.
            displayTextInternal(toPrice)
            currentPrice = toValue
            finishAnimation(onAnimationEnd)
            return
        }

        currentPrice = fromValue
        // Listeners are stripped before cancel, so the previous set's completion callback and
        // handlers cannot fire and redraw over this new animation.
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()

        try {
            // For example, "1999" to "9" or "12.5" to "9" go to the animation manager's formatter
            // instead of the padding below.
            val unityStrings: Pair<String, String> = if (shouldUseUnifiedFormat(fromPrice, toPrice)) {
                animationManager.formatPriceForAnimation(fromValue, toValue)
            } else {
                // Otherwise the shorter fraction is right-padded with spaces and both strings are
                // left-padded with spaces to equal length, so the decimal points and digits line
                // up: "99" and "9" become "99" and " 9".
                val fromFrac = fromPrice.substringAfter('.', "").length
                // "12.5" and "9.99" give maxFrac 2. This yields "12.5 " and "9.99", then after
                // left padding "12.5 " and " 9.99", both of length 5.
                val toFrac = toPrice.substringAfter('.', "").length
                val maxFrac = maxOf(fromFrac, toFrac)
                val fromAligned = fromPrice + " ".repeat(maxFrac - fromFrac)
                val toAligned = toPrice + " ".repeat(maxFrac - toFrac)
                val maxLen = maxOf(fromAligned.length, toAligned.length)
                Pair(fromAligned.padStart(maxLen, ' '), toAligned.padStart(maxLen, ' '))
            }

            val (fromStr: String, toStr: String) = unityStrings
            // Both strings have equal length after the padding branch. Otherwise the longer one
            // decides the child views, and a tie uses fromStr.
            prepareViewsForAnimation(fromStr, toStr)
            // The char arrays are indexed in step with digitViews only while neither string has a
            // dot, because dots get no entry in digitViews.
            createPriceAnimationInternal(fromStr.toCharArray(), toStr.toCharArray(), toPrice, toValue, onAnimationEnd)

            // Handlers are attached after createPriceAnimationInternal has replaced animatorSet,
            // so they bind to the new set.
            setupAnimationExceptionHandlers()
            animatorSet?.start()
        } catch (e: Exception) {
            // Any exception while building or starting falls back to letting the state manager
            // force the target price.
            handleAnimationException()
        }
    }

    /**
     * 解析价格字符串为数值
     */
    private fun parsePriceFromString(priceStr: String): Float {
        // Unparseable or blank strings count as 0f, which sends them through the fast path when
        // the target is non-negative.
        return priceStr.trim().toFloatOrNull() ?: 0f
    }

    /**
     * 处理动画异常情况
     */
    private fun handleAnimationException() {
        if (isAnimating) {
            // Posting defers the state manager call until the current listener dispatch or
            // exception handling has returned.
            post { stateManager.forceShowTargetPrice() }
            isAnimating = false
        }
    }

    /**
     * 设置动画异常处理监听器
     */
    private fun setupAnimationExceptionHandlers() {
        // End, cancel and pause all go through the same guard. It does nothing once
        // finishAnimation has already cleared isAnimating.
        animatorSet?.addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {}
            override fun onAnimationEnd(animation: android.animation.Animator) {
                handleAnimationException()
            }
            override fun onAnimationCancel(animation: android.animation.Animator) {
                handleAnimationException()
            }
            override fun onAnimationRepeat(animation: android.animation.Animator) {}
        })

        animatorSet?.addPauseListener(object : android.animation.Animator.AnimatorPauseListener {
            override fun onAnimationPause(animation: android.animation.Animator) {
                handleAnimationException()
            }
            override fun onAnimationResume(animation: android.animation.Animator) {}
        })
    }

    /**
     * 判断是否应该使用统一格式
     */
    private fun shouldUseUnifiedFormat(fromPrice: String, toPrice: String): Boolean {
        // 快速路径检查：长度差异超过2位或包含小数点且不匹配
        val fromLength = fromPrice.length
        val toLength = toPrice.length

        // Examples: "99" to "9" (difference 1, no dots) uses padding, while "1000" to "9"
        // (difference 3) uses the unified format.
        return abs(fromLength - toLength) > 2 ||
               fromPrice.contains('.') != toPrice.contains('.')
    }

    /**
     * 创建价格动画（内部实现）
     */
    private fun createPriceAnimationInternal(
        fromChars: CharArray,
        toChars: CharArray,
        finalPrice: String,
        finalPriceValue: Float,
        onAnimationEnd: (() -> Unit)?
    ) {
        // The lambda runs when the manager's set completes.
        animatorSet = animationManager.createPriceAnimation(
            digitViews,
            fromChars,
            toChars
        ) {
            // 动画结束回调
            post {
                // The final redraw is posted, so it runs after adjustLayoutAfterAnimation has
                // pruned the animated views in this same callback.
                displayTextInternal(finalPrice)
            }
            adjustLayoutAfterAnimation()
            // 动画结束后更新当前价格
            currentPrice = finalPriceValue

            finishAnimation(onAnimationEnd)
        }
    }

    /**
     * 为动画准备视图
     */
    private fun prepareViewsForAnimation(fromPrice: String, toPrice: String) {
        // 清理现有视图
        clearViews()

        // 根据较长的字符串来准备视图
        val maxLength = if (fromPrice.length >= toPrice.length) fromPrice else toPrice
        createViewsFromText(maxLength)
    }

    /**
     * 为普通显示准备视图
     */
    private fun prepareViews(text: String) {
        // 清理现有视图
        clearViews()

        createViewsFromText(text)
    }

    /**
     * 从文本创建视图
     */
    private fun createViewsFromText(text: String) {
        // Padding spaces and any non-dot character also become DigitAnimView children, one per
        // character.
        for (char in text) {
            when (char) {
                '.' -> createDotView()
                else -> createDigitView(char.toString())
            }
        }
    }

    /**
     * 创建数字视图
     */
    private fun createDigitView(text: String) {
        val digitView = DigitAnimView(context)
        digitView.updateTextAppearance(config)
        digitView.setText(text)
        digitViews.add(digitView)
        addView(digitView)
    }

    /**
     * 创建小数点视图
     */
    private fun createDotView() {
        // A fresh dot is styled from config separately, so it matches the digits without going
        // through DigitAnimView.
        dotView = AppCompatTextView(context).apply {
            text = "."
            setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize)
            setTextColor(config.textColor)
            typeface = FontHelper.createTypeface(context, config)

            // 样式设置
            gravity = Gravity.CENTER
            isSingleLine = true
            ellipsize = null
            setIncludeFontPadding(false)

            // 硬件加速设置
            if (config.hardwareAccelerated) {
                setLayerType(LAYER_TYPE_HARDWARE, null)
            }
        }
        addView(dotView)
    }

    /**
     * 清理视图
     */
    private fun clearViews() {
        // removeAllViews also detaches the dot, so its reference is dropped to keep it in step
        // with the children.
        removeAllViews()
        digitViews.clear()
        dotView = null
    }

    /**
     * 调整动画后的布局
     */
    private fun adjustLayoutAfterAnimation() {
        // 移除空的视图
        val viewsToRemove = mutableListOf<DigitAnimView>()
        for (view in digitViews) {
            // Blank text catches the space characters inserted by the padding branch of
            // executeAnimation.
            if (view.visibility != VISIBLE || view.getText().isBlank()) {
                viewsToRemove.add(view)
                removeView(view)
            }
        }
        digitViews.removeAll(viewsToRemove)

        // 强制重新布局
        requestLayout()
    }


    /**
     * 完成动画的通用处理
     */
    private fun finishAnimation(onAnimationEnd: (() -> Unit)?) {
        // The flag is cleared before the callback, so code in the callback sees the view as idle.
        isAnimating = false
        onAnimationEnd?.invoke()
    }
}
