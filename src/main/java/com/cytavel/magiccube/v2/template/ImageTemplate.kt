package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ImageViewModel

class ImageTemplate(private val imageModel: ImageViewModel) : Template(imageModel) {

    override fun collectFields() {
        super.collectFields()
        collectField(imageModel.src)
        collectField(imageModel.fit)
        collectField(imageModel.adjust)
    }
}
