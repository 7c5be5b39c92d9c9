/*
 * Records the login flow's analytics events through HiUBT: page views and exits, button clicks,
 * captcha steps, one-tap token exchange, and login request and result exposures. A login attempt
 * is opened by initLoginTag. It sets the shared loginGuid and start time, which captchaClickEvent,
 * buildBaseParams and getLoginDuration read later, so calls made before it carry no login_guid and
 * no duration. Most methods build one event and add the entry's extend value, plus the Context's
 * client id and the quick-login operator where they apply. They then stamp systemcode "62" and
 * track the event at once. The create methods and buildBaseParams instead return an untracked
 * event and a field map for callers to fill and track themselves.
 */
package com.cytavel.userbundle.ubt

import android.content.Context
import android.text.TextUtils

import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import java.util.UUID

object UserLoginUbt {

    /**
     * Category of every event this object builds, unless a caller passes another categoryId.
     */
    const val CATEGORY_ID_USR = "usr"

    const val PAGE_ID_USER_LOGIN = "user_login"
    /**
     * Default module and content id for userModuleExpose and userResultExpose; the same string
     * serves as both.
     */
    const val MODULE_ID = "usr_login_request"
    const val CONTENT_ID = "usr_login_request"

    const val QUICK_LOGIN_TYPE = "一键登录"
    const val NORMAL_LOGIN_TYPE = "短信验证码登录"
    const val AL_LOGIN_TYPE = "支付宝登录"
    const val WE_CHAT_LOGIN = "微信登录"

    /** The id of the login attempt under way, sent with its requests and events; null before one. */
    var loginGuid: String? = null
        /**
         * Only initLoginTag writes it, and it is never cleared here, so it keeps the last
         * attempt's id after that attempt ends.
         */
        private set

    /** When the attempt under way started (System.currentTimeMillis), 0 before one. */
    private var loginBeginTime = 0L

    /** A login button was pressed: a new attempt starts under a new id. */
    @JvmStatic
    fun initLoginTag() {
        // Calling this again replaces the id and restarts the clock, so later events belong to the
        // new attempt.
        loginGuid = UUID.randomUUID().toString()
        loginBeginTime = System.currentTimeMillis()
    }

    /** Milliseconds since the attempt under way started, as text; null before one. */
    @JvmStatic
    fun getLoginDuration(): String? {
        // loginBeginTime is 0 only until the first initLoginTag and is never reset, so later calls
        // always measure from the latest start.
        if (loginBeginTime == 0L) {
            return null
        }
        // For example, a start of 1000 and a current time of 3500 give "2500".
        return (System.currentTimeMillis() - loginBeginTime).toString()
    }

    /**
     * A swipe or adaptive captcha step: type "1" a captcha was shown, "2" the code went out with no
     * captcha; failCode is empty when the captcha passed.
     */
    @JvmStatic
    fun captchaClickEvent(source: String?, type: String, riskType: String?, failCode: String?) {
        val event = ClickButtonEvent(CATEGORY_ID_USR, PAGE_ID_USER_LOGIN, "usr_captcha")
        // Null or empty source, riskType and failCode are left out, while captchaType is always
        // sent.
        if (!source.isNullOrEmpty()) {
            event.putBusinessInfo("source", source)
        }
        event.putBusinessInfo("captchaType", type)
        if (!riskType.isNullOrEmpty()) {
            event.putBusinessInfo("riskType", riskType)
        }
        if (!failCode.isNullOrEmpty()) {
            event.putBusinessInfo("failCode", failCode)
        }
        // login_guid is present only once initLoginTag has run.
        loginGuid?.also {
            event.putBusinessInfo("login_guid", it)
        }
        event.putBusinessInfo("systemcode", "62")
        HiUBT.getInstance().track(event)
    }

    /**
     * 换取token曝光
     */
    fun onExchangeTokenExpose(context: Context?) {
        // Without a Context no event is sent at all, because both the client id and the operator
        // need one.
        if (context == null) {
            return
        }
        val clientId = ClientIdUtils.getClientId(context)
        val extendValue = UserHiUbtManager.Companion.getExtendValue()
        val operator = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        val categoryId = CATEGORY_ID_USR
        val pageId = "usr_onecheck"
        val moduleId = "usr_Exchange_token"
        val contentId = "usr_Exchange_token"
        val event = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        // extend_value is sent only when it is non-empty.
        if (!TextUtils.isEmpty(extendValue)) {
            event.putBusinessInfo("extend_value", extendValue)
        }
        // Operator is left out when the quick-login SDK type is null.
        operator?.also {
            event.putBusinessInfo("Operator", it)
        }
        event.putBusinessInfo("clientId", clientId)
        event.putBusinessInfo("systemcode", "62")
        HiUBT.getInstance().track(event)
    }

