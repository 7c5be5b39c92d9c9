/*
 * Renders a progress bar from a ProgressViewModel, resolving max, progress, background and
 * progress color through the template. Values that resolve to null or blank are skipped, so the
 * view keeps whatever it had before.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.parser.engine.GradientParser
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.BorderProgressView

class ProgressWidget(context: Context) : BaseWidget<BorderProgressView>(context) {

    override fun initView(): BorderProgressView = BorderProgressView(context)

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        val defViewModel = baseViewModel as? ProgressViewModel ?: return
        // Max is applied before progress; either setter is skipped when its value does not resolve
        // to an Int.
        val max = template.resolve(defViewModel.maxProgress).asInt()
        if (max != null) {
            view.setMax(max)
        }
        val progress = template.resolve(defViewModel.progress).asInt()
        if (progress != null) {
            view.setProgress(progress)
        }

        // The background is applied only when it is present, resolves to a non-blank string, and
        // parses as a gradient; otherwise nothing changes.
        defViewModel.style?.background?.takeIf { it.isNotBlank() }?.let {
            val bg = template.resolve(it).asString()
            if (bg.isNullOrBlank()) {
                return@let
            }
            GradientParser.parse(bg)?.let {
                view.setBackgroundGradient(it)
            }
        }

        val progressColor = template.resolve(defViewModel.progressColor).asString()
        if (progressColor.isNullOrBlank()) {
            return
        }
        // A value that parses as a gradient is used as one; only when GradientParser returns null
        // is it set as a plain color.
        GradientParser.parse(progressColor)?.let {
            view.setProgressGradient(it)
        } ?: view.setProgressColor(ColorParser.parse(progressColor))
    }
}
