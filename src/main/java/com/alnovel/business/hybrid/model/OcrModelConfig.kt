/*
 * Mutable data class holding one OCR entry's display text, icon, error text, certificate and
 * upload types, and URLs.
 */
package com.alnovel.business.hybrid.model

import android.text.Spanned

/**
 * Defaults are defaultIcon -1 and ocrType 102.
 */
data class OcrModelConfig(
    var modelName: String? = null,
    var ocrDetailMsg: Spanned? = null,
    var defaultIcon: Int = -1, var errorMsg: String? = "",
    var certificateType: String? = null, var ocrType: Int = 102,
    var url: String? = null, var describeName: String = "",
    var registerDescribe: String? = null, var defaultUrl: String? = null,
    var uploadType: String? = null
)
