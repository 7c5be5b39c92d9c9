package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.util.TypedValue
import android.widget.EditText
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.template.Template

/** An input element: its bound text and placeholder, each in its own colour and size. */
class EditTextWidget(context: Context) : BaseWidget<EditText>(context) {

    override fun initView(): EditText = EditText(context)

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        val model = baseViewModel as? EditTextModel ?: return
        model.place?.let { place ->
            view.hint = template.bind(place.content).asString()
            ColorParser.parseColor(template.bind(place.color).asString()).takeIf { it != 0 }
                ?.let { view.setHintTextColor(it) }
        }
        model.text?.let { text ->
            val content = template.bind(text.content).asString().orEmpty()
            if (view.text.toString() != content) view.setText(content)
            ColorParser.parseColor(template.bind(text.color).asString()).takeIf { it != 0 }
                ?.let { view.setTextColor(it) }
            val size = DSLParser.parseNumber(template.bind(text.fontSize).asString())
            if (size > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }
}
