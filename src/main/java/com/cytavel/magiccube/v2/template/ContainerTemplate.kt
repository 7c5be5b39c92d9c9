package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

/**
 * Adds the container's size and aspect ratio after the base fields.
 */
open class ContainerTemplate(private val layoutModel: LayoutViewModel) : Template(layoutModel) {

    override fun collectFields() {
        super.collectFields()
        collectField(layoutModel.width)
        collectField(layoutModel.height)
        collectField(layoutModel.aspectRatio)
    }
}
