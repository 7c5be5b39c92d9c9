package com.cytavel.magiccube.model.contractmodel

class TextViewModel : BaseViewModel() {
    var maxRows: String? = null
    var lineSpacing: String? = null
    var text: MutableList<RichTextModel> = arrayListOf()
}
