/*
 * Suspend function that fetches the driver audit status from HitchDriverRepo and routes the
 * pre-order screen by the status value: 1, 5 or 11 shows the EcoAuthLoadingDialog and logs an
 * exposure event, 2 calls onAuditRejected, and any other value calls onMainDone.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.main.driver.auth.EcoAuthLoadingDialog
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

private suspend fun gotoFastVerifyCheck(activity: HitchDriverPreOrderDetailActivity) {

  val result = HitchDriverRepo.getDriverAuditStatus("1")
  // A failed request does nothing, and no activity callback runs.
  if (result.isSuccess) {
    val info = result.data.hitchAuditInfo
    // Missing audit info becomes -1, which falls to the else branch and calls onMainDone.
    val status = info?.auditStatus ?: -1

    when (status) {
      1, 5, 11 -> {
        // 认证通过了，就显示个动画
        EcoAuthLoadingDialog.showDialog(activity, "认证成功", 3, 1500L, {
          // FastVerifySuccess is submitted only from inside the dialog's callback, not right after
          // showDialog.
          activity.consoleVM.submitAction(HitchDriverPreUIAction.FastVerifySuccess)
        })

        HitchUbt.trackExpose(HitchExposeUbtLogValues.PAX_PAX_JOURNEY_PRE_DETAIL_APPROVE_SUCCESS)
      }
      2 -> {
        activity.onAuditRejected()
        return
      }
      else -> {
        activity.onMainDone()
      }
    }

  }
}
