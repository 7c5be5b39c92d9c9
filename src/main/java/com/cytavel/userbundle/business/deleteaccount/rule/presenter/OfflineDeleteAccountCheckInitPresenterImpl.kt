package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.deleteaccount.model.api.OfflineDeleteAccountCheckRequest
import com.cytavel.userbundle.business.deleteaccount.model.api.OfflineDeleteAccountInitRequest
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckResult
import com.cytavel.userbundle.business.deleteaccount.model.service.DeleteAccountCheckService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * The backend answers the check with the H5 deletion page (redirectUrl) when the account may be
 * closed, else with its reason (msg), which the page shows.
 */
class OfflineDeleteAccountCheckInitPresenterImpl(context: Context, val view: OfflineDeleteAccountCheckInitPresenter.View) :
    AbstractPresenter(context, view), OfflineDeleteAccountCheckInitPresenter {

    private val service get() = UserNetClient.createPlatformService(DeleteAccountCheckService::class.java)

    override fun checkInit() {
        coroutine.launch {
            val response = service.checkOfflineInit(OfflineDeleteAccountInitRequest()).await()
            if (!isDestroy && response.isSuccess) {
                view.showSubmitHint(response.data?.msg)
            }
        }
    }

    override fun checkByPhoneNumber(phoneNumber: String, checkResult: DeleteAccountCheckResult?) {
        check(OfflineDeleteAccountCheckRequest(phoneNumber, null, checkResult?.verifyCode))
    }

    override fun checkByEncryptUid(phoneNumber: String, encryptUid: String, checkResult: DeleteAccountCheckResult?) {
        check(OfflineDeleteAccountCheckRequest(phoneNumber, encryptUid, checkResult?.verifyCode))
    }

    private fun check(request: OfflineDeleteAccountCheckRequest) {
        view.showLoading()
        coroutine.launch {
            val response = service.checkOffline(request).await()
            if (isDestroy) {
                return@launch
            }
            view.hideLoading()
            val data = response.data
            if (!response.isSuccess || data == null) {
                onFailed(response.code, response.msg)
            } else if (data.redirectUrl.isNotEmpty()) {
                WebStarter.with(context).url(data.redirectUrl).start()
            } else {
                view.showMessage(data.msg)
            }
        }
    }
}
