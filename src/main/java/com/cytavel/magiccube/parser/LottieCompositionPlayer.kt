/*
 * Callback that plays a loaded Lottie composition on the given view.
 */
package com.cytavel.magiccube.parser

import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition

/**
 * 加载完成后，若 view 是 LottieAnimationView，则设置动画并播放
 */
internal class LottieCompositionPlayer(private val view: View) : (LottieComposition?) -> Unit{
    override fun invoke(composition: LottieComposition?) {
        // A null composition or a view that is not a LottieAnimationView does nothing.
        composition ?: return
        (view as? LottieAnimationView)?.apply {
            setComposition(composition)
            playAnimation()
        }
    }
}
