/*
 * Turns a pair of price strings into one AnimatorSet that animates a row of DigitAnimView views
 * position by position. formatPriceForAnimation gives both prices the same number of decimals.
 * createPriceAnimation then right-aligns the strings, keeps only digits and spaces, pairs each
 * position with a view from the left, and asks a strategy for its animator. The delay and duration
 * handed to each strategy come from the shared PriceAnimConfig, and they add up to
 * totalAnimDuration unless the delay exceeds it.
 */
package com.cytavel.vehicle.ui.pricereduceview

import android.animation.AnimatorSet
import com.cytavel.vehicle.ui.pricereduceview.strategy.AnimationStrategy
import com.cytavel.vehicle.ui.pricereduceview.strategy.DisappearAnimationStrategy
import com.cytavel.vehicle.ui.pricereduceview.strategy.RollingAnimationStrategy
import kotlin.math.max
import kotlin.math.min

/**
 * 统一的价格动画管理器
 * 使用策略模式管理不同类型的动画
 */
internal class PriceAnimationManager(
    private val config: PriceAnimConfig = PriceAnimConfig.builder().build()
) {
    
    /**
     * Both strategies are created once and reused for every position on every call.
     */
    private val rollingStrategy: AnimationStrategy = RollingAnimationStrategy()
    private val disappearStrategy: AnimationStrategy = DisappearAnimationStrategy()
    
    /**
     * 创建价格动画集合
     */
    fun createPriceAnimation(
        digitViews: List<DigitAnimView>,
        fromChars: CharArray,
        toChars: CharArray,
        onAnimationEnd: (() -> Unit)? = null
    ): AnimatorSet {
        val animatorSet = AnimatorSet()
        val animators = mutableListOf<android.animation.Animator>()
        
        // 对齐字符长度
        val maxLen = max(fromChars.size, toChars.size)
        // Left-padding with spaces right-aligns the two strings so their last characters line up.
        // For example, "9.5" and "10.0" become " 9.5" and "10.0".
        val aFrom = String(fromChars).padStart(maxLen, ' ').toCharArray()
        val aTo = String(toChars).padStart(maxLen, ' ').toCharArray()
        
        // 分离数字字符和空格，保持数字 From/To 对齐
        val fromDigits = mutableListOf<Char>()
        val toDigits = mutableListOf<Char>()
        
        // Every other character, such as the decimal point, is dropped, leaving spaces to stand
        // for missing leading digits. For " 9.5" this gives [' ', '9', '5'].
        for (ch in aFrom) {
            if (ch.isDigit() || ch == ' ') {
                fromDigits.add(ch)
            }
        }
        
        for (ch in aTo) {
            if (ch.isDigit() || ch == ' ') {
                toDigits.add(ch)
            }
        }
        
        // 对齐两个列表的长度，确保数字 From/To 正确对应
        val digitMaxLen = max(fromDigits.size, toDigits.size)
        
        // 在 From 列表前面补空格
        while (fromDigits.size < digitMaxLen) {
            // This padding is needed when the strings hold different counts of non-digit
            // characters, which the first padding does not even out.
            fromDigits.add(0, ' ')
        }
        // 在 To 列表前面补空格
        while (toDigits.size < digitMaxLen) {
            toDigits.add(0, ' ')
        }
        
        // 逐位处理数字动画
        val len = min(digitViews.size, digitMaxLen)
        // Views pair with digits from the left. When there are fewer views than digits, the
        // rightmost digits get no animation, and views past len are never touched.
        for (i in 0 until len) {
            val fromCh = fromDigits[i]
            val toCh = toDigits[i]
            val v = digitViews[i]
            
            // 预置动画状态
            v.prepareAnimation(fromCh, toCh)
            
            // 选择动画策略
            val strategy = when {
                // Every view in range is prepared, even one that is skipped. A digit becoming a
                // space disappears, any other change rolls, and an unchanged character gets
                // nothing. For " 9.5" to "10.0", all three positions roll, with delays of 300, 200
                // and 0 ms.
                fromCh != ' ' && toCh == ' ' -> disappearStrategy
                fromCh != toCh -> rollingStrategy
                else -> continue // 不需要动画
            }
            
            // 创建动画
            val animator = strategy.createAnimation(
                v, fromCh, toCh,
                getAnimationDelay(i, digitMaxLen),
                getAnimationDuration(i, digitMaxLen),
                config
            )
            // A strategy may return null, in which case the position adds nothing to the set.
            animator?.let { animators.add(it) }
        }
        
        // 组装动画集合
        if (animators.isNotEmpty()) {
            // The callback is attached only when at least one animator exists, so with no changes
            // it is never invoked. The returned set is not started here.
            animatorSet.playTogether(animators)
            onAnimationEnd?.let { callback ->
                animatorSet.addListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        callback()
                    }
                })
            }
        }
        
        return animatorSet
    }
    
    /**
     * 获取动画延迟时间
     * 从低位到高位：个位、十位、百位及更高位分别取配置的开始延迟（默认 0、200、300ms）
     */
    private fun getAnimationDelay(position: Int, totalLength: Int): Long {
        // The index counts from the right. With 3 digits, position 0 gets index 2 and the
        // hundreds delay.
        val index = totalLength - position - 1
        // The index counts across all kept digit positions, so the rightmost digit takes the units
        // delay even when it is a decimal digit. A negative index occurs only when position is at
        // least totalLength.
        return when {
            index == 0 -> config.unitsStartDelay      // 个位
            index == 1 -> config.tensStartDelay       // 十位
            index >= 2 -> config.hundredsStartDelay   // 百位及更高位
            else -> 0L
        }
    }
    
    /**
     * 获取动画时长（取配置的各位时长，各位都在 totalAnimDuration 结束）
     */
    private fun getAnimationDuration(position: Int, totalLength: Int): Long {
        val index = totalLength - position - 1
        // This mirrors getAnimationDelay, so index 2 gets a 300 ms delay and 200 ms duration by
        // default and ends at 500 ms. The else branch covers every index of 2 and above.
        return when {
            index == 0 -> config.unitsDuration
            index == 1 -> config.tensDuration
            else -> config.hundredsDuration
        }
    }
    
    /**
     * 格式化价格为动画字符
     */
    fun formatPriceForAnimation(fromPrice: Float, toPrice: Float): Pair<String, String> {
        // 统一小数位
        val fd = getDecimalPlaces(fromPrice)
        val td = getDecimalPlaces(toPrice)
        // Both prices use the larger decimal count. For example, 99.5 and 100 give n = 1 and the
        // strings "99.5" and "100.0", so the digits after the point line up.
        val n = max(fd, td)
        
        val fmt = "%." + n + "f"
        val fromStr = String.format(fmt, fromPrice)
        val toStr = String.format(fmt, toPrice)
        
        return Pair(fromStr, toStr)
    }
    
    /**
     * 获取小数位数
     */
    private fun getDecimalPlaces(value: Float): Int {
        // Decimals are counted from the float's toString form with trailing zeros removed. So
        // 12.0f gives "12.0" and 0 places, while 9.5f gives 1 place.
        val str = value.toString()
        val dotIndex = str.indexOf('.')
        return if (dotIndex == -1) 0 else {
            val decimalPart = str.substring(dotIndex + 1)
            decimalPart.trimEnd('0').length
        }
    }
}
