package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.template.Template

/**
 * A text element: its segments' bound contents joined, in the first segment's colour, size and
 * weight; "maxRows" ends longer text with an ellipsis.
 */
class TextWidget(context: Context) : BaseWidget<TextView>(context) {

    override fun initView(): TextView = TextView(context)

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        val model = baseViewModel as? TextViewModel ?: return
        view.text = model.text.joinToString("") { template.bind(it.content).asString().orEmpty() }
        model.text.firstOrNull()?.let { first ->
            ColorParser.parseColor(template.bind(first.color).asString()).takeIf { it != 0 }
                ?.let { view.setTextColor(it) }
            val size = DSLParser.parseNumber(template.bind(first.fontSize).asString())
            if (size > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            val weight = template.bind(first.fontWeight).asString()
            view.typeface = if (weight == "bold") Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        val maxRows = template.bind(model.maxRows).asInt()
        if (maxRows != null && maxRows > 0) {
            view.maxLines = maxRows
            view.ellipsize = TextUtils.TruncateAt.END
        }
    }

    /** Whether the shown text was cut short with an ellipsis. */
    fun getEllipsis(): Boolean {
        val layout = view.layout ?: return false
        val lines = layout.lineCount
        return lines > 0 && layout.getEllipsisCount(lines - 1) > 0
    }
}
