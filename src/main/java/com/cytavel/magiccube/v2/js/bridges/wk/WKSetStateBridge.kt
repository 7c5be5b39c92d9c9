/*
 * Handles the script's setState call for a card: it parses the first argument into
 * SetStateFuncArgs, reads the main object's data map, and posts the rest of the work to the card
 * context. The posted work checks the bridge call again. When the dataset changed, it replaces the
 * card's data model with the captured map. If the session id is still valid, it then gives a copy
 * to the HTTP listener and re-renders the card. Separately, when an onNativeRequestEnd callback is
 * present, it hands an adapted request and response to the listener's onResponse.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.click.net.WKBridgeRequestAdapter
import com.cytavel.magiccube.v2.click.net.WKBridgeResponseAdapter
import com.cytavel.magiccube.v2.ext.logWarn
import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import org.json.JSONObject

/**
 * js API 实现
 */
internal class WKSetStateBridge : BaseCardWKBridge(), IWKVoidBridge {

    override fun getName() = "setState"

    override fun invoke(main: MainJsObject, that: IWKJSObject?, args: IWKJSArray?) {
        if (!isValidBridgeCall()) {
            return
        }
        val magicCard = getMainCard() ?: return
        val config = getMagicConfig() ?: return
        val data = getData() ?: return

        // When args or its first object value is null, an empty JSONObject is parsed instead, so
        // fromJSONObject still runs.
        val jsonObject = args?.getObjectValue(0)?.toJSONObject() ?: JSONObject()
        val setStateFuncArgs = SetStateFuncArgs.fromJSONObject(jsonObject)
        // The map is read here, on the calling thread, and the posted work uses this same
        // reference.
        val currentDataMap = main.getData()

        magicCard.cardContext.post(Runnable loop@{
            // 检查是否可以执行 setState
            if (!isValidBridgeCall()) {
                return@loop
            }

            // 如果 dataset 有变更，直接替换当前卡片数据模型
            if (setStateFuncArgs.datasetChanged && currentDataMap != null) {
                data.replaceData(currentDataMap)
                if (isCurrentSessionIdValid()) {
                    // 同步通知模型变更事件
                    val copyDataMap = data.getDataMap()
                    config.magicInfo?.httpListener
                        ?.onDataUpdated(copyDataMap)
                    // 让卡片重新渲染
                    magicCard.updateData(magicCard.cardContext.styleModel?.styleUrl ?: "", copyDataMap)
                } else {
                    logWarn("无法执行 setState , sessionId 发生改变，可能是卡片被复用导致！")
                }
            }

            if (setStateFuncArgs.onNativeRequestEnd != null) {
                val bridgeRequest = WKBridgeRequestAdapter(setStateFuncArgs)
                config.magicInfo
                    ?.httpListener
                    ?.onResponse(WKBridgeResponseAdapter(setStateFuncArgs, bridgeRequest))
            }
        })
    }
}
