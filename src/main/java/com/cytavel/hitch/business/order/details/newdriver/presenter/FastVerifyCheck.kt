/*
 * Fetches the driver's audit status and shows the matching outcome: a success loading dialog plus
 * an exposure event, the rejection dialog, or the checking dialog; a failed request shows nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.app.Activity
import com.cytavel.hitch.business.main.driver.auth.EcoAuthLoadingDialog
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

private suspend fun HitchDriverOrderDetailPrePresenterImpl.fastVerifyCheck() {
    val result = HitchDriverRepo.getDriverAuditStatus("1")
    if (result.isSuccess) {
        // Missing audit info or status becomes -1, which lands in the else branch like pending.
        when (result.data.hitchAuditInfo?.auditStatus ?: -1) {
            1, 5, 11 -> {
                //认证成功
                context.run {
                    // The callback from fastVerifyFallback resumes order taking; context must be
                    // an Activity or the cast throws.
                    EcoAuthLoadingDialog.showDialog(this as Activity, "认证成功",3, 1500, fastVerifyFallback())
                }
                HitchUbt.trackExpose(HitchExposeUbtLogValues.PAX_PAX_JOURNEY_PRE_DETAIL_APPROVE_SUCCESS)
            }
            2 -> {
                //驳回
                showVerifyHitchFailDialog()
            }
            else -> {
                //待认证或审核中
                showVerifyHitchCheckingDialog()
            }

        }
    }

}
