/*
 * Defines analytics point names and trackException, which sends a BasePointUbtEvent under the scan
 * process path. The event carries the throwable's message, or an empty value when the throwable or
 * its message is null, plus any extra parameters.
 */
@file:JvmName("ScanUbtUtilKt")

package com.cytavel.platform.scan.kernal.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

private const val PROCESS_PATH = "scan_process_path"

/**
 * 加载Lottie异常
 */
const val POINT_LOAD_LOTTIE_EXCEPTION = "scan_load_lottie_exception"

/**
 * 展示皮肤图片
 */
const val POINT_SKIN_IMG_DISPLAY = "scan_skin_img_display"

/**
 * 展示皮肤引导
 */
const val POINT_SKIN_GUIDE_DISPLAY = "scan_skin_guide_display"

fun trackException(
  exceptionPoint: String,
  e: Throwable?,
  map: HashMap<String, String>? = null,
) {
  HiUBT.getInstance().track(BasePointUbtEvent(exceptionPoint, PROCESS_PATH).apply {
    putParam("errorMsg", e?.message ?: "")
    // A null or empty map adds nothing beyond errorMsg.
    if (!map.isNullOrEmpty()) {
      addParams(map)
    }
  })
}
