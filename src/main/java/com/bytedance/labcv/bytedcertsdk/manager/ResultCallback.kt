/*
 * Callback that delivers a status code and message for asynchronous results.
 */
package com.bytedance.labcv.bytedcertsdk.manager

interface ResultCallback {
    fun onResult(code: Int,msg:String)
}
