/*
 * Refreshes the fragment's driverGuid from the audit-status request, then opens audit-info editing
 * either way.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.model.repo.HitchDriverRepo

/** 从审核信息接口拉取最新 infoGuid，成功/失败均继续跳转编辑认证信息 */
internal suspend fun HitchDriverOrderDetailPreFragment.loadDriverGuidFromAudit() {
    val res = HitchDriverRepo.getDriverAuditStatus()
    if (res.isSuccess) {
        val audit = res.data
        // A successful response without audit info sets driverGuid to an empty string.
        val infoGuid = audit?.hitchAuditInfo?.infoGuid ?: ""
        driverGuid = infoGuid
    }
    jumpToEditAuditInfo()
}
