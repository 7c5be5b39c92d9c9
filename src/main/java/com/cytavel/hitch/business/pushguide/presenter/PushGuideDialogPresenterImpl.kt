/*
 * Decides whether a logged-in user should be shown the push guide dialog, and passes the settings
 * and dismiss actions to PushGuideManager. checkShouldShowDialog first reads a cached driver audit
 * status from shared preferences. Only when that status is not 1 does it launch a coroutine that
 * fetches the status from HitchDriverRepo. Both paths end in onDriverAuditLoaded, which stores the
 * outcome and shows the dialog only when PushGuideManager.shouldShowWeekly agrees.
 * dismissPushGuide has PushGuideManager save the last show time.
 */
package com.cytavel.hitch.business.pushguide.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.pushguide.PushGuideManager
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.launch

class PushGuideDialogPresenterImpl(context: Context, private var view: PushGuideDialogPresenter.View) : AbstractMustLoginPresenter(context, view), PushGuideDialogPresenter {
    private var driverAuditPassed = false

    override fun openPushSettings() {
        PushGuideManager.openNotificationSettings(context)
    }

    override fun checkShouldShowDialog() {
        Logger.verbose("PushGuide", "checkShouldShowDialog")
        // Logged-out users get no dialog and no audit lookup.
        if (isLogin) {
            val sp = HitchSPConfig.getSp(context)
            // a cached audit status of 1 means the driver audit has passed
            val isDriver = sp.getInt(HitchSPConfig.driverAuthStatusKey, -1) == 1
            if (isDriver) {
                onDriverAuditLoaded(true)
            } else {
                coroutine.launch {
                    val result = HitchDriverRepo.getDriverAuditStatus(callback = this@PushGuideDialogPresenterImpl)
                    val data: DriverAudit? = result.data
                    if (result.isSuccess && data != null) {
                        onDriverAuditLoaded(data.hitchAuditInfo?.auditStatus == 1)
                    } else if (result.isException || result.isApiFailed || data == null) {
                        onDriverAuditLoaded(false)
                    }
                }
            }
        }
    }

    /**
     * The isDriver flag chooses the dialog variant and is also passed to the weekly check.
     */
    private fun onDriverAuditLoaded(isDriver: Boolean) {
        driverAuditPassed = isDriver
        Logger.verbose("PushGuide", "onDriverAuditLoaded:$isDriver")
        if (PushGuideManager.shouldShowWeekly(context, isDriver)) {
            Logger.verbose("PushGuide", "showDialog")
            view.showPushGuideDialog(isDriver)
        }
    }

    override fun dismissPushGuide() {
        PushGuideManager.saveLastShowTime(context)
    }
}
