/*
 * Exposes native features to web pages as the hybrid service safeCenter. Each method takes a
 * JsCallProto whose model string is JSON and parses it into an entity or JSONObject. It then reads
 * local data, launches a screen or sends a WeChat mini-program request. Replies go through
 * jsCallbackHandler.callbackOk with the caller's callbackId. openPlateNumberVideoRecord instead
 * hands that pair to CarCerRequestHelper, while openRecordStatusDetailPage, openSafeCenter and
 * openVehicleVideoAuthentication send no reply here. The risk-control session id and its creation
 * time persist in the sp_risk_control preferences.
 */
package com.cytavel.middle.securitycenter.birdge

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.eco_middle_business.business.securitycenter.EcoSecurityCenterManager
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.activity.CertVideoRecordActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.OpenSafeCenterEntity
import com.cytavel.middle.securitycenter.entity.WXMiniProgramEntity
import com.cytavel.middle.securitycenter.helper.CarCerRequestHelper
import com.cytavel.middle.securitycenter.horizontal.PrepareTakeVideoActivity
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlin.math.abs
import org.json.JSONObject

@HybridService(name = "safeCenter")
class SecurityCenterBridge : BaseHybridService() {
    /**
     * Returns the whole calendar days from today to lastTs. Both instants are formatted and
     * reparsed as yyyy-MM-dd, which drops the time of day, so the result is negative for past
     * dates: a timestamp from two days ago yields -2. A parse failure yields 0.
     */
    private fun daysBetween(
        sdf: SimpleDateFormat,
        lastTs: Long,
    ): Int {
        try {
            val milliseconds = Date(lastTs)
            sdf.applyPattern("yyyy-MM-dd")
            val lastDate = sdf.format(milliseconds)
            val date1 = sdf.parse(lastDate)
            val date2 = sdf.parse(sdf.format(Date()))
            if (date1 == null || date2 == null) {
                return 0
            }
            return ((date1.time - date2.time) / (24 * 60 * 60 * 1000)).toInt()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }



    /**
     * Reuses the stored id until its creation day is more than three calendar days from today:
     * created on day 1, it is kept on day 4 (distance 3) and replaced on day 5. The timestamp
     * changes only on replacement, so frequent use does not extend the id's life. A missing
     * timestamp reads as 0, far from today, so a new id is made.
     */
    private fun getOrCreateRiskSid(): String {
        val spHandler = SPHandle.getInstance(activity, SP_NAME_RISK_CONTROL)
        var sid = spHandler.getString(KEY_RISK_CONTROL_SID)
        val currentTs = System.currentTimeMillis()
        if (sid != null) {
            val lastTs = spHandler.getLong(KEY_RISK_CONTROL_SID_TIME, 0L)
            val daysBetween = abs(daysBetween(SimpleDateFormat(), lastTs))
            if (daysBetween > 3) {
                // A random UUID with its dashes removed, leaving 32 hex characters.
                sid = UUID.randomUUID().toString().replace("-".toRegex(), "")
                spHandler.putString(KEY_RISK_CONTROL_SID, sid)
                spHandler.putLong(KEY_RISK_CONTROL_SID_TIME, currentTs)
            }
        } else {
            sid = UUID.randomUUID().toString().replace("-".toRegex(), "")
            spHandler.putString(KEY_RISK_CONTROL_SID, sid)
            spHandler.putLong(KEY_RISK_CONTROL_SID_TIME, currentTs)
        }
        return sid
    }

    @HybridMethod
    fun getSafeCenterData(jsCallProto: JsCallProto) {
        Logger.log("getSafeCenterData " + jsCallProto.model)
        // These values come from the hosting activity's launch intent and fall back to 1 and 44
        // when absent. Token and user guid fall back to empty strings when there is no user
        // accessor.
        val userType = activity.intent.getIntExtra("userType", 1)
        val productType = activity.intent.getIntExtra("productType", 44)
        val token = DBAccessor.getInstance().getUserDBAccessor()?.getToken() ?: ""
        val userGuid = DBAccessor.getInstance().getUserDBAccessor()?.getUserGuid() ?: ""
        val jsonObject = JSONObject()
        jsonObject.put("userType", userType)
        jsonObject.put("productType", productType)
        jsonObject.put("token", token)
        jsonObject.put("userGuid", userGuid)
        jsCallbackHandler.callbackOk(jsonObject, jsCallProto.callbackId)
    }

    @HybridMethod
    fun linkWXMiniProgramMethod(jsCallProto: JsCallProto) {
        val entity = JsonUtils.fromJson(jsCallProto.model, WXMiniProgramEntity::class.java)
        val username = entity.userName
        val path = entity.path
        val extInfo = entity.extMsg
        // release build on production, preview build elsewhere
        val type = entity.miniProgramType ?: if (EnvironmentManger.getInstance()
                .getEnvironment() == "pro"
        ) 0 else 2
        val api: IWXAPI = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        req.userName = username
        req.path = path
        req.extData = extInfo
        req.miniprogramType = type
        api.sendReq(req)
        // The reply is an empty object sent right after sendReq, without waiting for the WeChat
        // result.
        val jsonObject = JSONObject()
        jsCallbackHandler.callbackOk(jsonObject, jsCallProto.callbackId)
    }

    /**
     * 获取 RiskControl SessionId
     */
    @HybridMethod
    fun obtainRiskSid(jsCallProto: JsCallProto) {
        val jsonObject = JSONObject()
        jsonObject.put("sessionId", getOrCreateRiskSid())
        jsCallbackHandler.callbackOk(jsonObject, jsCallProto.callbackId)
    }

    @HybridMethod
    fun openEmergencyContact(jsCallProto: JsCallProto) {
        Logger.log("openEmergencyContact " + jsCallProto.model)
        SecurityCenterStarter.startEmergencyContact(activity, null)
        jsCallbackHandler.callbackOk(JSONObject(), jsCallProto.callbackId)
    }

    @HybridMethod
    fun openPlateNumberVideoRecord(jsCallProto: JsCallProto) {
        try {
            // The entity must be Parcelable to travel in the intent. A failed parse or cast is
            // caught and printed, and no reply is sent.
            val carCertEntity = JsonUtils.fromJson(
                jsCallProto.model,
                CarCertEntity::class.java
            )
            Logger.log("xxxx,", "openPlateNumberVideoRecord " + jsCallProto.model)
            val it = Intent()
            it.setClass(activity, CertVideoRecordActivity::class.java)
            it.putExtra("carCert", carCertEntity as Parcelable)
            activity.startActivity(it)
            val jsCallbackHandler = jsCallbackHandler
            // The page gets no reply here; the handler and callbackId are passed to
            // CarCerRequestHelper instead.
            CarCerRequestHelper.storePendingRequest(
                jsCallbackHandler,
                jsCallProto.callbackId
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @HybridMethod
    fun openRecordStatusDetailPage(jsCallProto: JsCallProto) {
        Logger.log("openRecordStatusDetailPage " + jsCallProto.model)
        // An empty model does nothing. Missing fields become 0 or an empty string through optInt
        // and optString.
        if (jsCallProto.model.isNotEmpty()) {
            val jsonObject = JSONObject(jsCallProto.model)
            SecurityCenterStarter.startTripRecordDetails(
                activity,
                jsonObject.optInt("userType"),
                jsonObject.optString("orderGuid"),
                jsonObject.optString("driverOrderGuid"), jsonObject.optInt("orderStatus")
            )
        }
    }

    @HybridMethod
    fun openSafeCenter(jsCallProto: JsCallProto) {
        Logger.log("openSafeCenter " + jsCallProto.model)
        if (null == activity) {
            return
        }
        val entity = JsonUtils.fromJson(
            jsCallProto.model,
            OpenSafeCenterEntity::class.java
        )
        // Type 1 opens an activity looked up by class name at runtime, passing user type and
        // passenger guid. Any other type goes to EcoSecurityCenterManager's main page with user
        // type and journey type.
        if (entity.safeCenterType == 1) {
            activity.startActivity(
                Intent(
                    activity,
                    Class.forName("com.cytavel.hitch.business.securitycenter.HitchSecurityMainActivity")
                ).apply {
                    putExtra("user_type", entity.userType)
                    putExtra("key_current_pax_guid", entity.currentPaxGuid)
                })
        } else {
            EcoSecurityCenterManager.startMainPage(
                activity,
                entity.userType,
                entity.journeyType
            )
        }
    }

    @HybridMethod
    fun openVehicleVideoAuthentication(jsCallProto: JsCallProto) {
        try {
            Logger.log("xxxx,","openVehicleVideoAuthentication 333 is called")
            val carCertEntity = JsonUtils.fromJson(
                jsCallProto.model,
                CarCertEntity::class.java
            )
            Logger.log("xxxx,", "openVehicleVideoAuthentication " + jsCallProto.model)
            val intent = Intent(activity, PrepareTakeVideoActivity::class.java)
            intent.putExtra("carCert", carCertEntity as Parcelable)
            activity.startActivity(intent)

            // Finishing is posted to the main looper so it runs after startActivity returns, and
            // the new screen is launched before this page closes.
            Handler(Looper.getMainLooper()).post { finishActivity() }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any exception from finish is ignored.
     */
    private fun finishActivity() {
        try {
            activity.finish()
        } catch (e: Exception) {
        }
    }


    /**
     * Preferences file and keys used by getOrCreateRiskSid for the session id and its creation
     * time.
     */
    companion object {
        const val KEY_RISK_CONTROL_SID = "key_sp_risk_control_sid"
        const val SP_NAME_RISK_CONTROL = "sp_risk_control"
        const val KEY_RISK_CONTROL_SID_TIME = "key_sp_risk_control_sid_time"
    }
}
