package com.cytavel.platform.scan.internal.autoscan.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.cytavel.router.HelloRouter

/**
 * Checks the fetched codes through the platform's scan helper, and opens the manual page for result
 * (request code 1, which closes the scan page on RESULT_OK).
 */
class OpenLockPresenterImpl(context: Context, private val view: OpenLockPresenter.View) :
    AbstractPresenter(context, view), OpenLockPresenter {

    private var manualPath: String? = null

    override fun checkScanCode(code: String?) {
        if (code.isNullOrEmpty() || isDestroy) {
            return
        }
        ScanPlatformUrlHelper.open(view, code, autoDispose<HiResponse<ServerResult>>(), this)
    }

    override fun setManualPath(manualPath: String?) {
        this.manualPath = manualPath
    }

    override fun openLock(bikeNo: String?, apiUrl: String?, isInstantResult: Boolean, scanId: String?) {
        val path = manualPath
        // Without a manual route the page offers its own input.
        if (path.isNullOrEmpty()) {
            view.openBikeNomInputPage()
            return
        }
        HelloRouter.build(view.activity, path)
            .putString("bikeNo", bikeNo)
            .putString("apiUrl", apiUrl)
            .putBoolean("isInstantResult", isInstantResult)
            .putString("scan_id_k", scanId)
            .requestCode(REQUEST_MANUAL)
            .start()
    }

    override fun openManualInput(bizType: String?, bikeNo: String?, enable: Boolean, scanId: String?) {
        val path = manualPath
        if (path.isNullOrEmpty()) {
            view.openBikeNomInputPage()
            return
        }
        HelloRouter.build(view.activity, path)
            .putString("bizType", bizType)
            .putString("bikeNo", bikeNo)
            .putBoolean("manual_input_enable", enable)
            .putString("scan_id_k", scanId)
            .requestCode(REQUEST_MANUAL)
            .start()
    }

    companion object {
        private const val REQUEST_MANUAL = 1
    }
}
