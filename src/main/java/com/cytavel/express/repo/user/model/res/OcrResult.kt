/*
 * Generic holder for one OCR call's image source, URL, type and validation code, with parsed info
 * typed as T.
 */
package com.cytavel.express.repo.user.model.res

class OcrResult<T> {
    var imageSourceType    : String? = null
    var imageUrl           : String? = ""
    var ocrInfo            : T? = null
    var ocrInfoString      : String? = null
    var ocrType            : String? = null
    var validateResult     = 0
}
