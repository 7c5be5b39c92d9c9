package com.cytavel.middle.securitycenter.horizontal.model

/**
 * What the landscape video page shows before and after filming: its title and detail text, the
 * filming hint, the placeholder picture (url, else defaultUrl) and the text of a failed check.
 * The presenter's own config names the same things as title, instruction and illustrationUrl.
 * Every field is mutable and defaulted, so OcrModelConfig() builds an empty config to fill later.
 */
data class OcrModelConfig(
    var modelName: String? = null,
    var ocrDetailMsg: CharSequence? = null,
    var registerDescribe: String? = null,
    var defaultIcon: Int = -1,
    var certificateType: String? = null,
    var ocrType: Int = 101,
    var url: String? = null,
    var defaultUrl: String? = null,
    var errorMsg: String? = null,
    var title: String? = null,
    var instruction: CharSequence? = null,
    var hitchModelKey: String? = null,
    var captureMode: String? = null,
    var bizScene: String? = null,
    var illustrationUrl: String? = null
)