    /**
     * Reports how the one-tap token exchange ended, on the same page as onExchangeTokenExpose.
     * errCode, msg and result are left out only when null, so empty strings are still sent.
     */
    fun onExchangeTokenResultExpose(context: Context?, errCode: String?, msg: String?, result: String?) {
        if (context == null) {
            return
        }
        val clientId = ClientIdUtils.getClientId(context)
        val extendValue = UserHiUbtManager.Companion.getExtendValue()
        val operator = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        val categoryId = CATEGORY_ID_USR
        val pageId = "usr_onecheck"
        val moduleId = "usr_exchange_token_results"
        val contentId = "usr_exchange_token_results"
        val event = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        if (!TextUtils.isEmpty(extendValue)) {
            event.putBusinessInfo("extend_value", extendValue)
        }
        errCode?.also {
            event.putBusinessInfo("failureReasonCode", it)
        }
        msg?.also {
            event.putBusinessInfo("failureReason", it)
        }
        result?.also {
            event.putBusinessInfo("result", it)
        }
        operator?.also {
            event.putBusinessInfo("Operator", it)
        }
        event.putBusinessInfo("clientId", clientId)
        event.putBusinessInfo("systemcode", "62")
        HiUBT.getInstance().track(event)
    }


    /**
     * 登录bundle页面点击
     */
    fun onLoginClickEvent(context: Context? = null, categoryId: String? = CATEGORY_ID_USR, pageId: String, buttonName: String, phoneNum: String? = null) {
        // Because context defaults to null, a call that omits it sends nothing. Unlike the
        // exchange methods, this one checks clientId for null before adding it.
        if (context == null) {
            return
        }
        val clientId = ClientIdUtils.getClientId(context)
        val extendValue = UserHiUbtManager.Companion.getExtendValue()
        val event = ClickButtonEvent(categoryId, pageId, buttonName)
        if (!TextUtils.isEmpty(extendValue)) {
            event.putBusinessInfo("extend_value", extendValue)
        }
        phoneNum?.also {
            event.putBusinessInfo("phoneNum", it)
        }
        clientId?.also {
            event.putBusinessInfo("clientId", it)
        }
        event.putBusinessInfo("systemcode", "62")
        HiUBT.getInstance().track(event)
    }

    /**
     * 登录bundle页面pv事件
     */
    fun onUserPageViewEvent(context: Context? = null, categoryId: String? = CATEGORY_ID_USR, page: String? = PAGE_ID_USER_LOGIN) {
        // Unlike the click, a null Context still sends the page view, just without clientId and
        // Operator.
        val event = PageViewEvent(categoryId, page)
        val extendValue = UserHiUbtManager.Companion.getExtendValue()
        if (!TextUtils.isEmpty(extendValue)) {
            event.putBusinessInfo("extend_value", extendValue)
        }
        context?.apply {
            val clientId = ClientIdUtils.getClientId(this)
            clientId?.also {
                event.putBusinessInfo("clientId", it)
            }
            val operator = MobTechAuthUtil.getQuickLoginPlatformSdkType(this)
            operator?.also {
                event.putBusinessInfo("Operator", it)
            }
        }
        event.putBusinessInfo("systemcode", "62")
        HiUBT.getInstance().track(event)
    }

    /**
     * 登录bundle页面pv退出事件
     */
    fun onUserPageViewOutEvent(context: Context? = null, categoryId: String? = CATEGORY_ID_USR, page: String? = PAGE_ID_USER_LOGIN) {
        // Mirrors onUserPageViewEvent for leaving the page, with the same fields and the same
        // null-Context handling.
        val event = PageViewOutEvent(categoryId, page)
        val extendValue = UserHiUbtManager.Companion.getExtendValue()
        if (!TextUtils.isEmpty(extendValue)) {
            event.putBusinessInfo("extend_value", extendValue)
        }
        context?.apply {
            val clientId = ClientIdUtils.getClientId(this)
            clientId?.also {
                event.putBusinessInfo("clientId", it)
            }
            val operator = MobTechAuthUtil.getQuickLoginPlatformSdkType(this)
            operator?.also {
                event.putBusinessInfo("Operator", it)
            }
        }
        event.putBusinessInfo("systemcode", "62")
        HiUBT.getInstance().track(event)
    }

