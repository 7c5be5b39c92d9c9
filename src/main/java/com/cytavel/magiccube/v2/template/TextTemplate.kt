/*
 * Collects a text view's row limit and line spacing, then each text segment's color, content, font
 * size and weight, link, width and height. An empty segment list adds only the first two fields.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.TextViewModel

class TextTemplate(private val textModel: TextViewModel) : Template(textModel) {

    override fun collectFields() {
        super.collectFields()
        collectField(textModel.maxRows)
        collectField(textModel.lineSpacing)
        textModel.text.forEach {
            collectField(it.color)
            collectField(it.content)
            collectField(it.fontSize)
            collectField(it.fontWeight)
            collectField(it.url)
            collectField(it.width)
            collectField(it.height)
        }
    }
}
