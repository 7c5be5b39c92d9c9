/*
 * Draws a LineView whose type, color and dash pattern come from the template. render applies only
 * the values that are non-blank, so earlier settings stay in place otherwise, and it invalidates
 * once if anything changed.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.LineView

class LineWidget(
    context: Context
) :
    BaseWidget<LineView>(
        context
    ) {

    override fun initView(): LineView {
        return LineView(context)
    }

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        val model = baseViewModel as? LineViewModel ?: return
        val lineType = template.bind(model.lineType).asString()
        val lineColor = template.bind(model.lineColor).asString()
        val lineLength = template.bind(model.lineLength).asString()
        val spaceLength = template.bind(model.spaceLength).asString()
        // Records whether any setter ran, so invalidate is called at most once and skipped when
        // nothing changed.
        var needInvalidate = false
        if (lineType?.isNotBlank() == true) {
            view.setLineType(lineType)
            needInvalidate = true
        }
        if (lineColor?.isNotBlank() == true) {
            view.setLineColor(ColorParser.parseColor(lineColor))
            needInvalidate = true
        }
        // The dash intervals need both lengths; if only one is given, both are ignored.
        if (lineLength?.isNotBlank() == true &&
            spaceLength?.isNotBlank() == true
        ) {

            // Both lengths go through DSLParser.parseNumber before they are applied as floats.
            view.setIntervals(
                lineWidth = DSLParser.parseNumber(lineLength).toFloat(),
                spacing = DSLParser.parseNumber(spaceLength).toFloat()
            )
            needInvalidate = true
        }
        if (needInvalidate) {
            view.invalidate()
        }
    }

}
