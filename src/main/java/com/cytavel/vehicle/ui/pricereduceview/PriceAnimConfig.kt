/*
 * Holds the text style and timing settings for the price animation as an immutable data class,
 * built directly or through the nested Builder, whose defaults fill any setter that is not called.
 * Start delays are stored per digit rank. The matching durations are derived on read, so each rank
 * finishes at totalAnimDuration. Range checks run in the Builder setters and again in init, so a
 * direct constructor call must follow the same rules.
 */
package com.cytavel.vehicle.ui.pricereduceview

/**
 * 动画配置类（链式）
 * 
 * 用于配置价格动画的各项参数，支持链式调用。
 * 使用示例：
 * ```
 * val config = PriceAnimConfig.builder()
 *     .textSize(48f)
 *     .textColor(Color.BLACK)
 *     .totalAnimDuration(500)
 *     .build()
 * ```
 */
data class PriceAnimConfig(
    val textSize: Float,                   // 文字大小
    val textColor: Int,                    // 文字颜色
    val textStyle: Int,                    // 文字样式（Typeface.NORMAL, BOLD 等）
    val fontWeight: Int,                   // 字重
    val fontFamily: String?,               // 字体族
    val totalAnimDuration: Long,           // 总动画时长（毫秒）
    val unitsStartDelay: Long,             // 个位开始延迟（毫秒）
    val tensStartDelay: Long,              // 十位开始延迟（毫秒）
    val hundredsStartDelay: Long,          // 更高位开始延迟（毫秒）
    val hardwareAccelerated: Boolean       // 硬件加速
) {
    /**
     * 每一位的动画时长都动态计算
     * duration = max(0, totalAnimDuration - startDelay)
     */
    val unitsDuration: Long get() = maxOf(0L, totalAnimDuration - unitsStartDelay)
    /**
     * With the default values, the tens rank starts at 200 ms and runs 500 - 200 = 300 ms, so it
     * ends together with the units rank at 500 ms.
     */
    val tensDuration: Long get() = maxOf(0L, totalAnimDuration - tensStartDelay)
    /**
     * The default hundreds rank runs 500 - 300 = 200 ms. A delay at or beyond totalAnimDuration
     * clamps the duration to 0 instead of going negative.
     */
    val hundredsDuration: Long get() = maxOf(0L, totalAnimDuration - hundredsStartDelay)
    
    /**
     * The checks run on direct construction and on copy(), which both bypass the Builder. A
     * failing check throws IllegalArgumentException. Delays are never compared with
     * totalAnimDuration, so a delay larger than the total is accepted.
     */
    init {
        require(textSize > 0) { "textSize must be positive" }
        require(totalAnimDuration > 0) { "totalAnimDuration must be positive" }
        require(unitsStartDelay >= 0) { "unitsStartDelay must be non-negative" }
        require(tensStartDelay >= 0) { "tensStartDelay must be non-negative" }
        require(hundredsStartDelay >= 0) { "hundredsStartDelay must be non-negative" }
    }
    
    /**
     * Each builder() call returns a new Builder, so separate callers never share builder state.
     */
    companion object {
        /**
         * 创建 Builder 链式构建器
         */
        fun builder(): Builder = Builder()
    }
    
    /**
     * Builder 类，支持链式调用
     */
    class Builder {
        private var textSize: Float = 48f
        private var textColor: Int = 0xFF000000.toInt()
        private var textStyle: Int = android.graphics.Typeface.BOLD
        private var fontWeight: Int = 400
        private var fontFamily: String? = null
        /**
         * With these defaults the units rank starts at once and runs 500 ms, the tens rank starts
         * 200 ms later for 300 ms, and higher ranks start 300 ms later for 200 ms.
         */
        private var totalAnimDuration: Long = 500
        private var unitsStartDelay: Long = 0
        private var tensStartDelay: Long = 200
        private var hundredsStartDelay: Long = 300
        private var hardwareAccelerated: Boolean = true
        
        /**
         * The value is checked at call time, so a bad size throws here rather than in build().
         */
        fun textSize(textSize: Float): Builder {
            require(textSize > 0) { "textSize must be positive" }
            this.textSize = textSize
            return this
        }
        
        fun textColor(textColor: Int): Builder {
            this.textColor = textColor
            return this
        }
        
        fun textStyle(textStyle: Int): Builder {
            this.textStyle = textStyle
            return this
        }
        
        fun fontWeight(fontWeight: Int): Builder {
            this.fontWeight = fontWeight
            return this
        }
        
        fun fontFamily(fontFamily: String?): Builder {
            this.fontFamily = fontFamily
            return this
        }
        
        fun totalAnimDuration(duration: Long): Builder {
            require(duration > 0) { "totalAnimDuration must be positive" }
            this.totalAnimDuration = duration
            return this
        }
        
        /**
         * A delay of 0 is allowed and starts the rank together with the set.
         */
        fun unitsStartDelay(delay: Long): Builder {
            require(delay >= 0) { "unitsStartDelay must be non-negative" }
            this.unitsStartDelay = delay
            return this
        }
        
        fun tensStartDelay(delay: Long): Builder {
            require(delay >= 0) { "tensStartDelay must be non-negative" }
            this.tensStartDelay = delay
            return this
        }
        
        /**
         * This delay applies to every rank from hundreds upward, not only the hundreds digit.
         */
        fun hundredsStartDelay(delay: Long): Builder {
            require(delay >= 0) { "hundredsStartDelay must be non-negative" }
            this.hundredsStartDelay = delay
            return this
        }
        
        fun hardwareAccelerated(enabled: Boolean): Builder {
            this.hardwareAccelerated = enabled
            return this
        }
        
        /**
         * Each call creates a new config from the current fields, so one Builder can produce
         * several configs. The init checks run again on the result.
         */
        fun build(): PriceAnimConfig {
            return PriceAnimConfig(
                textSize = textSize,
                textColor = textColor,
                textStyle = textStyle,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
                totalAnimDuration = totalAnimDuration,
                unitsStartDelay = unitsStartDelay,
                tensStartDelay = tensStartDelay,
                hundredsStartDelay = hundredsStartDelay,
                hardwareAccelerated = hardwareAccelerated
            )
        }
    }
}
