/*
 * Loads the driver's certification status for the hitch type ("201") or economy type ("202") and
 * publishes it through auditStatusLiveData for observers. changeAuthType is the entry point: it
 * records the type, shows the cached status at once, then starts a request whose response goes to
 * the handler registered for that type in responseHandlers. The hitch handler writes the result
 * into the hitch shared-preference store and logs a tracking event. The economy handler stores
 * only its status, in SPHandle. Both keep the latest response in driverAudit.
 */
package com.alnovel.business.main.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.alnovel.business.repo.api.AuthApi
import com.alnovel.business.repo.model.driverAudit.DriverAudit
import com.alnovel.business.ubt.DriverAuthExposeUbtLogValues
import com.alnovel.business.ubt.DriverAuthSourceUbtLogValues
import com.alnovel.business.ubt.DriverAuthUbt
import com.alnovel.business.utils.AccountUtils
import com.alnovel.business.utils.DriverAuthSpUtils
import kotlinx.coroutines.launch

class DriverAuthViewModel(val context: Context) : ViewModel() {

    /**
     * Besides server status codes, -1 means unknown (the initial value), -2 means not logged in
     * and -20 means the economy request failed.
     */
    val auditStatusLiveData: MutableLiveData<Int> = MutableLiveData(-1)
    val messageLiveData: MutableLiveData<String> = MutableLiveData()

    // "201": hitch handler, "202": economy handler
    val responseHandlers: HashMap<String, ((response: HiResponse<DriverAudit>) -> Unit)?> =
        hashMapOf(
            "201" to dealResponseForHitch(),
            "202" to dealResponseForEco()
        )
    /**
     * Replaced only after a successful response that carries data, so a failed request leaves the
     * previous result in place.
     */
    var driverAudit: DriverAudit? = null
    var authType: String? = null

    private var infoGuid = ""
    private var auditStatus = -1
    private var driverType = 0
    /**
     * Read from the hitch store once, at construction, with 0 as the default; after that only a
     * successful hitch response changes it.
     */
    private var auditType = DriverAuthSpUtils.getOrCreateHitchSp(context).getInt(DriverAuthSpUtils.getAuthTypeKey(), 0)
    //  是否新手司机
    private var newDriver = true
    /**
     * Sent as the "source" value on both hitch tracking events.
     */
    private var entrance: String = "0"

    fun updateEntrance(entrance: String) {
        this.entrance = entrance
    }

    /**
     * Callers must set the type here before any request, because the handler lookup uses authType.
     * A logged-out user gets -2 and no request is made.
     */
    fun changeAuthType(type: String?) {
        authType = type
        if (!AccountUtils.isLoggedIn()) {
            auditStatusLiveData.value = -2
            return
        }

        // The cached status is shown first, before the request returns, and is -1 when nothing has
        // been stored yet.
        auditStatusLiveData.value = DriverAuthSpUtils.getOrCreateHitchSp(context).getInt(DriverAuthSpUtils.getAuthStatusKey(), -1)

        requestDriverAuthStatus()
    }

    private fun requestDriverAuthStatus() {
        viewModelScope.launch {
            // The economy type sends "3" as its first argument and every other type sends an empty
            // string.
            val isEcoSpecific = if (authType == "202") "3" else ""
            val response =
                AuthApi.getDriverAudit(isEcoSpecific, null)
            // A null authType, or one other than "201" or "202", finds no handler, so the response
            // is dropped.
            responseHandlers[authType]?.invoke(response)
        }
    }

