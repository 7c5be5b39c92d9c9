/*
 * Mutable data class grouping text, icon, type and URL settings; every property has a default, so
 * it can be built empty and filled later.
 */
package com.cytavel.hitch.hybrid.model

import android.text.Spanned

data class OcrModelConfig(
        var modelName : String? = null,
        var ocrDetailMsg : Spanned? = null,
        var defaultIcon: Int = -1,
        var errorMsg: String? = "",
        var certificateType: String? = null,
        var ocrType: Int = 101,
        var url: String? = null,
        var describeName: String = "",
        var registerDescribe: String? = null,
        var defaultUrl: String? = null
)
