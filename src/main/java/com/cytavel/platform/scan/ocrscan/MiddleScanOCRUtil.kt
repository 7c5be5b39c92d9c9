package com.cytavel.platform.scan.ocrscan

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * Whether the scan pages read bike numbers by OCR: the platform config "scancode_ocr_enable", off by
 * default.
 */
object MiddleScanOCRUtil {

    @JvmStatic
    fun isOcrEnabled(): Boolean {
        return try {
            ConfigCenterManager.getInstance().getModuleConfig("Platform").getValue("scancode_ocr_enable", false) == true
        } catch (t: Throwable) {
            false
        }
    }
}
