/*
 * Shows a bill filter dialog loaded from a URL through an insert loader and hands the user's
 * choice back to the caller. The payment channel and payment type options, and the current
 * selections, are turned into plain maps for the page. Once loading succeeds, the dialog is shown.
 * When the page sends a native call with the result action, the selected channel and type maps are
 * turned back into BillQueryCondition objects and passed to selectBlock.
 */
package com.cytavel.platform.balance.helper

import android.content.Context

import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.magiccube.loader.WKLoaderCenter
import com.cytavel.magiccube.loader.WKLoaderParam
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.platform.balance.model.response.BillQueryCondition

import java.util.HashMap

object BillFilterHelper {

    /**
     * The page must send exactly this action value for its result to reach selectBlock.
     */
    private const val filterResultAction = "billFilterResult"

    /**
     * 账单筛选
     *
     * @param url 筛选弹窗url
     * @param payChannels 支付渠道列表
     * @param payTypes 支付类型列表
     * @param selectChannel 当前已选支付渠道
     * @param selectType 当前已选支付类型
     * @param selectBlock 筛选结果回调
     */
    fun showFilterDialog(
        context: Context,
        url: String?,
        payChannels: List<BillQueryCondition>?,
        payTypes: List<BillQueryCondition>?,
        selectChannel: BillQueryCondition?,
        selectType: BillQueryCondition?,
        selectBlock: (payChannel: BillQueryCondition?, payType: BillQueryCondition?) -> Unit
    ) {
        // Nothing is shown without a URL or when both option lists are empty; one non-empty list
        // is enough.
        if (url.isNullOrEmpty() || (payChannels.isNullOrEmpty() && payTypes.isNullOrEmpty())) {
            return
        }
        val loader = WKLoaderCenter.createInsertLoader(context, object : IWKInsertLoaderListener.WKInsertLoaderListenerWrapper() {
            override fun onLoadSuccess(wkInsert: IWKInsert) {
                wkInsert.show()
                // The dialog listener does nothing on showing or dismiss, so closing the dialog
                // without a result never calls selectBlock.
                wkInsert.setDialogListener(object : IWKInsertDialogListener {
                    override fun onShowing() {
                    }

                    override fun onDismiss(dismissByClickCloseView: Boolean) {
                    }

                })
            }
        })

        val initParams: MutableMap<String, Any?> = HashMap()
        // The typed conditions go through a JSON round trip, so the page receives lists of plain
        // key-value maps.
        initParams["payChannels"] = JsonUtils.fromJsonList(JsonUtils.toJson(payChannels), Map::class.java)
        initParams["payTypes"] = JsonUtils.fromJsonList(JsonUtils.toJson(payTypes), Map::class.java)
        initParams["selectPayChannel"] = JsonUtils.fromJson(JsonUtils.toJson(selectChannel), Map::class.java)
        initParams["selectPayType"] = JsonUtils.fromJson(JsonUtils.toJson(selectType), Map::class.java)

        val param = WKLoaderParam.Builder()
            .setGravity(81)
            .setUrl(url)
            .setInitParams(initParams)
            .setCallNativeListener(object : IOnCubeCallNativeListener {
                override fun onCallNative(params: Map<String, Any>) {
                    val action = params["action"]
                    val data = params["data"] as? Map<String, Any>
                    // Native calls with any other action are ignored.
                    if (action == filterResultAction) {
                        val channelMap = data?.get("selectPayChannel") as? Map<String, Any>
                        val typeMap = data?.get("selectPayType") as? Map<String, Any>

                        // A missing or non-map selection becomes null. If only a type is chosen,
                        // for example, selectBlock receives (null, type).
                        val channel = channelMap?.let { JsonUtils.fromJson(JsonUtils.toJson(it), BillQueryCondition::class.java) }
                        val type = typeMap?.let { JsonUtils.fromJson(JsonUtils.toJson(it), BillQueryCondition::class.java) }
                        selectBlock.invoke(channel, type)
                    }
                }
            })
            .build()
        // Loading starts here; the dialog appears later, from onLoadSuccess.
        loader.load(param)
    }


}