    /**
     * The lambda reads and writes this ViewModel's fields when it runs. It uses setValue, which
     * works because viewModelScope runs on the main dispatcher.
     */
    fun dealResponseForHitch(): ((response: HiResponse<DriverAudit>) -> Unit)? {
        return { response ->
            val hitchInfo = response.data?.hitchAuditInfo
            val status = hitchInfo?.auditStatus ?: -1
            // The statuses 5 and 11 are rewritten to 1 on the response object. For example, 11 is
            // stored and published as 1, and it triggers the first-success event.
            if (status in arrayOf(5, 11)) {
                hitchInfo?.auditStatus = 1
            }
            // This check uses the status as the server sent it, before the rewrite, so 11 and 5
            // also start location.
            if (status == 1 || status == 11 || status == 4 || status == 5) {
                context?.let {
                    LocationManager.getInstance()
                        .startLocation(it, "hitch_platform_driver")
                }
            }
            // The auditType and driverType values below are force-unwrapped, so a successful
            // response whose status is not 1 must carry both.
            if (response.isSuccess && hitchInfo != null) {
                DriverAuthSpUtils.getOrCreateHitchSp(context).putInt(DriverAuthSpUtils.getAuthStatusKey(), hitchInfo.auditStatus)
                // With status 1, auth type and driver type are reset to 0 and new-driver is set to
                // true, whatever the response says.
                if (hitchInfo.auditStatus == 1) {
                    DriverAuthSpUtils.getOrCreateHitchSp(context).putInt(DriverAuthSpUtils.getAuthTypeKey(), 0)
                    DriverAuthSpUtils.getOrCreateHitchSp(context).putInt(DriverAuthSpUtils.getDriverTypeKey(), 0)
                    DriverAuthSpUtils.getOrCreateHitchSp(context).putBoolean(DriverAuthSpUtils.getNewDriverKey(), true)
                } else {
                    DriverAuthSpUtils.getOrCreateHitchSp(context).putInt(DriverAuthSpUtils.getAuthTypeKey(), hitchInfo.auditType!!)
                    DriverAuthSpUtils.getOrCreateHitchSp(context).putInt(DriverAuthSpUtils.getDriverTypeKey(), hitchInfo.driverType!!)
                    DriverAuthSpUtils.getOrCreateHitchSp(context).putBoolean(DriverAuthSpUtils.getNewDriverKey(), hitchInfo.newDriver)
                }
                if (!hitchInfo.infoGuid.isNullOrEmpty()) {
                    infoGuid = hitchInfo.infoGuid!!
                }
                DriverAuthSpUtils.getOrCreateHitchSp(context).putString(
                    DriverAuthSpUtils.getDriverInfoGuidKey(),
                    if (1 == hitchInfo.auditStatus && -1 == hitchInfo.auditStatus) {
                        ""
                    } else {
                        hitchInfo.infoGuid
                    }
                )
                auditStatus = hitchInfo.auditStatus
                driverType = hitchInfo.driverType!!
                auditType = hitchInfo.auditType!!
                newDriver = hitchInfo.newDriver
                // The shared-preference flag makes this event fire once per store. Later successes
                // skip it.
                if (1 == hitchInfo.auditStatus) {
                    if (!DriverAuthSpUtils.getOrCreateHitchSp(context).getBoolean(DriverAuthSpUtils.getFirstAuthSuccKey(), false)) {
                        DriverAuthSourceUbtLogValues.SOURCE_DRIVER_CERTIFIED_FIRST.onEvent(context!!)
                        DriverAuthSpUtils.getOrCreateHitchSp(context).putBoolean(DriverAuthSpUtils.getFirstAuthSuccKey(), true)
                    }
                }

                DriverAuthUbt.trackExpose(
                    DriverAuthExposeUbtLogValues.EXPOSE_HITCH_GUID_NETWORK_RESULT,
                    Pair("source", entrance),
                    Pair("businesstype", "1"),
                    Pair("CertifyChannel", "1"),
                    Pair("newid", DBAccessor.getInstance().getUserAccessor().getNewId()),
                    Pair("authStatus", hitchInfo.auditStatus.toString())
                )
                driverAudit = response.data
                auditStatusLiveData.value = hitchInfo.auditStatus
            } else if (response.isException || response.isApiFailed || hitchInfo == null) {
                DriverAuthUbt.trackExpose(
                    DriverAuthExposeUbtLogValues.EXPOSE_HITCH_GUID_NETWORK_FAILED,
                    Pair("source", entrance),
                    Pair("businesstype", "1"),
                    Pair("CertifyChannel", "1"),
                    Pair("newid", DBAccessor.getInstance().getUserAccessor().getNewId()),
                    Pair("errorCode", response.code.toString()),
                    Pair("isException", if (response.isException) "1" else "0"),
                    Pair("isEmptyResult", if (hitchInfo != null) "0" else "")
                )
                // On failure, observers get the last cached status, or -1 if there is none.
                auditStatusLiveData.value = DriverAuthSpUtils.getOrCreateHitchSp(context).getInt(DriverAuthSpUtils.getAuthStatusKey(), -1)
            }
        }
    }

    /**
     * All updates use postValue. A successful response with null data changes nothing.
     */
    fun dealResponseForEco(): ((response: HiResponse<DriverAudit>) -> Unit)? {
        return { response ->
            if (response.isSuccess) {
                val ecoAuditInfo = response.data
                ecoAuditInfo?.apply {
                    var ecoStatus = ecoAuditInfo.economicAuditInfo?.auditStatus ?: -1
                    if (ecoStatus in arrayOf(5, 11)) {
                        ecoAuditInfo.economicAuditInfo?.auditStatus = 1
                    }

                    val hitchStatus = ecoAuditInfo.hitchAuditInfo?.auditStatus ?: -1
                    if (hitchStatus in arrayOf(5, 11)) {
                        ecoAuditInfo.hitchAuditInfo?.auditStatus = 1
                    }
                    // The status is read again after the rewrite, so 5 and 11 are stored and
                    // published as 1.
                    ecoStatus = ecoAuditInfo.economicAuditInfo?.auditStatus ?: -1
                    // This status goes to SPHandle, not to the hitch store that changeAuthType
                    // reads its cached value from.
                    SPHandle.getInstance(context).putInt(DriverAuthSpUtils.getEcoAuthStatusKey(), ecoStatus)
                    if (ecoStatus == 1 || ecoStatus == 11 || ecoStatus == 4 || ecoStatus == 5) {
                        context?.let {
                            LocationManager.getInstance()
                                .startLocation(it, "hitch_platform_driver")
                        }
                    }
                    driverAudit = ecoAuditInfo
                    auditStatusLiveData.postValue(ecoStatus)
                }
            } else {
                // 经济型token失败不处理
                if (!response.isTokenError) {
                    // Token errors are ignored. Any other failure posts the server message and
                    // -20.
                    messageLiveData.postValue(response.msg)
                    auditStatusLiveData.postValue(-20)
                }
            }
        }
    }
}
