/*
 * Turns the raw init response into an InitClientDataNew. org.json is used to reach the "data"
 * object, and Gson or InitClientDataNew parses the nested JSON strings inside it.
 */
package com.cytavel.atlas.business.splash.model.api

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.atlas.business.splash.model.entity.InitClientDataNew
import com.cytavel.atlas.business.splash.model.entity.InitClientResultNew
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.publicbundle.logger.Logger

import org.json.JSONException
import org.json.JSONObject

object ClientHelper {

    const val INIT_CACHE = "InitClientDataNew"

    fun parser(json: String?): InitClientDataNew? {
        try {
            Logger.info("AppLifecycleCallback", "startParser:$json")
            // This throws JSONException when the body is not JSON or has no "data" object, which
            // leads to the catch and a null result.
            val data = JSONObject(json).getJSONObject("data")
            // optString gives an empty string for a missing key instead of failing.
            val clientInfoNew = data.optString("clientInfoNew")

            val icdn = InitClientDataNew()
            icdn.clientInfoNew = GsonUtils.fromJson(clientInfoNew, InitClientResultNew::class.java)

            icdn.parserBike(data.optString("iconInfo"))//解析图标信息

            icdn.versionInfo =
                GsonUtils.fromJson(data.optString("versionInfo"), Model::class.java) //版本信息
            // Defaults to true when the key is missing or cannot be read as a boolean.
            icdn.showLiveCircle = data.optBoolean("showLiveCircle", true)
            return icdn
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Reached only after a JSONException; exceptions from Gson are not caught here.
        Logger.info("AppLifecycleCallback", "endParser")
        return null
    }
}
