package com.cytavel.advflowbundle.utils

import android.util.Log

/** Channel attribution and its http logs. */
private const val TAG = "AdvFlowBundle"

fun printLog(message: String?) {
    Log.d(TAG, message ?: "null")
}

fun log(message: String?) = printLog(message)
