package com.cytavel.magiccube.model.contractmodel

class EditTextModel : BaseViewModel() {
    var text: EditTextTextStyle? = null
    var place: EditTextTextStyle? = null
}
