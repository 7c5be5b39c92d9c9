/*
 * Defines a single-method callback that receives an integer driver-side status whenever it
 * changes.
 */
package com.cytavel.map.sctx.callback

/**
 * 司机端状态变化回调
 */
fun interface HLSCTXDriStatusCallback {
    fun onStatusChange(status: Int)
}
