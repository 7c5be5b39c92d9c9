package com.cytavel.hitch.business.main.driver

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.networking.http.core.HiResponse

/**
 * The signed-in user's hitch driver audit, as the last HitchDriverRepo.getDriverAuditStatus answer
 * gave it: -2 signed out, -1 no driver record, else the hitch audit's auditStatus (0 auditing,
 * 2 failed, 4 to supplement, 1/5/11 passed). Null until an answer arrives.
 */
object HitchDriverAuditManager {

    private const val STATUS_NOT_LOGIN = -2
    private const val STATUS_NO_DRIVER = -1
    private val PASSED_STATUS = setOf(1, 5, 11)

    @Volatile
    private var auditStatus: Int? = null

    private val auditStatusLiveData = MutableLiveData<Int>()

    /** Where a driver whose audit has not passed is sent: the driver registration page. */
    val hitchActivityConfig: JumpConfig?
        get() = if (isAuditPassed()) null
        else JumpConfig(HitchH5Helper.getDriverApplyUrl("driver-register").appendUserParams())

    fun onAuditLoaded(response: HiResponse<DriverAudit>) {
        if (!response.isSuccess) return
        val status = when {
            !HitchDriverGuideLoginManager.isLogin() -> STATUS_NOT_LOGIN
            else -> response.data?.hitchAuditInfo?.auditStatus ?: STATUS_NO_DRIVER
        }
        auditStatus = status
        auditStatusLiveData.postValue(status)
    }

    fun getAuditStatusLiveData(): LiveData<Int> = auditStatusLiveData

    fun getVerifyStatus(): String = auditStatus?.toString() ?: ""

    fun isAuditPassed(): Boolean = auditStatus in PASSED_STATUS

    fun isAuditing(): Boolean = auditStatus == 0

    /** A signed-in user known to have no passed audit. */
    fun isDriverUnAuth(): Boolean = auditStatus.let { it != null && it != STATUS_NOT_LOGIN && it !in PASSED_STATUS }

    fun getPreDetailClickConfig(): JumpConfig? = hitchActivityConfig

    /**
     * The audit tip row for a driver not yet passed; users with no driver record get one only
     * with includeUnregistered.
     */
    fun getAuditItem(includeUnregistered: Boolean, isEmptyList: Boolean): HitchDriverListTipItem? {
        val status = auditStatus ?: return null
        if (status == STATUS_NOT_LOGIN || status in PASSED_STATUS) return null
        if (status == STATUS_NO_DRIVER && !includeUnregistered) return null
        return HitchDriverListTipItem(HitchDriverListTipItem.TYPE_AUDIT, isEmptyList, status)
    }

    class JumpConfig(val jumpUrl: String?)
}
