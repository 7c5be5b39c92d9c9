package com.cytavel.magiccube.model.contractmodel

/** One run of text (or an inline image when [url] is set) with its own look and action. */
class RichTextModel {
    var content: String? = null
    var color: String? = null
    var fontSize: String? = null
    var fontWeight: String? = null
    var url: String? = null
    var width: String? = null
    var height: String? = null
    var action: ActionViewModel? = null
}
