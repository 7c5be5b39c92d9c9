package com.cytavel.magiccube.model.contractmodel

class LineViewModel : BaseViewModel() {
    var lineType: String? = null
    var lineColor: String? = null
    var lineLength: String? = null
    var spaceLength: String? = null
}
