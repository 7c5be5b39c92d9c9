package com.cytavel.magiccube.model.contractmodel

/** A text whose [keywords] are drawn in their own style wherever they occur. */
class SpanViewModel : BaseViewModel() {
    var maxRows: String? = null
    var lineSpacing: String? = null
    var text: RichTextModel? = null
    var keywords: MutableList<RichTextModel> = arrayListOf()
}
