/*
 * Picks which driver auth-success fragment to show and which home exposure event to log, based on
 * three flags read once from HitchSp and then cached. Each flag-dependent public method calls
 * loadFlags first. Because of that, the first call fixes the flags for the life of the object.
 * preload lets callers do that read early.
 */
package com.cytavel.hitch.business.main.driver

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthSuccessFragmentV1
import com.cytavel.hitch.business.main.driver.v2.HitchDriverAuthSuccessFragmentV2
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

object HitchDriverMainFragmentManager {

    /**
     * Lazy: read from HitchSp on first access and never read again, so a later change in HitchSp
     * is not seen by this object.
     */
    private val belongLogicNewDriverGroup by lazy {
        HitchSp.get().isBelongLogicNewDriverGroup()
    }
    private val finishedBeforeNamedDate by lazy {
        HitchSp.get().isFinishedBeforeNamedDate()
    }
    private val intoPreOrderDetailTwoStageGrey by lazy {
        HitchSp.get().isIntoPreOrderDetailTwoStageGrey()
    }

    /**
     * Reads each lazy property only to force it to initialise; the values are discarded.
     */
    private fun loadFlags(){
        finishedBeforeNamedDate
        belongLogicNewDriverGroup
        intoPreOrderDetailTwoStageGrey
    }

    fun preload() {
        loadFlags()
    }

    /**
     * Logs at most one exposure. The new-driver group takes priority over finishedBeforeNamedDate,
     * and when both flags are false nothing is logged. A null user id is sent as an empty string,
     * and the default version is sent as "0".
     */
    fun trackHomeExpose(version: Int = 0){
        loadFlags()
        val userId = DBAccessor.getInstance().getUserAccessor().getUserId() ?: ""
        val versionStr = version.toString()
        if (belongLogicNewDriverGroup) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_NEWDRIV_HOME_EG,
                "user_new_id" to userId,
                "version" to versionStr,
            )
        } else if (finishedBeforeNamedDate) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_HOME_EG,
                "user_new_id" to userId,
                "version" to versionStr,
            )
        }
    }

    fun getAuthSuccessFragmentClass(): Class<out BaseFragment> {
        loadFlags()
        return if (intoPreOrderDetailTwoStageGrey)
            HitchDriverAuthSuccessFragmentV2::class.java
        else
            HitchDriverAuthSuccessFragmentV1::class.java

    }
    /**
     * Makes the same choice as getAuthSuccessFragmentClass. If canonicalName is null, the simple
     * class name literal is returned instead.
     */
    fun getAuthSuccessFragmentName(): String {
        loadFlags()
        return if (intoPreOrderDetailTwoStageGrey)
            HitchDriverAuthSuccessFragmentV2::class.java.canonicalName ?: "HitchDriverAuthSuccessFragmentV2"
        else
            HitchDriverAuthSuccessFragmentV1::class.java.canonicalName ?: "HitchDriverAuthSuccessFragmentV1"

    }

    /**
     * Does not depend on any flag and always returns the same class.
     */
    fun getPlatformFragmentClass(): Class<out BaseFragment> {
        return HitchPlatformDriverFragmentNew::class.java
    }

}
