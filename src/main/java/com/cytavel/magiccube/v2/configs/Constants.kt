package com.cytavel.magiccube.v2.configs

import android.os.Handler
import android.os.Looper
import com.cytavel.magiccube.v2.data.SafeMap

/**
 * Values the card engine shares: the main-thread handler and the one SafeMap that stands for "no
 * value".
 */
object Constants {

    val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    val emptySafeMap = SafeMap(null)
}
