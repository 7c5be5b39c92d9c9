/*
 * Fills an init request's delivery channel and task id from attribution JSON that a content
 * provider returns for this app's package on devices of one manufacturer. applyHuaweiReferrer
 * checks a stored SPUtils flag before doing the lookup. readHuaweiAttribution sets that flag
 * before it queries, so the lookup runs at most once for as long as the stored preferences last.
 */
package com.cytavel.atlas.business.splash

import android.content.Context
import android.net.Uri
import android.os.Build

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.cytavel.atlas.business.splash.model.AttributionData
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest

/**
 * huawei init
 */
object HuaweiInitProcessor {
    /**
     * A stored boolean; once it is true, applyHuaweiReferrer returns the request unchanged.
     */
    val INTELLI_PACKAGE_KEY = "HuaweiClientIdIntelliPackage"
    val APP_MARKET_URI = "content://com.huawei.appmarket.commondata/item/5"
    val REFERRER_COLUMN = "referrer"
    val TRACK_ID_COLUMN = "trackId"


    @JvmStatic
    fun applyHuaweiReferrer(context: Context, model: InitClientIdApiRequest): InitClientIdApiRequest {
        with(SPUtils.getInstance()) {
            // An unset key reads as false, so the first call goes on to the lookup.
            if (!getBoolean(INTELLI_PACKAGE_KEY)) {
                //华为合作包流程
                return readHuaweiAttribution(context, model)
            }
        }
        return model
    }

    private fun readHuaweiAttribution(context: Context, api: InitClientIdApiRequest): InitClientIdApiRequest {
        // The match is exact, so other casings of the manufacturer string skip the lookup and
        // leave the flag unset.
        if (Build.MANUFACTURER == "huawei" || Build.MANUFACTURER == "HUAWEI") {
            // The flag is set before the query, so a lookup that fails or finds nothing is not
            // tried again on later starts.
            SPUtils.getInstance().put(INTELLI_PACKAGE_KEY, true)
            try {
                val contentResolver = context.contentResolver
                val uri = Uri.parse(APP_MARKET_URI)
                // The package name is passed as selectionArgs with no selection; a null or empty
                // cursor returns api unchanged.
                val cursor = contentResolver.query(uri, null, null,
                    arrayOf(context.packageName), null, null) ?: return api
                if (!cursor.moveToFirst()) {
                    cursor.close()
                    return api
                }
                val referrer = cursor.getString(cursor.getColumnIndex(REFERRER_COLUMN))
                val trackId = cursor.getString(cursor.getColumnIndex(TRACK_ID_COLUMN))
                var channel: String? = null
                var callback: String? = null
                var taskid: String? = null
                try {
                    // The trackId column is parsed as JSON into AttributionData; if parsing fails,
                    // channel stays null and api comes back without changes.
                    val attributionData = JSONObject.parseObject(trackId, AttributionData::class.java)
                    channel = attributionData.channel
                    callback = attributionData.getCallback()
                    taskid = attributionData.taskid
                } catch (e: Exception) {
                    e.printStackTrace()
                    cursor.close()
                }

                cursor.close()
                // Without a channel, neither delivery field is set, even if a taskid was parsed.
                if (channel == null) {
                    return api
                }

                api.deliveryChannel = channel
                api.deliveryTaskId = taskid

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return api
    }
}
