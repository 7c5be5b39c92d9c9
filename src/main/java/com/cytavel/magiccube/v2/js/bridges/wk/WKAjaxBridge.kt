/*
 * Handles the script's ajax call by reading a params object, sending a POST through MagicNetClient
 * in an IO coroutine, and calling back success or error on params. A missing config, scope,
 * liveness, params or data map ends the call early with no callback.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.safeRun
import com.cytavel.magiccube.v2.ext.logErrorAlias
import com.cytavel.magiccube.v2.js.JSHelper
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.magiccube.v2.net.MagicNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WKAjaxBridge : BaseCardWKBridge(), IWKVoidBridge {
    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        val config = getConfig() ?: return
        val scope = config.getCoroutineSupport()
        if (scope == null) {
            return
        }

        if (!isAlive()) {
            return
        }

        // 请求参数不能为空
        val params = array?.getObject(0) ?: return

        if (params.isUndefined() || params.isNull()) {
            return
        }

        // Type defaults to POST; any other type ends the coroutine without a request or a
        // callback.
        val type = params.getString("type") ?: "POST"
        val dataParams = params.getMap("data") ?: return

        scope.launch(Dispatchers.IO) {
            try {
                // Removing action and module means only the remaining entries are sent, so
                // {action: a, module: m, id: 1} sends just {id: 1}.
                val action = dataParams.remove("action") as? String
                val module = dataParams.remove("module") as? String

                if (action.isNullOrBlank() || module.isNullOrBlank()) {
                    logErrorAlias("action 和 module 不能为空！action: $action module: $module")
                    return@launch
                }

                if (type == "POST") {
                    val response = MagicNetClient.post(module, action, dataParams)
                    // After conversion on the main context, this becomes the single {code, msg,
                    // data} argument passed to success.
                    val js2Json = HashMap<String, Any?>().apply {
                        put("code", response.getCode())
                        put("msg", response.getMsg())
                        put("data", response.getData())
                    }

                    // The callback is posted from the IO coroutine rather than called directly,
                    // and it fires only if the script defined success.
                    params.post {
                        if (params.hasFunction("success")) {
                            params.callFunction(
                                "success",
                                WKJSArray(main.getMain().getJSContext())
                                    .pushValue(JSHelper.toJSObject(js2Json, main.getContext()))
                            )
                        }
                    }
                }
            } catch (throwable: Throwable) {
                // Any failure, including one from the network call, leads to error being called
                // with no arguments, with the post wrapped in safeRun.
                throwable.printStackTrace()
                safeRun {
                    params.post {
                        if (params.hasFunction("error")) {
                            params.callFunction("error", null)
                        }
                    }
                }
            }
        }
    }

    override fun getName(): String {
        return "ajax"
    }
}
