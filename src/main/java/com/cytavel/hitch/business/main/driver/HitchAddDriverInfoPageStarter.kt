/*
 * Builds the URL of an H5 driver-info page and opens it with HitchWebStarter. A caller gets an
 * instance from create, sets the public fields, then calls start. The fields are read only while
 * the URL is built, so changes made after start have no effect on that launch. start appends the
 * user parameters, then userName and the mapped bizScene code as query parameters.
 */
package com.cytavel.hitch.business.main.driver

import android.content.Context
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.web.HitchWebStarter

class HitchAddDriverInfoPageStarter(val context: Context) {

    var userName = ""
    var zmxyFreeResult = ""
    var driverApplyInfoGuid = ""
    var permit = ""
    var bizScene = ""
    var applyType: Int = NONE

    companion object {

        const val NONE = -1

        fun create(context: Context): HitchAddDriverInfoPageStarter {
            return HitchAddDriverInfoPageStarter(context)
        }
    }

    /**
     * Unknown or empty names fall back to "201", so the default empty bizScene gives "201" and
     * "HITCH_ECONOMIC" gives "202".
     */
    private fun mapBizSceneCode(applyString: String): String {
        return when (applyString) {
            "HITCH_NORMAL" -> "201"
            "HITCH_ECONOMIC" -> "202"
            "HITCH_DELIVERY" -> "203"
            else -> "201"
        }
    }

    private fun openSimplifiedPage() {
        var url = HitchH5Helper.getMainH5Url("driv-apply-simplified/add-driv-info")
        url = url.appendUserParams()
        val params = listOf(
                "userName" to userName,
                "zmxyFreeResult" to zmxyFreeResult,
                "bizScene" to bizScene,
                "driverApplyInfoGuid" to driverApplyInfoGuid,
                "permit" to permit
        )
        url = url.appendQueryParams(params)
        HitchWebStarter.startUrl(context, url)
    }


    private fun openAddDriverInfoPage() {
        // Each append step returns a new string that replaces url, so the base path comes first,
        // then the user parameters, then these query parameters.
        var url = HitchH5Helper.getDriverApplyUrl("add-driv-info")
        url = url.appendUserParams()
        val params = listOf(
                "userName" to userName,
                "bizScene" to mapBizSceneCode(bizScene)
        )
        url = url.appendQueryParams(params)
        HitchWebStarter.startUrl(context, url)
    }

    private fun getApplyTypeCode() =
            when (applyType) {
                NONE -> {
                    ""
                }
                6 -> {
                    "2"
                }
                else -> {
                    "3"
                }
            }

    fun start() {
        openAddDriverInfoPage()
    }
}
