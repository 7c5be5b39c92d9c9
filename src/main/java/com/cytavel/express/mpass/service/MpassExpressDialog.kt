/*
 * Reads and writes shared-preference dialog flags and reports results as a JSONObject that carries
 * success only when something happened, and otherwise stays empty. Cancel-order dialog data is
 * consumed once, and the received-order tip is flagged per order.
 */
package com.cytavel.express.mpass.service

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.express.cancel.model.ExpressOrderCancelDialogEntity
import com.cytavel.publicbundle.utils.JsonUtils

internal class MpassExpressDialog {

    /**
     * 读取待展示的取消订单弹窗数据，读取后清除缓存
     */
    fun popCancelDialog(): JSONObject {
        val json = JSONObject()
        val cancelOrderDialogJson = HitchSp.cancelDialogSp.cancelOrderDialogJson
        if (cancelOrderDialogJson.isNullOrEmpty()) {
            return json
        }
        val cancelDialogEntity =
            JsonUtils.fromJson<ExpressOrderCancelDialogEntity>(
                cancelOrderDialogJson,
                ExpressOrderCancelDialogEntity::class.java)
        if (cancelDialogEntity != null) {
            // Only businessType 1 is consumed; any other type leaves both cached values in place
            // for another reader.
            if (cancelDialogEntity.businessType == 1) {
                json["success"] = true
                json["cancelDialogData"] = HitchSp.cancelDialogSp.cancelDialogData
                // Both keys are cleared after copying, so a second call returns an empty object.
                HitchSp.cancelDialogSp.cancelOrderDialogJson = ""
                HitchSp.cancelDialogSp.cancelDialogData = ""
            }
        }
        return json
    }

    /**
     * 标记弹窗已经展示
     */
    fun markDialogShownOnce(context: Context, orderUUID: String? = ""): JSONObject {
        val json = JSONObject()
        // An empty UUID or an already set flag under the tips key plus underscore plus UUID
        // returns empty, so each order reports the dialog at most once.
        if (orderUUID.isNullOrEmpty()
            || HitchSPConfig.instance.getSpHandle(context)
                .getBoolean("${HitchSPConfig.instance.getPassengerReceivedOrderTipsKey()}" + "_" + "${orderUUID}", false)
        ) {
            return json
        }
        HitchSPConfig.instance.getSpHandle(context)
            .putBoolean("${HitchSPConfig.instance.getPassengerReceivedOrderTipsKey()}" + "_" + "${orderUUID}", true)
        json["success"] = true
        json["mNeedShowDialog"] = true
        return json
    }
}
