package com.cytavel.map.sctx.callback

/**
 * 司机端SCTX开启成功回调
 */
interface HLSCTXDriStartCallback {
    /**
     * Receives the driver order that started sharing and the passenger orders shared with it.
     */
    fun onSuccess(dOrderId: String, paxOrderIdList: List<String>)
}
