/*
 * Adds a progress view's color, maximum and current progress to the fields every template
 * collects.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ProgressViewModel

class ProgressTemplate(private val progressModel: ProgressViewModel): Template(progressModel) {

    override fun collectFields() {
        super.collectFields()
        collectField(progressModel.progressColor)
        collectField(progressModel.maxProgress)
        collectField(progressModel.progress)
    }
}
