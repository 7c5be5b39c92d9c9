/*
 * Adds a QR code view's logo and content to the fields every template collects.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.QRCodeModel

class QRCodeTemplate(private val qrCodeModel: QRCodeModel) : Template(qrCodeModel) {

    override fun collectFields() {
        super.collectFields()
        collectField(qrCodeModel.logo)
        collectField(qrCodeModel.content)
    }
}
