package com.cytavel.taskcenter.ext

import android.util.Log

/** Task center logs. */
internal const val TASK_TAG = "HBTaskCenter"

fun log(message: String) {
    Log.d(TASK_TAG, message)
}

@JvmName("logSelf")
fun String.log() = log(this)
