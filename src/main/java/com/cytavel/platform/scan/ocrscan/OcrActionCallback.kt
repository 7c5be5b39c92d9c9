package com.cytavel.platform.scan.ocrscan

/** Told whether the page that a bike number read by OCR was handed to took it. */
interface OcrActionCallback {
    fun onSuccess()

    fun onError()
}
