/*
 * Reports the app's install channel to a backend AttributionService and to an analytics SDK. On
 * Huawei devices, fetchHuaweiChannel reads referrer and trackId from the Huawei app market content
 * provider. It parses channel, callback and taskid from the trackId JSON and, once the OAID loads,
 * sends them with device identifiers through reportHuawei. Separately, uploadIfExpired calls
 * queryAbTestVersion when over a day has passed since the timestamp stored in SPUtils; the A/B
 * versionID becomes the channel for initGsWithChannel, which stamps the time, initializes
 * GsManager and polls for a gtcid through uploadGeXiang. Retries run on a main-looper Handler
 * every three seconds.
 */
package com.cytavel.homepage.attrbution

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.getui.gs.ias.core.GsConfig
import com.getui.gs.sdk.GsManager
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.advflowbundle.http.AttributionService
import com.cytavel.advflowbundle.http.BaseConfig
import com.cytavel.advflowbundle.http.request.GeTuiRequest
import com.cytavel.advflowbundle.http.request.HuaweiRequest
import com.cytavel.advflowbundle.utils.NetWorkUtils
import com.cytavel.advflowbundle.utils.printLog
import com.cytavel.bundlelibrary.util.MacUtils
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.networking.http.core.await
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChannelAtribution(var context: Context) {
    /**
     * Main-looper handler that schedules the delayed retries in uploadGeXiang and
     * queryAbTestVersion; it is created on first use.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Cached Retrofit service, built on demand by getAttributionService.
     */
    private var attributionService: AttributionService? = null

    /**
     * SPUtils key set to true whenever fetchHuaweiChannel runs on a Huawei device.
     */
    val huaweiPackageKey = "HuaweiIntelliPackage"
    /**
     * SPUtils key holding the millisecond timestamp of the last initGsWithChannel call, which
     * uploadIfExpired reads.
     */
    val geXiangUploadKey = "GeXiangUpload"

    /**
     * 华为渠道
     */
    val huaweiChannelUri = "content://com.huawei.appmarket.commondata/item/5"

    /**
     * 来源
     */
    val referrerColumn = "referrer"

    val primaryCode = 1

    val secondaryCode = 2

    val trackIdColumn = "trackId"

    /**
     * Retry counters that cap each loop at ten delayed retries; nothing resets them, so the cap
     * holds for the life of this instance.
     */
    private var abRetryCount = 0L
    private var gtcIdRetryCount = 0L

    /**
     * Builds the service on the first call and returns the cached one after that.
     */
    fun getAttributionService(): AttributionService {
        if (attributionService == null) {
            attributionService = BaseConfig().createRetrofit().create(AttributionService::class.java)
        }
        return attributionService!!
    }

    private fun initGsWithChannel(channel: String?) {
        // Sends a first report on the IO dispatcher before any gtcid is known, with fixed text in
        // the OAID and user-id fields; launch returns at once, so the steps below do not wait for
        // it.
        GlobalScope.launch(Dispatchers.IO) {
            val response = getAttributionService().reportGeTui(
                GeTuiRequest(
                    DeviceUtils.getImei2(context),
                    "oaid",
                    DeviceUtils.getAndroidId2(context),
                    "",
                    "gtUserId",
                    channel
                )
            )
            printLog("个推结果:$response")
        }
        // The time is stored here, before any report succeeds, and uploadIfExpired measures its
        // 24-hour window from this moment.
        SPUtils.getInstance().put(geXiangUploadKey, System.currentTimeMillis())
        if (!channel.isNullOrEmpty()) {
            GsConfig.setInstallChannel(channel)
        }
        GsManager.getInstance().init(context)
        uploadGeXiang(channel)
    }

    private fun uploadGeXiang(channel: String?) {
        // Tracks an exposure event with the current gtcid, or an empty string if there is none
        // yet, on every attempt including retries.
        val gtcid = GsManager.getInstance().getGtcid(context)
        val ubtEvent = BasePointUbtEvent("triggerExpose_getui_sdk", "platform")
        ubtEvent.putParam("gctid", gtcid ?: "")
        ubtEvent.putParam("channel", channel ?: "")
        HiUBT.getInstance().track(ubtEvent)
        // With no gtcid yet, schedules another attempt 3000 ms later; counter values 0 through 9
        // each schedule one, and at 10 the loop stops silently.
        if (gtcid.isNullOrEmpty()) {
            //十次用尽，释放
            if (gtcIdRetryCount >= 10) return
            else {
                gtcIdRetryCount += 1
                handler.postDelayed({
                    uploadGeXiang(channel)
                }, 3000)
            }
        } else {
            Log.d("ChannelAtribution", "uploadGeXiang >> $gtcid  实验分流结果 >> $channel")
            // Once a gtcid exists, waits for the OAID callback and sends the full report with it,
            // using an empty string for a null OAID.
            DeviceInfoUtil.instance.loadOaid(context.applicationContext as Application) { oaid ->
                GlobalScope.launch(Dispatchers.IO) {
                    getAttributionService().reportGeTui(
                        GeTuiRequest(
                            DeviceUtils.getImei2(context),
                            oaid ?: "",
                            DeviceUtils.getAndroidId2(context),
                            "",
                            gtcid,
                            channel
                        )
                    ).await()
                }
            }
        }
    }

    /**
     * 获取华为渠道
     */
    fun fetchHuaweiChannel() {
        // The manufacturer check matches only the exact all-lowercase or all-uppercase spelling.
        if (Build.MANUFACTURER == "huawei" || Build.MANUFACTURER == "HUAWEI") {
            SPUtils.getInstance().put(huaweiPackageKey, true)
            try {
                val uri = Uri.parse(huaweiChannelUri)
                // The package name goes in as selection args; a null cursor or an empty result
                // ends the method without reporting.
                val cursor = context.contentResolver.query(
                    uri,
                    null, null,
                    arrayOf(context.packageName),
                    null,
                    null
                )
                if (cursor == null) return
                if (!cursor.moveToFirst()) {
                    cursor.close()
                    return
                }
                val referrer = cursor.getString(cursor.getColumnIndex(referrerColumn))
                val trackId = cursor.getString(cursor.getColumnIndex(trackIdColumn))
                var channel: String? = null
                var callback: String? = null
                var taskid: String? = null

                // If trackId fails to parse, channel, callback and taskid stay null, and the
                // referrer is used as the channel below.
                try {
                    val attributionData = JSONObject.parseObject(
                        trackId,
                        AttributionData::class.java
                    )
                    channel = attributionData.channel
                    callback = attributionData.callback
                    taskid = attributionData.taskid
                } catch (e: Exception) {
                    e.printStackTrace()
                    cursor.close()
                }
                cursor.close()

                //未解析到渠道时使用referrer
                if(channel == null){
                    channel = referrer
                }

                // Flag that limits the report to one send even if the OAID callback fires more
                // than once.
                var hasUpload = false
                DeviceInfoUtil.instance.loadOaid(context.applicationContext as Application) { oaid ->
                    if (!hasUpload) {
                        GlobalScope.launch(Dispatchers.IO) {
                            getAttributionService().reportHuawei(
                                HuaweiRequest(
                                    channel,
                                    taskid,
                                    referrer,
                                    DeviceUtils.getImeiForUpload(context),
                                    DeviceUtils.getImei2(context),
                                    DeviceUtils.getAndroidId2(context),
                                    MacUtils.getMacAddress(context),
                                    NetWorkUtils.getNetworkType(context),
                                    "hw_market",
                                    "0",
                                    oaid ?: "",
                                    callback,
                                    System.currentTimeMillis()
                                )
                            ).await()
                        }
                    }
                    hasUpload = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取版本ID
     */
    fun queryAbTestVersion() {
        // Error code 14 triggers a tracked event and another query 3000 ms later, up to ten times;
        // after that the lambda returns early, and neither a retry nor initGsWithChannel happens.
        // Any other outcome, including other error codes, passes versionID, possibly null, to
        // initGsWithChannel.
        CytaVelAbTest.syncAbTests()
            .getAbTestResult("202309141515314280", "202309141515320895") { abTestResult ->
                var isGtClient = false
                abTestResult.error?.let { error ->
                    if (error.code == "14") {
                        isGtClient = true
                        //十次用尽，释放
                        if (abRetryCount >= 10) return@getAbTestResult
                        else {
                            abRetryCount += 1
                            val ubtEvent = BasePointUbtEvent("triggerExpose_dmp_getui_ab", "platform")
                            ubtEvent.putParam("version_id", abTestResult.versionID ?: "")
                            ubtEvent.putParam("experiment_id", "202309141515314280")
                            HiUBT.getInstance().track(ubtEvent)
                            handler.postDelayed({
                                queryAbTestVersion()
                            }, 3000)
                        }
                    }
                }

                if (!isGtClient) {
                    /** 分流结果以版本id作为channel字段上报 */
                    initGsWithChannel(abTestResult.versionID)
                }
            }
    }

    fun uploadIfExpired() {
        // Example: a last upload at T and a current time of T + 86,400,001 ms triggers a query. A
        // missing key reads as 0, so the first run always queries.
        if (System.currentTimeMillis() - SPUtils.getInstance().getLong(geXiangUploadKey, 0L) > 24 * 60 * 60 * 1000) {
            queryAbTestVersion()
        }
    }

    /**
     * Target for the fastjson parse of the Huawei trackId JSON; any field absent from the JSON
     * stays null.
     */
    private class AttributionData : Serializable {
        var channel: String? = null
        var callback: String? = null
        var taskid: String? = null
    }
}
