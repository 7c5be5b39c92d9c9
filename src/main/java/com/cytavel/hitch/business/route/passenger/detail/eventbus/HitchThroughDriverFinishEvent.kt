package com.cytavel.hitch.business.route.passenger.detail.eventbus

/**
 * 司机线路页是否结束改变
 */
class HitchThroughDriverFinishEvent
