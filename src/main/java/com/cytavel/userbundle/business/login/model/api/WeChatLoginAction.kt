/*
 * Request model for WeChat-based login, tied to its remote action by the ActionValue annotation.
 * The WeChat code and token, the mobile number and the verification code come in through the
 * constructor. The init block adds device and context data at construction: signing hash, login
 * source and OAID. The remaining properties are mutable and stay at their defaults until a caller
 * sets them before sending.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.devicefingerprint.FakeAgainstU
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.startup.TaskDispatcher
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.wechatauth.config.Constants

/**
 * The defaults for cityCode, extendValue and loginGuid are read from their sources each time an
 * instance is built without those arguments, so they reflect state at construction time.
 */
@ActionValue("user.auth.appWechatLogin")
class WeChatLoginAction(
    var channel: Int = Constants.WE_CHAT_CHANNEL,

    /**
     * 微信授权登录的code
     */
    var wechatCode: String? = null,

    /**
     * 城市编码
     */
    var cityCode: String? = LocationManager.getInstance().curCityCode,

    /**
     * 换取微信用户信息的token
     */
    var wechatInfoToken: String? = null,
    var mobile: String? = null,

    /**
     * 验证码
     */
    var code: String? = null,

    var extendValue: String? = UserHiUbtManager.getExtendValue(),

    var loginGuid: String? = UserLoginUbt.loginGuid,
) : BaseApiModel() {

    /**
     * Location and token fields default to empty strings, unlike apkSignHash, source and oaid,
     * which start as null.
     */
    var longitude: String? = ""

    var latitude: String? = ""

    var adCode: String? = ""

    var processId: String? = ""

    var authCode: String? = ""

    var accessCode: String? = ""

    var opToken: String? = ""

    var ssid: String? = ""

    /**
     * 安装包签名hash
     */
    var apkSignHash: String? = null
    var source: String? = null
    var oaid: String? = null

    /**
     * This block runs after the property initializers above it, so these assignments replace their
     * null defaults. oaid stays null while no OAID is known.
     */
    init {
        apkSignHash = FakeAgainstU.getApkSignHash(TaskDispatcher.getApplication())
        // The safe call leaves source null when getLoginParams returns null.
        source = UserPlatformUtils.getLoginParams()?.source

        oaid = DeviceInfoUtil.oaidInfo.oaid
    }

    /**
     * These are declared after init, so init cannot read them; quickBindFlag and mobileType start
     * as null and the string fields start empty.
     */
    var quickBindFlag: Boolean? = null
    var cardNumType: String? = ""
    var userToken: String? = ""
    var mobileType: Int? = null

    companion object {
        const val CMCC = "1"
    }

}
