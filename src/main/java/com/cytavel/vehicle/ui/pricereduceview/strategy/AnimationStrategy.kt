package com.cytavel.vehicle.ui.pricereduceview.strategy

import android.animation.Animator
import com.cytavel.vehicle.ui.pricereduceview.DigitAnimView
import com.cytavel.vehicle.ui.pricereduceview.PriceAnimConfig

/**
 * 动画策略接口
 */
internal interface AnimationStrategy {
    /**
     * 创建动画，不使用Animator复用机制
     * @param digitView 数字动画视图
     * @param fromChar 源字符
     * @param toChar 目标字符
     * @param startDelay 动画延迟
     * @param duration 动画持续时间
     * @param config 动画配置
     * @return 创建的Animator
     */
    fun createAnimation(
        digitView: DigitAnimView,
        fromChar: Char,
        toChar: Char,
        startDelay: Long,
        duration: Long,
        config: PriceAnimConfig
    ): Animator?
}
