/*
 * Queries the driver audit status, stores its info GUID as the page id only on success (empty if
 * absent), then opens the audit edit page either way.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.model.repo.HitchDriverRepo

/**
 * 查询司机审核状态，成功时记录 infoGuid，随后跳转
 */
suspend fun HitchDriverPreOrderDetailActivity.checkAuditStatusAndJump() {
    val response = HitchDriverRepo.getDriverAuditStatus()
    if (response.isSuccess) {
        setPageId(response.data?.hitchAuditInfo?.infoGuid.orEmpty())
    }
    jumpToEditAuditInfoFor()
}
