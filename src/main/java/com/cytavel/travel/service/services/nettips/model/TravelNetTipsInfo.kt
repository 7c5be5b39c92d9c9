/*
 * Holds the tips state; a new instance starts in online mode.
 */
package com.cytavel.travel.service.services.nettips.model

data class TravelNetTipsInfo(
    // 当前状态， true代表无网模式，false代表有网模式
    var showStatus: Boolean = false
)
