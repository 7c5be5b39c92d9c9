/*
 * Opens the driver registration web page from the chat screen, first fetching the driver's audit
 * status so its info guid can be added to the query. run suspends for the audit lookup, so it must
 * be called from a coroutine.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.normalizeUrl
import com.cytavel.hitchplatform.web.HitchWebStarter

internal class AuthFailedDialogAction(private val activity: HitchChatActivity) {
    suspend fun run() {
        var guid: String = ""
        val driverAudit = HitchDriverRepo.getDriverAuditStatus()
        // guid keeps its empty default when the lookup fails or returns no audit info.
        if (driverAudit.isSuccess) {
            driverAudit.data.hitchAuditInfo?.apply {
                guid = infoGuid ?: ""
            }
        }
        val registerRealUrl =
            HitchH5Helper.getMainH5Url("driver-register").normalizeUrl()
                .appendQueryParams(
                    listOf(
                        "authType" to "4",
                        "userName" to "",
                        "zmxyFreeResult" to "0",
                        "driverApplyInfoGuid" to guid
                    )
                )
        HitchWebStarter
            .startUrl(
                activity,
                registerRealUrl
            )
    }
}
