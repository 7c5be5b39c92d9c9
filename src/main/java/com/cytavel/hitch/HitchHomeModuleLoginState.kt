/*
 * When login state changes, it re-requests the driver audit status; the result is not used here.
 */
package com.cytavel.hitch

import com.cytavel.hitch.business.model.repo.HitchDriverRepo

/**
 * 登录状态变更时刷新车主认证状态
 */
internal suspend fun notifyLoginStateChange() {
    HitchDriverRepo.getDriverAuditStatus()
}
