package com.cytavel.magiccube.model.contractmodel

class QRCodeModel : BaseViewModel() {
    var content: String? = null
    var logo: String? = null
    var size: String? = null
}
