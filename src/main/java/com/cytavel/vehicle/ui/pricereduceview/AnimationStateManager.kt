/*
 * Drives a price view through three display states: each call to setPriceAndState stops any
 * running animation, then shows the old price, animates from old to new, or shows the new price,
 * and the target is kept so it can be forced on screen later.
 */
package com.cytavel.vehicle.ui.pricereduceview

internal class AnimationStateManager(
    private val view: HLPHPriceReduceAnimView
) {
    
    private var currentState: PriceAnimState = PriceAnimState.STATIC_DISPLAY
    private var animationCallback: (() -> Unit)? = null
    
    // 记录当前的目标价格
    private var toPrice: String = ""

    
    /**
     * 设置价格和动画状态
     * @param state 动画状态 (READY_TO_ANIMATE, START_ANIMATE, STATIC_DISPLAY)
     */
    fun setPriceAndState(
        fromPrice: String,
        toPrice: String,
        state: PriceAnimState,
    ) {
        // Stored before branching so forceShowTargetPrice can jump to this price even in
        // READY_TO_ANIMATE, where it is not yet shown.
        this.toPrice = toPrice
        currentState = state
        // 确保之前的动画被停止
        view.stopCurrentAnimation()
        when (state) {
            PriceAnimState.READY_TO_ANIMATE -> {
                view.displayText(fromPrice)
            }
            PriceAnimState.START_ANIMATE -> {
                view.startAnimation(fromPrice, toPrice)
            }
            PriceAnimState.STATIC_DISPLAY -> {
                view.displayText(toPrice)
            }
        }
    }
    
    /**
     * 强制立即显示目标价格
     */
    fun forceShowTargetPrice() {
        // Stops any animation, shows the last stored target, then runs the pending callback at
        // most once by clearing it after the call.
        toPrice.let { target ->
            view.stopCurrentAnimation()
            view.displayText(target)
            // 触发回调
            animationCallback?.invoke()
            animationCallback = null
        }
    }
    
}
