/*
 * Collects a span view's fields in this order: the main text's color, content, size and weight,
 * then each keyword's styling, link and size, then the row limit and line spacing. When there is
 * no text, the first four calls receive null.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.SpanViewModel

class SpanTemplate(private val spanModel: SpanViewModel) : Template(spanModel) {

    override fun collectFields() {
        super.collectFields()
        collectField(spanModel.text?.color)
        collectField(spanModel.text?.content)
        collectField(spanModel.text?.fontSize)
        collectField(spanModel.text?.fontWeight)
        // Each keyword adds seven fields, so two keywords add fourteen.
        spanModel.keywords.forEach {
            collectField(it.color)
            collectField(it.content)
            collectField(it.fontSize)
            collectField(it.fontWeight)
            collectField(it.url)
            collectField(it.width)
            collectField(it.height)
        }
        collectField(spanModel.maxRows)
        collectField(spanModel.lineSpacing)
    }
}
