/*
 * Sets a TextView to the formatted start price when an animation begins and to the formatted end
 * price when it ends, so the final text is exact whatever frames came between. A null view makes
 * both callbacks do nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView
import com.cytavel.hitch.utils.formatMoney

class PriceFlowAnimatorListener(
    private val view: TextView?,
    private val startValue: Int,
    private val endValue: Int
) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        view?.text = endValue.formatMoney()
    }

    override fun onAnimationStart(animation: Animator?) {
        super.onAnimationStart(animation)
        view?.text = startValue.formatMoney()

    }
}
