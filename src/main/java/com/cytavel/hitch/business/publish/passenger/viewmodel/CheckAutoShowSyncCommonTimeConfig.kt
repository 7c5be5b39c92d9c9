/*
 * Suspend step that runs syncCommonTimeConfig for the auto-show time-dialog check.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

/**
 * checkAutoShowTimeDialog 中同步常用时间配置的挂起步骤。
 */
private suspend fun HitchPublishPaxViewModel.checkAutoShowSyncCommonTimeConfig() {
    syncCommonTimeConfig()
}
