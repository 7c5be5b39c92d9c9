/*
 * Exposes identity-verification calls to the hybrid web layer under the service name
 * identityVerify. Each annotated method reads the JSON model from a JsCallProto and answers
 * through JsCallbackHandler with the same callbackId. Face authentication also sends a local
 * broadcast to the app. sendAuthResult ends the flow by storing the result on the host activity
 * and finishing it.
 */
package com.cytavel.identityverify.hybrid

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.Utils
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.atlas.utils.FingerPrintHelper
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.activity.IdentityVerifyActivity
import com.cytavel.identityverify.model.DeviceInfo
import com.cytavel.identityverify.model.EncryptTextRequest
import com.cytavel.identityverify.model.FaceAuthRequest
import com.cytavel.identityverify.model.FaceAuthResult
import com.cytavel.identityverify.model.IdentityAuthResult
import com.cytavel.identityverify.util.AccountUtils
import com.cytavel.identityverify.util.PhoneInfoUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.publicbundle.utils.VersionUtils
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo

@HybridService(name = "identityVerify")
class HybridIdentityVerifyService : BaseHybridService() {

    /**
     * Built on first use by encryptText, so the host activity must be a BaseActivity at that
     * point, or the cast throws. The instance, with the fingerprint taken then, is reused for
     * later calls.
     */
    private val securityKit by lazy {
        HelloSecurityKit(
            getActivity() as BaseActivity,
            FingerPrintHelper.getFingerprint(getActivity())
        )
    }

    /**
     * 通过本地广播发送人脸认证结果
     */
    private fun broadcastAuthResult(scene: String, code: String, errorMsg: String, data: String) {
        // If Utils.getApp() throws, the exception becomes null, so the broadcast is skipped
        // instead of breaking the face-auth callback.
        val application = try {
            Utils.getApp()
        } catch (e: Exception) {
            null
        }
        if (application != null) {
            // Receivers listen on the package name plus .safety_face_auth_result, for example
            // com.example.safety_face_auth_result. All four extras are non-null strings, empty
            // when unknown.
            LocalBroadcastManager.getInstance(application).sendBroadcast(
                Intent(application.packageName + ".safety_face_auth_result").apply {
                    putExtra("data", data)
                    putExtra("code", code)
                    putExtra("errorMsg", errorMsg)
                    putExtra("scene", scene)
                }
            )
        }
    }
    
    /**
     * 使用 SDK 加密文本
     */
    @HybridMethod
    fun encryptText(jsCallProto: JsCallProto) {
        val request = JsonUtils.fromJson(jsCallProto.model, EncryptTextRequest::class.java)
        // An unparsable model, a missing text or an empty text each fail the call before the SDK
        // is reached, which also keeps the later non-null assertion from throwing.
        if (request == null || request.text.isNullOrEmpty()) {
            JsCallbackHandler().callbackFail(jsCallProto.callbackId)
            return
        }
        securityKit.encryptText(request.text!!, object : OnSecurityInfoListener {
            override fun onFail(code: Int, msg: String?) {
                JsCallbackHandler().callbackFail(jsCallProto.callbackId)
            }

            override fun onSuccess(data: SecurityInfo) {
                val map = HashMap<String, String>()
                map["secureToken"] = data.kToken ?: ""
                // Only the first encrypted entry is returned, since one text was submitted. A null
                // token or entry becomes an empty string, so the JSON always has both keys.
                map["encryptedText"] = data.encryptList[0] ?: ""
                JsCallbackHandler().callbackOk(JsonUtils.toJson(map),jsCallProto.callbackId)
            }
        })
    }

