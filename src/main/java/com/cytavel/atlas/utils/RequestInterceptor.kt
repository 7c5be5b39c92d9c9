/*
 * Enriches outgoing OkHttp requests with a session id and a riskControlData object, then inspects
 * each response and may show a swipe captcha or a toast. intercept passes the request through
 * addRiskData, proceeds, and hands the response to handleResponse, which reads a buffered copy of
 * the body so the caller still receives it intact. The sid is kept in shared preferences and
 * replaced once its stored time ages out. Captcha state and the cached fingerprint are instance
 * fields shared across calls. RiskEntity and the companion's mobileNo are filled by GlobalScope
 * coroutines, so requests sent before those coroutines finish carry empty strings.
 */
package com.cytavel.atlas.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.bundlelibrary.util.DeviceInfoUtils
import com.cytavel.cmccauth.utils.CMCCAuthUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.RequestBodyProxy
import com.cytavel.networking.utils.NetworkUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.utils.DateUtil
import com.yanzhenjie.permission.AndPermission
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.GzipSource
import org.json.JSONObject

/**
 * 抓取数据上传需要的风控数据
 */
class RequestInterceptor(val context: Context) : Interceptor{


    /**
     * Built on first use, which starts its background collection; fields read before that
     * coroutine finishes are still empty strings.
     */
    private val riskEntity by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RiskEntity(context)
    }

    /**
     * Read once from the app's manifest metadata and reused as systemCode in every riskControlData
     * object.
     */
    private val systemCode: String by lazy {
        MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY")
    }

    /**
     * Resolved once per interceptor instance, so this instance keeps sending the sid it loaded
     * first even after the stored value ages out.
     */
    private val sid: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        loadOrCreateSid()
    }


    //添加风控相关数据
    private fun addRiskData(request: Request): Request{
        // Two body shapes are handled: a RequestBodyProxy whose JSON is in value, or any other
        // body whose JSON text was attached as a String tag. A request with neither is returned
        // unchanged.
        val body = request.body()
        if (body is RequestBodyProxy) {
            val json = JSONObject(body.value)
            // The sid goes into the body even when the action switch below skips the risk data.
            json.put("sid",sid)
            //风控行为开关:开启时仅当action在列表内或列表为空时上传风控数据,关闭时一律上传
            val openAction = ConfigCenterManager.getInstance().getModuleConfig("Platform").get("risk_action_switch",false)
            if(openAction == true){
                val list = ConfigCenterManager.getInstance().getModuleConfig("Platform").get("risk_action_list","")
                val action = json.optString("action")
                // Example: with the switch on, list "login,pay" and action "pay", openUpload is
                // true and the data is added. With an empty action, openUpload is false, and the
                // data is added only if the list is "".
                val openUpload = if (!TextUtils.isEmpty(action) && list != null) list.contains(action) else false
                if (openUpload || list == "") {
                    putRiskControlData(json)
                }
            }else{
                putRiskControlData(json)
            }
            // Copies every field of the old proxy except the payload, which becomes the enriched
            // JSON text.
            val newBodyProxy = RequestBodyProxy(
                body.provider,
                body.token,
                body.clientId,
                body.ticket,
                body.systemCode,
                json.toString(),
                body.action,
                body.needLogin
            )

            val requestBuilder = request.newBuilder()
            // addHeader appends, so a sid header already on the request would be sent twice.
            requestBuilder.addHeader("sid", sid)
            // post() makes the rebuilt request a POST, whatever its original method.
            requestBuilder.post(newBodyProxy)
            return requestBuilder.build()
        } else {
            val body = request.body()
            // 获取到原始的 json 格式的提交参数
            val bodyJson = request.tag(String::class.java) ?: return request
            val json = JSONObject(bodyJson)
            putRiskControlData(json)
            val newBodyJson = json.toString()
            // The tag is replaced too, so it stays in step with the new body.
            val newRequestBuilder = request.newBuilder().tag(String::class.java,newBodyJson)
            newRequestBuilder.addHeader("sid", sid)
            // Keeps the original content type; a null body yields a null media type.
            newRequestBuilder.post(RequestBody.create(body?.contentType(),newBodyJson))
            return newRequestBuilder.build()
        }
    }


    /**
     * Captcha currently on screen; both listener callbacks clear it.
     */
    private var captcha: HelloSwipeCaptcha? = null

    /**
     * Keeps a second captcha from opening while one is shown; only onSuccess and onFail reset it.
     */
    private var captchaShown = false

    /**
     * Device fingerprint cached by getFingerprint after its first successful lookup.
     */
    private var fingerprint: String? = null


    /**
     * Parses a copy of the body and never consumes it, so the caller can still read the response.
     */
    private fun handleResponse(response: Response) {
        try {
            val responseBody = response.body() ?: return
            val contentLength = responseBody.contentLength()

            //采用okHttp直接读取响应的方式，处理大文件传输的操作。这里可能会出现OOM异常，要考虑有大文件

            val source = responseBody.source()
            // Pulls the whole body into the source's buffer. The clones below read copies, leaving
            // those bytes for the real consumer.
            source.request(Long.MAX_VALUE)
            var buffer = source.buffer

            // For gzip bodies, a clone is decompressed into a fresh buffer, so the compressed
            // bytes stay in the source.
            if ("gzip".equals(response.header("Content-Encoding"), ignoreCase = true)) {
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    buffer = Buffer()
                    buffer!!.writeAll(gzippedResponseBody)
                }
            }

            val contentType = responseBody.contentType()
            val charset = contentType?.charset(StandardCharsets.UTF_8)
                ?: StandardCharsets.UTF_8
            // contentLength is -1 when the length is unknown, so such bodies are still parsed;
            // only an explicit 0 skips parsing.
            if (contentLength != 0L) {
                val result = buffer.clone().readString(charset!!)
                val json = JSONObject(result)
                // getInt throws if code is missing or not numeric; the catch below absorbs that,
                // as it does for bodies that are not JSON.
                val code = json.getInt("code")
                // Code 99 opens the swipe captcha and 150 shows a toast on the top activity; every
                // other code is ignored.
                if (code == 99) {
                    showCaptchaOnUi()
                } else if (code == 150) {
                    val activity = ActivityUtils.getTopActivity() ?: return
                    activity.runOnUiThread { HMUIToast.Companion.toast(activity, "操作太频繁") }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * riskControlData is put into json only at the end, so an exception partway through leaves
     * json without that key.
     */
    private fun putRiskControlData(json: JSONObject) {
        try {
            val riskControlData = JSONObject()
                riskControlData.put(
                    "deviceLat",
                    LocationManager.getInstance().latLng.latitude
                )
                riskControlData.put(
                    "deviceLon",
                    LocationManager.getInstance().latLng.longitude
                )
                riskControlData.put("systemCode", systemCode)
                riskControlData.put("network", NetworkUtil.getNetworkType(context))
                // Prefers the companion's mobileNo and falls back to the entity's operatorName;
                // getOperatorName produces both.
                riskControlData.put(
                    "mobileNoInfo",
                    if (!TextUtils.isEmpty(mobileNo)) mobileNo else riskEntity.operatorName
                )
                riskControlData.put("ssidName", riskEntity.ssidName)
                riskControlData.put("capability", riskEntity.capability)
                riskControlData.put("roam", riskEntity.roam)
                riskControlData.put("batteryLevel", riskEntity.batteryLevel)
                // isMock is 2 when the last location is flagged as mock. It stays 1 when there is
                // no location or reading one throws.
                var isMock = 1
                try {
                    val location = LocationManager.getInstance().lastLocation
                    isMock = if (location != null && location.isMock) 2 else 1
                } catch (t: Throwable) {
                    t.printStackTrace()
                }

                riskControlData.put("isMock", isMock)
            json.put("riskControlData", riskControlData)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * UI work is posted to the main thread because intercept may run on a background thread.
     */
    private fun showCaptchaOnUi() {
        val activity = ActivityUtils.getTopActivity() ?: return
        activity.runOnUiThread { showCaptcha(activity) }
    }

    private fun showCaptcha(activity: Activity) {
        // The captcha is built for the current activity each time one is about to be shown, and
        // only a FragmentActivity can build it.
        if (!captchaShown) {
            // A non-FragmentActivity leaves captcha null, so nothing is shown and captchaShown
            // stays false.
            captcha = if (activity is FragmentActivity) HelloSwipeCaptcha(activity, getFingerprint()) else null
        }
        if (!captchaShown) {
            captcha?.let {
                // Set before show, so a code-99 response arriving while this captcha is open is
                // ignored.
                captchaShown = true
                // The user accessor may be null, in which case show receives a null user id.
                val fragment = DBAccessor.getInstance().getUserDBAccessor()
                it.show(fragment?.getUserId(), object : OnSwipeCaptchaListener {
                    override fun onSuccess() {
                        captchaShown = false
                        captcha = null
                    }

                    override fun onFail(code: Int, msg: String?) {
                        captchaShown = false
                        captcha = null
                    }
                })
            }
        }
    }

    /**
     * Returns null when consent is required and privacy has not been agreed. Otherwise the
     * fingerprint is fetched once and cached; a null result is not cached, so the next call tries
     * again.
     */
    private fun getFingerprint(): String? {
        val privacyPermissionGranted = PrivacyUtils.isPrivacyAgreed(context)
        val deviceMessageSwitch = UserConfigUtils.isConsentRequired(context)
        if (!privacyPermissionGranted && deviceMessageSwitch) return null
        if (fingerprint == null) {
            val deviceFingerprint = DeviceFingerprint.getFingerprint(context) ?: return null
            fingerprint = deviceFingerprint.fingerprint
            return fingerprint
        }
        return fingerprint
    }

    /**
     * Loads the persisted sid or creates one from a UUID without dashes, 32 hex characters,
     * storing it with the current time.
     */
    private fun loadOrCreateSid(): String {
        var sid: String?
        val spHandle = SPHandle.getInstance(context,"sp_risk_control")
        sid = spHandle.getString("key_sp_risk_control_sid")
        val now = System.currentTimeMillis()
        if (sid != null) {
            val sidTime = spHandle.getLong("key_sp_risk_control_sid_time", 0L)
            // A new sid replaces the stored one when the absolute value from
            // DateUtil.getDayInterval for the stored time exceeds 3. A missing time defaults to
            // 0L.
            if (abs(DateUtil.getDayInterval(SimpleDateFormat(), sidTime)) > 3) {
                val newSid = UUID.randomUUID().toString().replace("-", "")
                sid = newSid
                spHandle.putString("key_sp_risk_control_sid", newSid)
                spHandle.putLong("key_sp_risk_control_sid_time", now)
            }
        } else {
            val newSid = UUID.randomUUID().toString().replace("-", "")
            sid = newSid
            spHandle.putString("key_sp_risk_control_sid", newSid)
            spHandle.putLong("key_sp_risk_control_sid_time", now)
        }
        return sid
    }

    /**
     * Any failure in handleResponse is caught inside it, so response inspection never fails the
     * call.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // request拦截
        val newRequest = addRiskData(request)
        val response = chain.proceed(newRequest)
        // response拦截
        handleResponse(response)
        return response
    }

    /**
     * Device details for riskControlData. The string fields start empty and are filled once by a
     * background coroutine, with no later refresh.
     */
    class RiskEntity(val context: Context){
        val phoneBrand: String by lazy { Build.BRAND }
        val phoneType: String by lazy { Build.MODEL }
        val osVersion: String by lazy { Build.VERSION.RELEASE }
        var deviceProfile: String = ""//指纹校验数据
        var ssidName = ""//wifi信息
        var capability = ""//设备能力集
        var operatorName = ""//运营商名称
        @Deprecated("不再使用，放到网络库里统一上传此字段")
        var imsi = ""//IMSI
        var roam = ""//是否处于国际漫游状态
        var batteryLevel = ""//电池状态

        init {
            // Runs in GlobalScope, outside any lifecycle. An exception skips the remaining
            // assignments, so the fields after it stay empty.
            GlobalScope.launch {
                try {
                    ssidName = getWifiSsid()
                    roam = DeviceInfoUtils.getRoamState(context)
                    batteryLevel = DeviceInfoUtils.getBatteryLevel(context)
                    capability = EmptyUtils.nullToEmpty(readCapability())
                    operatorName = getOperatorName(context)
                    // imsi is collected here, but putRiskControlData never reads it.
                    imsi = readImsi()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }


        private fun hasPhonePermission(context: Context): Boolean {
            return AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
        }

        /**
         * Returns empty unless privacy is agreed and READ_PHONE_STATE is granted; readImsi and
         * getWifiSsid use the same gate.
         */
        private fun readCapability(): String {
            val privacyPermissionGranted = PrivacyUtils.isPrivacyAgreed(context)
            if (privacyPermissionGranted && hasPhonePermission(context))
                return DeviceInfoUtils.getCapability(context)
            return ""
        }

        private fun readImsi(): String {
            val privacyPermissionGranted = PrivacyUtils.isPrivacyAgreed(context)
            if (privacyPermissionGranted && hasPhonePermission(context)) {
                return DeviceInfoUtils.getIMSI()
            }
            return ""
        }

        private fun getWifiSsid(): String {
            val privacyPermissionGranted = PrivacyUtils.isPrivacyAgreed(context)
            if (privacyPermissionGranted && hasPhonePermission(context)) {
                return DeviceInfoUtils.getWifiSSID(context)
            }
            return ""
        }
    }

    companion object{
        /**
         * Stays empty until updateMobileNoInfo's coroutine completes; once set, putRiskControlData
         * uses it in place of RiskEntity.operatorName.
         */
        var mobileNo: String = ""

        @JvmStatic
        fun updateMobileNoInfo(context: Context){
            GlobalScope.launch {
                try {
                    mobileNo = getOperatorName(context)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun getOperatorName(context: Context): String{
            var operatorName = ""
            try {
                val privacyPermissionGranted = PrivacyUtils.isPrivacyAgreed(context)
                if (privacyPermissionGranted) {
                    val authApp = CMCCAuthUtil.getQuickLoginPlatformType(context)
                    if (authApp != null) {
                        if (("CMCC") == (authApp)) {
                            operatorName = "中国移动"
                        } else {
                            val operatorType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)
                            if (("CUCC") == (operatorType)) {
                                operatorName = "中国联通"
                            } else if (("CTCC") == (operatorType)) {
                                operatorName = "中国电信"
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return operatorName
        }
    }

}
