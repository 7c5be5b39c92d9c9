/*
 * Adds a line view's type, color, line length and space length to the fields every template
 * collects.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LineViewModel

class LineTemplate(private val lineModel: LineViewModel) : Template(lineModel) {

    override fun collectFields() {
        super.collectFields()
        collectField(lineModel.lineType)
        collectField(lineModel.lineColor)
        collectField(lineModel.lineLength)
        collectField(lineModel.spaceLength)
    }
}