    /**
     * 登录前曝光
     */
    fun userModuleExpose(context: Context? = null, loginGuid: String? = null, loginType: String? = null, categoryId: String? = CATEGORY_ID_USR, pageId: String? = PAGE_ID_USER_LOGIN, moduleId: String? = MODULE_ID, contentId: String? = CONTENT_ID, operator: String? = null, businessType: String? = null) {
        // The loginGuid parameter hides the property of the same name, so the attempt id is sent
        // only when the caller passes one. Operator also comes from its parameter here, not from
        // the Context.
        val extendValue = UserHiUbtManager.Companion.getExtendValue()
        val event = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        context?.apply {
            val clientId = ClientIdUtils.getClientId(this)
            clientId?.also {
                event.putBusinessInfo("clientId", it)
            }
        }
        if (!TextUtils.isEmpty(extendValue)) {
            event.putBusinessInfo("extend_value", extendValue)
        }
        loginGuid?.also {
            event.putBusinessInfo("login_guid", it)
        }
        loginType?.also {
            event.putBusinessInfo("loginType", it)
        }
        operator?.also {
            event.putBusinessInfo("Operator", it)
        }
        businessType?.also {
            event.putBusinessInfo("businessType", it)
        }
        event.putBusinessInfo("systemcode", "62")
        HiUBT.getInstance().track(event)
    }

    /**
     * 登录后结果
     */
    fun userResultExpose(context: Context? = null, loginGuid: String? = null, loginType: String? = null, loginResult: String? = null, failureReasonCode: String? = null, failureReason: String? = null, categoryId: String? = CATEGORY_ID_USR, pageId: String? = PAGE_ID_USER_LOGIN, moduleId: String? = MODULE_ID, contentId: String? = CONTENT_ID, loginDuration: String? = null, businessType: String? = null) {
        // Unlike userModuleExpose, Operator is read from the Context here. loginDuration is passed
        // in as text, such as the value getLoginDuration returns, and each nullable argument is
        // left out when null.
        val extendValue = UserHiUbtManager.Companion.getExtendValue()
        val event = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        loginDuration?.also {
            event.putBusinessInfo("loginDuration", it)
        }
        businessType?.also {
            event.putBusinessInfo("businessType", it)
        }
        context?.apply {
            val clientId = ClientIdUtils.getClientId(this)
            clientId?.also {
                event.putBusinessInfo("clientId", it)
            }
            val operator = MobTechAuthUtil.getQuickLoginPlatformSdkType(this)
            operator?.also {
                event.putBusinessInfo("Operator", it)
            }
        }
        if (!TextUtils.isEmpty(extendValue)) {
            event.putBusinessInfo("extend_value", extendValue)
        }
        loginGuid?.also {
            event.putBusinessInfo("login_guid", it)
        }
        loginType?.also {
            event.putBusinessInfo("loginType", it)
        }
        failureReasonCode?.also {
            event.putBusinessInfo("failureReasonCode", it)
        }
        failureReason?.also {
            event.putBusinessInfo("failureReason", it)
        }
        loginResult?.also {
            event.putBusinessInfo("loginResult", it)
        }
        event.putBusinessInfo("systemcode", "62")
        HiUBT.getInstance().track(event)
    }

    /** The events of the login screens that build their own business fields. */
    fun createPageViewEvent(pageId: String): PageViewEvent = PageViewEvent(CATEGORY_ID_USR, pageId)

    fun createPageOutEvent(pageId: String): PageViewOutEvent = PageViewOutEvent(CATEGORY_ID_USR, pageId)

    /**
     * The module id serves as the content id too. These events are returned untracked, so the
     * caller adds fields, such as those from buildBaseParams, and then calls track.
     */
    fun createExposeEvent(pageId: String, moduleId: String): ExposeEvent = ExposeEvent(CATEGORY_ID_USR, pageId, moduleId, moduleId, 1)

    fun createClickEvent(pageId: String, buttonName: String): ClickButtonEvent = ClickButtonEvent(CATEGORY_ID_USR, pageId, buttonName)

    /**
     * The fields those events carry: client, login attempt, the entry's extend value, and, when
     * given, the phone, the source, the system code and the app.
     */
    fun buildBaseParams(context: Context?, phone: String? = null, source: String? = null,
                        systemCode: String? = null, appName: String? = null): HashMap<String, String> {
        // A new map is built on each call, so callers may add to it.
        val params = HashMap<String, String>()
        // clientId is added only when both the Context and its id are non-null.
        context?.let { ClientIdUtils.getClientId(it) }?.let { params["clientId"] = it }
        loginGuid?.let { params["login_guid"] = it }
        // Unlike the other fields, extend_value also skips an empty string.
        UserHiUbtManager.getExtendValue()?.takeIf { it.isNotEmpty() }?.let { params["extend_value"] = it }
        phone?.let { params["phoneNum"] = it }
        source?.let { params["source"] = it }
        // Only null falls back to "62"; an empty systemCode is kept as given. For example,
        // buildBaseParams(null, phone = p) before any attempt yields only phoneNum, systemcode
        // and, when non-empty, extend_value.
        params["systemcode"] = systemCode ?: "62"
        appName?.let { params["appName"] = it }
        return params
    }
}
