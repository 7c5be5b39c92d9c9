/*
 * Exposes a share red packet dialog through four service methods keyed by order ID. loadDialog
 * fetches the configured dialog through AdvertAgent and caches it in dialogMap. showDialog,
 * closeDialog and disposeDialog act on that cached instance, so loadDialog must first succeed for
 * the same order, or they fail with -5. Each method fails with -1 when the order ID is missing or
 * empty.
 */
package com.cytavel.advertbundle.sparrow

import android.app.Dialog
import android.os.Bundle
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("OrderShareRedPacket")
class OrderShareRedPacketService : HBAdsBaseSparrowService() {
    /**
     * Holds the cached dialogs by order ID for this service instance. Entries stay until
     * disposeDialog removes them, and a second successful load for the same order replaces the
     * earlier one.
     */
    private val dialogMap = HashMap<String, Dialog>()

    @SparrowMethod("loadDialog")
    fun loadDialog(serviceEntity: ServiceEntity) {
        val orderGuid = serviceEntity.params[ORDER_ID] as String?
        if (orderGuid.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "订单ID不能为空")
            return
        }

        // Round-trips the raw ubtPage parameter through JSON to turn it into a UbtPage, and a null
        // result fails with -2.
        val ubtPage = JsonUtils.fromJson(JsonUtils.toJson(serviceEntity.params[UBT_PAGE]), UbtPage::class.java)

        if (ubtPage == null) {
            onFail(serviceEntity, -2, "页面信息不能为空")
            return
        }

        val bundle = Bundle()
        bundle.putString(ORDER_ID, orderGuid)

        (serviceEntity.params[BUSINESS_INFO] as HashMap<*, *>?).also {
            if (it != null && it.isNotEmpty()) {
                bundle.putSerializable(BUSINESS_INFO, it)
            }
        }

        AdvertAgent.showDialogForDepartment(
            serviceEntity.activity,
            AdvertDialogTypeEnum.SHARE_RED_PACKET_DIALOG,
            ubtPage,
            bundle,
            object : LoadDialogCallBack {
                // A loaded dialog without an action dialog fails with -3, and a load failure maps
                // to -4 whatever code the loader gave.
                override fun onLoadSuccess(operationDialog: OperationDialog) {
                    val dialog = operationDialog.getActionDialog()
                    if (dialog != null) {
                        dialogMap[orderGuid] = dialog
                        onSuccess(serviceEntity, true)
                    } else {
                        onFail(serviceEntity, -3, "未获取到配置活动")
                    }
                }

                override fun onLoadFailed(code: Int, message: String?) {
                    onFail(serviceEntity, -4, "获取配置活动失败")
                }
            },
            ""
        )
    }

    @SparrowMethod("showDialog")
    fun showDialog(serviceEntity: ServiceEntity) {
        val orderGuid = serviceEntity.params[ORDER_ID] as String?
        if (orderGuid.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "订单ID不能为空")
            return
        }

        val dialog = dialogMap[orderGuid]

        if (dialog == null) {
            onFail(serviceEntity, -5, "请先调用loadDialog方法获取弹窗信息")
        } else {
            dialog.show()
            onSuccess(serviceEntity, true)
        }
    }

    @SparrowMethod("closeDialog")
    fun closeDialog(serviceEntity: ServiceEntity) {
        val orderGuid = serviceEntity.params[ORDER_ID] as String?

        if (orderGuid.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "订单ID不能为空")
            return
        }

        val dialog = dialogMap[orderGuid]
        if (dialog == null) {
            onFail(serviceEntity, -5, "请先调用loadDialog方法获取弹窗信息")
        } else {
            // hide keeps the dialog cached, so showDialog can show it again; only disposeDialog
            // dismisses it and drops the entry.
            dialog.hide()
            onSuccess(serviceEntity, true)
        }
    }

    @SparrowMethod("disposeDialog")
    fun disposeDialog(serviceEntity: ServiceEntity) {
        val orderGuid = serviceEntity.params[ORDER_ID] as String?

        if (orderGuid.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "订单ID不能为空")
            return
        }

        val dialog = dialogMap[orderGuid]
        if (dialog == null) {
            onFail(serviceEntity, -5, "请先调用loadDialog方法获取弹窗信息")
        } else {
            dialog.dismiss()
            dialogMap.remove(orderGuid)
            onSuccess(serviceEntity, true)
        }
    }

    companion object {
        const val ORDER_ID: String = "orderGuid"
        const val UBT_PAGE: String = "ubtPage"
        const val BUSINESS_INFO: String = "businessInfo"
    }
}
