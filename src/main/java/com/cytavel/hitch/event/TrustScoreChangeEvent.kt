package com.cytavel.hitch.event

/**
 * @description 信任分变更事件
 */
class TrustScoreChangeEvent(var showRedot: Boolean = true)
