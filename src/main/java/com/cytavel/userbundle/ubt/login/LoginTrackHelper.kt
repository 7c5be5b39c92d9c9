package com.cytavel.userbundle.ubt.login

import android.content.Context
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.ubt.UserLoginUbt

/**
 * The login pages' tracking: page view and page out, module exposure and click, each with the
 * login flow's common fields (session, client, the page before, the phone when given).
 */
object LoginTrackHelper {

    /**
     * The fields every login event carries; the phone goes in masked (138****8000) when
     * maskPhone is set.
     */
    @JvmStatic
    fun buildCommonParams(context: Context?, pageId: String, phone: String?, maskPhone: Boolean): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["pageId"] = pageId
        params["systemcode"] = "62"
        LoginTrackSession.sessionId?.let { params["sessionId"] = it }
        params["lastPage"] = LoginPageTracker.previousPage()
        UserHiUbtManager.getExtendValue()?.takeIf { it.isNotEmpty() }?.let { params["extend_value"] = it }
        context?.let { ClientIdUtils.getClientId(it) }?.let { params["clientId"] = it }
        if (!phone.isNullOrEmpty()) {
            params["phoneNum"] = if (maskPhone) maskPhone(phone) else phone
        }
        return params
    }

    /** Keeps the first three and last four digits: 13800138000 -> 138****8000. */
    @JvmStatic
    fun maskPhone(phone: String): String {
        val digits = phone.replace(" ", "")
        return if (digits.length < 8) digits else digits.take(3) + "****" + digits.takeLast(4)
    }

    private fun fields(context: Context?, pageId: String, moduleName: String?, phoneNumber: String?,
                       maskPhone: Boolean, params: Map<String, String>?): HashMap<String, String> {
        val all = buildCommonParams(context, pageId, phoneNumber, maskPhone)
        moduleName?.let { all["moduleName"] = it }
        params?.let { all.putAll(it) }
        return all
    }

    @JvmStatic
    @JvmOverloads
    fun trackPageView(context: Context?, pageId: String, moduleName: String? = null, phoneNumber: String? = null,
                      maskPhone: Boolean = false, params: Map<String, String>? = null) {
        val event = PageViewEvent(UserLoginUbt.CATEGORY_ID_USR, pageId)
        fields(context, pageId, moduleName, phoneNumber, maskPhone, params).forEach { (k, v) -> event.putBusinessInfo(k, v) }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    @JvmOverloads
    fun trackPageOut(context: Context?, pageId: String, moduleName: String? = null, phoneNumber: String? = null,
                     maskPhone: Boolean = false, params: Map<String, String>? = null) {
        val event = PageViewOutEvent(UserLoginUbt.CATEGORY_ID_USR, pageId)
        fields(context, pageId, moduleName, phoneNumber, maskPhone, params).forEach { (k, v) -> event.putBusinessInfo(k, v) }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    @JvmOverloads
    fun trackModuleExpose(context: Context?, pageId: String, moduleId: String, moduleName: String? = null,
                          phoneNumber: String? = null, maskPhone: Boolean = false, params: Map<String, String>? = null) {
        val event = ExposeEvent(UserLoginUbt.CATEGORY_ID_USR, pageId, moduleId, moduleId, 1)
        fields(context, pageId, moduleName, phoneNumber, maskPhone, params).forEach { (k, v) -> event.putBusinessInfo(k, v) }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    @JvmOverloads
    fun trackModuleClick(context: Context?, pageId: String, buttonName: String, moduleName: String? = null,
                         phoneNumber: String? = null, maskPhone: Boolean = false, params: Map<String, String>? = null) {
        val event = ClickButtonEvent(UserLoginUbt.CATEGORY_ID_USR, pageId, buttonName)
        fields(context, pageId, moduleName, phoneNumber, maskPhone, params).forEach { (k, v) -> event.putBusinessInfo(k, v) }
        HiUBT.getInstance().track(event)
    }

    /** The other ways to log in that the page offers, one exposure naming them all. */
    @JvmStatic
    fun trackOtherLoginExposePackage(context: Context?, pageId: String, loginTypes: List<String>) {
        trackModuleExpose(context, pageId, "usr_other_login_type", params = mapOf("loginTypes" to loginTypes.joinToString(",")))
    }

    /** One of them was tapped. */
    @JvmStatic
    fun trackOtherLoginClickPackage(context: Context?, pageId: String, loginType: String) {
        trackModuleClick(context, pageId, "usr_other_login_type", params = mapOf("loginType" to loginType))
    }

    @JvmStatic
    fun trackClickProblemExpose(context: Context?, pageId: String) = trackModuleExpose(context, pageId, "usr_login_problem")

    @JvmStatic
    fun trackClickProblemClick(context: Context?, pageId: String) = trackModuleClick(context, pageId, "usr_login_problem")

    @JvmStatic
    fun trackLoginPageReturnExpose(context: Context?, pageId: String) = trackModuleExpose(context, pageId, "usr_page_return")

    @JvmStatic
    fun trackLoginPageReturnClick(context: Context?, pageId: String) = trackModuleClick(context, pageId, "usr_page_return")

    @JvmStatic
    fun trackLoginPageCloseExpose(context: Context?, pageId: String) = trackModuleExpose(context, pageId, "usr_page_close")

    @JvmStatic
    fun trackLoginPageCloseClick(context: Context?, pageId: String) = trackModuleClick(context, pageId, "usr_page_close")
}
