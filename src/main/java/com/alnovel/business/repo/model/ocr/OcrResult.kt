/*
 * Mutable holder for one OCR request's outcome; text fields start null, the image URL is non-null
 * and both integer flags start at zero.
 */
package com.alnovel.business.repo.model.ocr

class OcrResult {
    /**
     * 请求OCR的结果
     */
    var ocrInfoString: String? = null

    /**
     * OCR事件类型
     */
    var ocrType: String? = null

    /**
     * 图片来源类型
     */
    var imageSourceType: String? = null

    /**
     * 上传图片url
     */
    var imageUrl: String = ""

    /**
     * 是否支持跳过拍照能力
     */
    var skipPhotograph: Int = 0

    /**
     * 校验状态
     */
    var validateResult: Int = 0
}
