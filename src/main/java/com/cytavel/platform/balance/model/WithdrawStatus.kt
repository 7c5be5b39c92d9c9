/*
 * Groups integer status codes into three lists, and codes 0 and 1 share one group.
 */
package com.cytavel.platform.balance.model

object WithdrawStatus {

    val STATUS_ING = arrayListOf(0, 1)
    val STATUS_SUCCESS = arrayListOf(2)
    val STATUS_FAILED = arrayListOf(3)
}
