/*
 * Builds request URLs for the web layer and turns reserved "__native__/" keys into live values.
 * stripQuery and appendParams are plain string edits. resolveNativeValue looks a key up in user
 * storage, app info, global config or the location manager. It returns the value together with a
 * flag that tells whether the key produced a usable value.
 */
package com.cytavel.bundlelibrary.phWeb.util

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.config.BLGlobalConfig
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import org.json.JSONObject

const val tokenKey = "__native__/token"
const val ticketKey = "__native__/ticket"
const val versionKey = "__native__/version"
const val systemCodeKey = "__native__/systemCode"
const val adCodeKey = "__native__/adCode"
const val cityCodeKey = "__native__/cityCode"
const val longitudeKey = "__native__/longitude"
const val latitudeKey = "__native__/latitude"

fun stripQuery(strURL: String) : String{
    // Trims characters at or below space from both ends, then keeps the text before the first '?';
    // for example " a.html?x=1 " gives "a.html", and a URL with no '?' comes back just trimmed.
    return strURL.trim { it <= ' ' }.split(Regex("[?]"))[0]
}

/**
 * Names and values are appended as given, with no URL encoding; for example ("a?x=1",
 * [(b,2),(c,3)]) gives "a?x=1&b=2&c=3", and "a" with [(b,2)] gives "a?b=2".
 */
fun appendParams(url: String, params : List<Pair<String, String>>) : String{
    if(params.isEmpty()){
        return url
    }
    var ret = url
    ret += if(url.contains("?")) "&" else "?"
    for (p in params) {
        // After the first pair the last character belongs to a value, so '&' is added before each
        // later pair; it is skipped only right after the separator added above.
        val c = ret.last()
        if (c != '?' && c != '&') ret += "&"
        ret += "${p.first}=${p.second}"
    }
    return ret
}

/**
 * 从变量的map里面拿到本地变量
 */
fun resolveNativeValue(context: Context, nativeKey: String): Pair<String, Boolean> {
    // The Boolean tells whether the value may be used: a missing token gives ("", false), a
    // missing ticket gives ("", true), and an unknown key is logged and falls through to ("",
    // false).
    when(nativeKey){
        tokenKey -> {
            val token = DBAccessor.getInstance().getUserAccessor().getUserToken()
            if(token.isNullOrEmpty()){
                return Pair("", false)
            }
            return Pair(token, true)
        }
        ticketKey -> {
            val tt = DBAccessor.getInstance().getUserAccessor().getUserTicket()
            if(TextUtils.isEmpty(tt)){
                return Pair("", true)
            }else{
                // The stored ticket is JSON text and only its "ticket" field is returned;
                // JSONObject throws if the text is not a JSON object, and nothing here catches
                // that.
                val obj = JSONObject(tt)
                return Pair(obj.optString("ticket"), true)
            }
        }
        versionKey -> return Pair(AppUtils.getVersionName(context), true)
        systemCodeKey -> return Pair(BLGlobalConfig.getSystemCode(), true)
        adCodeKey -> return Pair(LocationManager.getInstance().adCode, true)
        cityCodeKey -> return Pair(LocationManager.getInstance().cityCode, true)
        // Coordinates are read from the location manager's current latLng and rendered with
        // Double.toString.
        longitudeKey -> return Pair(LocationManager.getInstance().latLng.longitude.toString(), true)
        latitudeKey -> return Pair(LocationManager.getInstance().latLng.latitude.toString(), true)
        else -> {
            Logger.e("paramDataTransform", "can not find native key")
        }
    }
    return Pair("", false)
}
