package com.cytavel.hitch.business.widget.DSL

import android.content.Context
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService

/**
 * The WK global component "c_phlottie": a lottie animation view.
 */
class HitchMCLottieComment : IWKGlobalComponentService<LottieAnimationView> {

    override fun createView(context: Context): LottieAnimationView = LottieAnimationView(context)
}
