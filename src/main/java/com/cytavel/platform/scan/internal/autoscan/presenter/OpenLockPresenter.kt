package com.cytavel.platform.scan.internal.autoscan.presenter

import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo
import com.cytavel.platform.scan.kernal.intes.IAutoScanView

/**
 * The open-lock scan page's presenter: it checks the codes the scanner hands it and opens the manual
 * (bike number) page.
 */
interface OpenLockPresenter : BasePresenter {

    interface View : IAutoScanView, ErrorMessageView, LoadingView {

        /** Ends the page; a null bundle leaves the caller RESULT_CANCELED. */
        fun finishWithResult(bundle: Bundle?)

        fun openBikeNomInputPage()

        fun showErrorTipsDialog()

        /** A bike number read off the bike, with what the platform knows of it. */
        fun onBikeNoScanned(checkBikeNo: CheckBikeNo, bikeNo: String)
    }

    /** A code the scanner fetched: opened through the platform's routes, else resolved by the server. */
    fun checkScanCode(code: String?)

    /** The route of the manual page that openLock opens. */
    fun setManualPath(manualPath: String?)

    /** Opens the manual page, which unlocks through apiUrl (or hands the number back when isInstantResult). */
    fun openLock(bikeNo: String?, apiUrl: String?, isInstantResult: Boolean, scanId: String?)

    /** Opens the manual page of a business line. */
    fun openManualInput(bizType: String?, bikeNo: String?, enable: Boolean, scanId: String?)
}
