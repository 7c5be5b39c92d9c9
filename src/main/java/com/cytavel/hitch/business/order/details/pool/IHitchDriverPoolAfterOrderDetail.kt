package com.cytavel.hitch.business.order.details.pool

/**
 * Operations the pool order detail screen exposes to its helpers and callbacks.
 */
interface IHitchDriverPoolAfterOrderDetail {
    val paxCount: Int
    fun updateDisplayState(slideState: Int, mapSlideState: Int, dragViewHeight: Int, mapDraggingProgress: Int)
    fun refreshOrderDetail()
    fun showRemindPaxConfirmDialog()
    fun dismissDialogs()
}
