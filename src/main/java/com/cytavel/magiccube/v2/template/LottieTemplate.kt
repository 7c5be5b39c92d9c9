/*
 * Adds a Lottie view's source, fit and adjust values to the fields every template collects.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LottieViewModel

class LottieTemplate(private val lottieModel: LottieViewModel) : Template(lottieModel) {

    override fun collectFields() {
        super.collectFields()
        collectField(lottieModel.src)
        collectField(lottieModel.fit)
        collectField(lottieModel.adjust)
    }

}
