package com.cytavel.magiccube.model.contractmodel

/** The look of an input's text or of its placeholder. */
class EditTextTextStyle {
    var content: String? = null
    var color: String? = null
    var fontSize: String? = null
    var fontWeight: String? = null
}
