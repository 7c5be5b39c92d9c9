/*
 * Logs start and elapsed milliseconds around runner; if runner throws, the end line is skipped.
 */
package com.cytavel.apm.matrix.util

import android.util.Log

internal inline fun dumpExecutorTime(tag: String, runner: () -> Unit) {
    val start = System.currentTimeMillis()
    Log.d("HuskyAPM", "$tag, start")
    runner()
    val end = System.currentTimeMillis()
    Log.d("HuskyAPM", "$tag, end, duration = ${end - start}")
}
