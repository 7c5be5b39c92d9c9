/*
 * Fetches the driver's audit status once per call and, when the audit was rejected, hands the
 * failure reasons to the view. One coroutine carries the whole flow: repo call, then infoGuid
 * bookkeeping, then the view update. The only state kept between calls is the last non-empty
 * infoGuid.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.launch

class HitchDriverAuthFailPresenterImpl(context: Context, var view: HitchDriverAuthFailPresenter.View) : AbstractMustLoginPresenter(context, view),
    HitchDriverAuthFailPresenter {

    /**
     * Keeps the last non-empty guid from the server, so a later reply without a guid does not
     * erase it.
     */
    private var infoGuid = ""

    /**
     * Nothing runs when coroutine is null, because of the safe call on launch.
     */
    fun requestDriverAuthStatus() {
        coroutine?.launch {
            val response = HitchDriverRepo.getDriverAuditStatus(callback = this@HitchDriverAuthFailPresenterImpl)
            val itemAudit = response.data?.hitchAuditInfo
            if (response.isSuccess && itemAudit != null) {
                // Overwrites only with a non-empty guid, so a null or "" reply keeps the previous
                // value.
                if (!itemAudit.infoGuid.isNullOrEmpty()) {
                    infoGuid = itemAudit.infoGuid ?: ""
                }
                // Only status 2 reaches the view. A successful reply with any other status updates
                // infoGuid and nothing else.
                if (itemAudit.auditStatus == 2) {
                    // Null lists become empty lists and a null fastPass becomes "", which
                    // satisfies the non-null signature of showAuditFailed.
                    view.showAuditFailed(itemAudit.auditFailNodes ?: arrayListOf(), itemAudit.modelNameList ?: arrayListOf(), itemAudit.fastPass ?: "")
                }
            } else if (!response.isException) {
                if (response.isApiFailed) {

                }
            }
        }
    }
}
