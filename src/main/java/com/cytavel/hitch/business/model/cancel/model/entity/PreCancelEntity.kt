/*
 * Pre-cancel details hold the timing, cancel and blame types, blame amount, lateness flag, reasons
 * and confirm tips, with the jump link and hit result as body fields outside the constructor.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

class PreCancelEntity(
        var timeType: Int = 0,
        var cancelType: Int = 0,
        var blameOwnerType: Int = 0,
        var driverValidArrive: Int = 0,
        var blameAmount: String? = "",
        var latecomer: Int = 0,//0正常 1迟到
        var cancelReasonList: ArrayList<String>? = arrayListOf(),
        var makeSureCancelTips: CancelTipsEntity? = null
) {
    var driverCancelJumpLink: String? = null
    /**
     * Null when unset; HIT_RESULT_WEEK_CANCEL_LIMIT (1) marks the weekly cancel count being
     * exceeded.
     */
    var hitResult: Int? = null

    companion object {
        /** 出发前 */
        const val CANCEL_WAIT = 0
        /** 搜索中 */
        const val CANCEL_SEARCH_DRIVER = 1
        /** 排队接 */
        const val CANCEL_RECALL = 2

        //每周取消订单次数超出之后
        const val HIT_RESULT_WEEK_CANCEL_LIMIT = 1
    }
}