    /**
     * 获取设备信息
     */
    @HybridMethod
    fun getDeviceInfo(jsCallProto: JsCallProto) {
        val deviceInfo = DeviceInfo()
        deviceInfo.authToken = IdentityVerify.authToken
        deviceInfo.deviceFingerprinting = DeviceFingerprint.getFingerprint(getActivity(), true).fingerprint
        deviceInfo.phoneBrand = PhoneInfoUtils.getManufacturer()
        deviceInfo.model = PhoneInfoUtils.getDeviceModel()
        PhoneInfoUtils.getDisplaySize(getActivity()).let {
            deviceInfo.screenWidth = it.x
            deviceInfo.screenHeight = it.y
        }
        deviceInfo.pixelRatio = PhoneInfoUtils.getScreenDensity(getActivity())
        deviceInfo.deviceMacAddress = PhoneInfoUtils.getMacAddress(getActivity())
        deviceInfo.appVersion = VersionUtils.getVersionName(getActivity())
        // A missing phone number is sent as an empty string, while the other fields are passed on
        // as the helpers return them.
        deviceInfo.phone = IdentityVerify.phoneNum ?: ""
        deviceInfo.userGuid = AccountUtils.getUserId()
        JsCallbackHandler().callbackOk(JsonUtils.toJson(deviceInfo),jsCallProto.callbackId)
    }

    /**
     * 打开人脸识别
     */
    @HybridMethod
    fun openFaceAuth(jsCallProto: JsCallProto) {
        val requestJson = jsCallProto.model
        // An absent or empty model and a model without an authorization code both produce the same
        // localized parameter-error result, sent through callbackFail.
        if (requestJson.isNullOrEmpty()) {
            val result = FaceAuthResult()
            result.code = "fail"
            result.errMsg = getActivity().getString(R.string.identity_parameter_error)
            JsCallbackHandler().callbackFail(JsonUtils.toJson(result),result.errMsg,jsCallProto.callbackId)
            return
        }
        val request = JsonUtils.fromJson(requestJson, FaceAuthRequest::class.java)
        // FaceAuthRequest defaults authorizationCode to an empty string, so JSON without that
        // field is rejected here as well.
        if (request == null || request.authorizationCode.isNullOrEmpty()) {
            val result = FaceAuthResult()
            result.code = "fail"
            result.errMsg = getActivity().getString(R.string.identity_parameter_error)
            JsCallbackHandler().callbackFail(JsonUtils.toJson(result),result.errMsg,jsCallProto.callbackId)
            return
        }
        FaceAuth.startFaceAuth(
            FaceAuthConfig(
                getActivity(),
                request.authorizationCode
            ), object : IFaceAuth.OnAuthListener {
                override fun onAuthSuccess(data: AuthSuccessData?) {
                    // The broadcast goes out before the page is answered, with a null scene or
                    // payload sent as empty strings.
                    broadcastAuthResult(request.scene ?: "","success","",data?.data ?: "")
                    val result = FaceAuthResult()
                    result.code = "success"
                    result.data = data?.data ?: ""
                    JsCallbackHandler().callbackOk(JsonUtils.toJson(result),jsCallProto.callbackId)
                }

                override fun onAuthFail(code: String?, errMsg: String?) {
                    // The broadcast carries the SDK's own code, but the page only sees code fail
                    // plus the message. Both outcomes arrive through callbackOk, so the page must
                    // read code to tell them apart.
                    broadcastAuthResult(request.scene ?: "",code ?: "",errMsg ?: "","")
                    val result = FaceAuthResult()
                    result.code = "fail"
                    result.errMsg = errMsg
                    JsCallbackHandler().callbackOk(JsonUtils.toJson(result),jsCallProto.callbackId)
                }

            })
    }

    /**
     * 将认证结果发给APP
     */
    @HybridMethod
    fun sendAuthResult(jsCallProto: JsCallProto) {
        // If the model fails to parse, authResult is null, and that null is still stored on the
        // activity.
        val authResult = JsonUtils.fromJson(jsCallProto.model, IdentityAuthResult::class.java)
        if (getActivity() is IdentityVerifyActivity) {
            (getActivity() as IdentityVerifyActivity).authResult = authResult
        }
        // The host activity is finished in every case, even when it is not an
        // IdentityVerifyActivity and nothing was stored.
        getActivity().finish()
    }
}
