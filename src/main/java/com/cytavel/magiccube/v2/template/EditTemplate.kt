package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.EditTextTextStyle

/**
 * Adds the input's text and placeholder looks after the base fields.
 */
class EditTemplate(private val editModel: EditTextModel) : Template(editModel) {

    override fun collectFields() {
        super.collectFields()
        collectTextStyle(editModel.text)
        collectTextStyle(editModel.place)
    }

    private fun collectTextStyle(style: EditTextTextStyle?) {
        style ?: return
        collectField(style.content)
        collectField(style.color)
        collectField(style.fontSize)
        collectField(style.fontWeight)
    }
}
