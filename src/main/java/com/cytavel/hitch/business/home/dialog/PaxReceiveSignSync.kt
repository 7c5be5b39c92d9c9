/*
 * Posts the receive-order dialog sign and hands any returned data to the dialog's
 * setPendingRefresh.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hitch.business.model.repo.HitchPassengerRepo

/**
 * 描述：同步乘客端接单弹窗签名到服务端
 *
 * - 请求接口，成功且有返回数据时交给弹窗处理。
 */
internal suspend fun syncPaxReceiveSign(dialog: HitchPlatformPaxOrderDialog2, sign:String){
    val response = HitchPassengerRepo.updatePaxReceiveOrderDialogSign(sign)
    // Failed responses or null data leave the dialog untouched.
    if (response.isSuccess) {
        response.data?.let { pendingRefresh ->
            dialog.setPendingRefresh(pendingRefresh)
        }
    }
}
