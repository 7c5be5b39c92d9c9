/*
 * Routes ad click, impression and URL-open events for an HBAdCreativeBean to the IReporter
 * registered for its advertiser, after filling device and request values into the placeholders of
 * tracking and landing URLs. For partner-plan creatives it also sends the MiaoZhen click or
 * exposure tracker URLs itself, as asynchronous GET requests on the OkHttp client of the
 * HBAdsConfig. Every public entry point reads reportersMap, so registerReporter must run for an
 * advertiser before its events can reach a reporter. Events for unregistered advertisers are
 * logged and dropped, but only after any tracker requests have already gone out.
 */
package com.cytavel.ads.reporter

import android.content.Context
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.NetworkUtils
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.loge
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.DeviceMeta
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object HBReporterManager {
    /**
     * Keyed by advertiser and holds one reporter each, the first one registered for that key.
     */
    private val reportersMap = HashMap<String, IReporter>()

    /**
     * IP地址字段
     */
    private const val IP = "__IP__"

    /**
     * OAID字段
     */
    private const val OAID = "__OAID__"

    /**
     * IMEI字段
     */
    private const val IMEI = "__IMEI__"

    /**
     * Android Id字段
     */
    private const val ANDROIDID = "__ANDROIDID__"

    /**
     * Android Id字段
     */
    private const val ANDROIDID1 = "__ANDROIDID1__"

    /**
     * 应用包名（URL编码）
     */
    private const val APP = "__APP__"

    /**
     * 时间戳
     */
    private const val TS = "__TS__"

    /**
     * 操作系统，替换为 0（Android）
     */
    private const val OS = "__OS__"

    /**
     * 广告请求ID
     */
    private const val REQUESTID = "__REQUESTID__"

    /**
     * 获取设备 User-Agent，非可打印 ASCII 字符转义为 unicode 形式
     */
    private fun getUserAgent(context: Context): String {
        val userAgent = DeviceMeta.getInstance(context).userAgent

        val sb = StringBuffer()
        for (ch in userAgent) {
            if (ch.code in 32..126) {
                sb.append(ch)
            } else {
                sb.append(String.format("\\u%04x", ch.code))
            }
        }
        return sb.toString()
    }

    /**
     * 替换素材跳转链接中的上报参数
     */
    private fun addAdSourceParam(context: Context, hbAdCreativeBean: HBAdCreativeBean) {
        val orgLink = hbAdCreativeBean.link
        // A creative without a link is left untouched.
        val link = orgLink ?: return
        // Writes the substituted link back into the bean, so later readers of
        // hbAdCreativeBean.link get the filled-in URL.
        hbAdCreativeBean.link = replaceAdSourceParamV2(context, link, hbAdCreativeBean._liveUUID)
    }

    /**
     * acs 点击秒针上报
     */
    private fun reportClickedByMiaoZhen(context: Context, hbAdCreativeBean: HBAdCreativeBean?) {
        hbAdCreativeBean ?: return

        // Trackers fire only for partner-plan creatives not yet marked clicked; this method reads
        // isClick but does not set it.
        if (hbAdCreativeBean.partnersPlan && !hbAdCreativeBean.isClick) {
            val trackerBean = hbAdCreativeBean.trackerInfo?.miaozhen
            // The single clickTracker and each entry of clickTrackers go out as separate requests;
            // null or blank entries are dropped inside reportMiaoZhen.
            reportMiaoZhen(context, trackerBean?.clickTracker, hbAdCreativeBean._liveUUID)
            trackerBean?.clickTrackers?.forEach {
                reportMiaoZhen(context, it, hbAdCreativeBean._liveUUID)
            }
        }
    }

    /**
     * 秒针上报
     */
    private fun reportMiaoZhen(context: Context, url: String?, uuid: String?) {
        if (url.isNullOrBlank()) {
            return
        }

        // Placeholders are filled before sending, with the creative's _liveUUID as the request id.
        val adddTrackerUrl = replaceAdSourceParamV2(context, url, uuid)
        if (adddTrackerUrl.isBlank()) {
            return
        }

        // Only absolute http or https URLs are requested; anything else is dropped without
        // logging.
        if (!adddTrackerUrl.startsWith("http://") && !adddTrackerUrl.startsWith("https://")) {
            return
        }

        // 使用转义后的设备 UA 替换 User-Agent 请求头
        val request = Request.Builder().url(adddTrackerUrl).get()
            .removeHeader("User-Agent").addHeader("User-Agent", getUserAgent(context))
            .build()
        // Without an HBAdsConfig there is no client, so the request is only logged as an error and
        // never sent.
        when (val adsConfig = AdsUtil.adsConfig) {
            is HBAdsConfig -> {
                // The report goes out on the ads config's OkHttp client.
                val call = adsConfig.getOKClient().newCall(request)
                logd("上报秒针Request:${adddTrackerUrl}")
                // The call runs on OkHttp's dispatcher; its outcome is only logged and is never
                // retried.
                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        logd("上报失败:${adddTrackerUrl}")
                    }

                    override fun onResponse(call: Call, response: Response) {
                        logd("上报Header:${call.request().headers()}")
                        logd("上报成功:${adddTrackerUrl},response:${response}")
                        // Closing the response releases its connection back to the client's pool.
                        response.close()
                    }
                })
            }
            else -> loge("上报秒针Request:${adsConfig.javaClass}")
        }
    }

    /**
     * 通过广告主对应的上报器打开链接
     */
    fun openUrl(context: Context, hbAdCreativeBean: HBAdCreativeBean?, url: String?) {
        var adddUrl = url
        // A null or blank URL is passed on unchanged.
        if (!url.isNullOrBlank()) {
            adddUrl = replaceAdSourceParamV2(context, url, hbAdCreativeBean?._liveUUID)
        }
        // A missing creative or advertiser looks up the empty-string key.
        val advertiser = hbAdCreativeBean?.advertiser ?: ""
        var reporter = reportersMap[advertiser]
        if (reporter == null) {
            logd("上报异常，未找到reporter ${hbAdCreativeBean?.advertiser}")
            return
        }

        reporter?.openUrl(context, adddUrl)
    }

    /**
     * 注册广告上报器
     *
     * @param advertiser 广告主
     */
    fun registerReporter(advertiser: String, reporter: IReporter) {
        // Duplicate registration is ignored, so a second reporter cannot replace the existing one.
        if (reportersMap.keys.contains(advertiser)) {
            logd("已经注册过改广告主，不需要重复注册！")
            return
        }
        reportersMap[advertiser] = reporter
    }

    /**
     * 按照HB sdk规则，替换上报链接所需字段
     */
    fun replaceAdSourceParam(context: Context, orgLink: String?): String {
        return replaceAdSourceParamV2(context, orgLink, null)
    }

    /**
     * 按照HB sdk规则，替换上报链接所需字段
     */
    fun replaceAdSourceParamV2(context: Context, orgLink: String?, uuid: String?): String {
        var link = orgLink ?: ""
        // whether replace params/fields
        //   os              0 : android
        //   ip                : IP
        //   oaid              : oaid
        //   imei              : md5(imei)
        //   androidid         : md5(androidId)
        //   androidid1        : androidId
        //   ts                : System.currentTimeMillis() / 1000
        //   app               : urlEncode(packageName)
        //   requestId         : uuid
        link = if (link.contains(OS)) link.replace(OS, "0") else link

        // ip
        val ip = NetworkUtils.getIPAddress(true)
        // Each placeholder whose value is null or blank stays in the link as its literal token.
        if (link.contains(IP) && !ip.isNullOrBlank()) {
            link = link.replace(IP, ip)
        }
        // oaid
        val oaId = DeviceInfoUtil.oaidInfo.oaid
        if (link.contains(OAID) && !oaId.isNullOrBlank()) {
            link = link.replace(OAID, oaId)
        }
        // imei
        val imei = DeviceUtils.getImei(context)
        if (link.contains(IMEI) && !imei.isNullOrBlank()) {
            // The MD5 hex digest of the IMEI is inserted, not the raw value; a null digest puts
            // the token back.
            link = link.replace(IMEI, EncryptUtils.encryptMD5ToString(DeviceUtils.getImei(context)) ?: IMEI)
        }

        val androidId = DeviceUtils.getAndroidID(context)
        if (!androidId.isNullOrBlank()) {
            // __ANDROIDID1__ takes the raw Android ID while __ANDROIDID__ takes its MD5 digest;
            // neither token is a substring of the other, so the order of these two replacements
            // does not matter.
            if (link.contains(ANDROIDID1)) {
                link = link.replace(ANDROIDID1, androidId)
            }
            if (link.contains(ANDROIDID)) {
                link = link.replace(
                    ANDROIDID,
                    EncryptUtils.encryptMD5ToString(androidId) ?: ANDROIDID
                )
            }
        }
        // ts
        if (link.contains(TS)) {
            // Seconds, not milliseconds: 12345678 ms becomes "12345".
            link = link.replace(TS, (System.currentTimeMillis() / 1000).toString())
        }
        // app
        val app = AppUtils.getAppPackageName(context)
        if (link.contains(APP) && !app.isNullOrBlank()) {
            // The package name is URL-encoded before insertion; a null encoding restores the
            // token.
            val encodeApp = EncodeUtils.urlEncode(app) ?: APP
            link = link.replace(APP, encodeApp)
        }
        // requestId
        if (link.contains(REQUESTID) && !uuid.isNullOrBlank()) {
            link = link.replace(REQUESTID, uuid)
        }
        // return
        return link
    }

    /**
     * 点击上报：替换链接参数、秒针上报，并交由对应上报器上报
     */
    fun reportClicked(context: Context, hbAdCreativeBean: HBAdCreativeBean?) {
        hbAdCreativeBean ?: return
        // acs 替换参数值，处理一下原始跳转链接的上报参数
        addAdSourceParam(context, hbAdCreativeBean)

        // Tracker requests go out even when no reporter is registered for this advertiser.
        reportClickedByMiaoZhen(context, hbAdCreativeBean)
        val reporter = reportersMap[hbAdCreativeBean.advertiser]
        if (reporter == null) {
            logd("上报异常，未找到reporter ${hbAdCreativeBean.advertiser}")
            return
        }

        reporter.reportClicked(context, hbAdCreativeBean.link, hbAdCreativeBean)
    }

    /**
     * 带业务信息的点击上报：替换链接参数、秒针上报，并交由对应上报器上报
     */
    fun reportClickedWithBusInfo(context: Context, hbAdCreativeBean: HBAdCreativeBean?, extend: ExtendParams) {
        hbAdCreativeBean ?: return
        // acs 替换参数值，处理一下原始跳转链接的上报参数
        addAdSourceParam(context, hbAdCreativeBean)

        reportClickedByMiaoZhen(context, hbAdCreativeBean)
        val reporter = reportersMap[hbAdCreativeBean.advertiser]
        if (reporter == null) {
            logd("上报异常，未找到reporter ${hbAdCreativeBean.advertiser}")
            return
        }

        reporter.reportClickedWithBusInfo(context, hbAdCreativeBean, extend)
    }

    /**
     * acs 或自身广告执行曝光上报
     *
     */
    fun reportImpression(context: Context, realTime: Boolean, hbAdCreativeBean: HBAdCreativeBean?) {
        hbAdCreativeBean ?: return

        var reporter = reportersMap[hbAdCreativeBean.advertiser]

        // 合作广告秒针上报
        if (hbAdCreativeBean.partnersPlan && !hbAdCreativeBean.isExposure) {
            val trackerBean = hbAdCreativeBean.trackerInfo?.miaozhen
            if (trackerBean != null) {
                reportMiaoZhen(context, trackerBean.exposeTracker, hbAdCreativeBean._liveUUID)
                trackerBean.exposeTrackers?.forEach {
                    reportMiaoZhen(context, it, hbAdCreativeBean._liveUUID)
                }
            }
        }

        // 自有广告上报
        if (reporter == null) {
            logd("上报异常，未找到reporter ${hbAdCreativeBean.advertiser}")
            return
        }

        // realTime is passed through to the reporter unchanged.
        reporter.reportImpression(context, realTime, hbAdCreativeBean)
    }
}
