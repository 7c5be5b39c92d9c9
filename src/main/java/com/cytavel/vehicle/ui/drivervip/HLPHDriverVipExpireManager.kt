/*
 * Shows the driver VIP expiry reminder as a non-cancelable bottom DSL dialog.
 * attemptShowVipExpireDialog skips business types already marked in a process-wide cache and marks
 * the type. It then has the repository load data and decide, and if the repository agrees it
 * builds the dialog state from the loaded result, shows it and records the showing through the
 * repository.
 */
package com.cytavel.vehicle.ui.drivervip

import android.app.Activity
import android.content.Context
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipExpireResult
import com.cytavel.vehicle.ui.drivervip.repo.DriverVipRepository
import com.cytavel.vehicle.ui.drivervip.repo.DriverVipRepositoryImpl
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType
import java.util.concurrent.ConcurrentHashMap

class HLPHDriverVipExpireManager constructor(
    private val context: Context,
) {
    private companion object {

        /**
         * Keyed by bizType.type; true means the type was already checked. Because it is in the
         * companion object, it outlives the per-call manager instances and keeps its marks for the
         * whole process.
         */
        @Deprecated("改为业务接管")
        private val vipExpireCheckCache = ConcurrentHashMap<String, Boolean>()

    }

    private val driverVipRepository: DriverVipRepository =
        DriverVipRepositoryImpl(context.applicationContext)

    /**
     * A null result gives null dslUrl and dslData. popType is written into the result's own data
     * object, not into a copy.
     */
    private fun createHLPHDynamicDialogState(data: DriverVipExpireResult?): HLPHDynamicDialogState {
        val type = HLPHDynamicDialogType.PH_DSL_BOTTOM_DIALOG.type
        return HLPHDynamicDialogState(
            type = type,
            templateParams = hashMapOf<String, Any?>().apply {
                this["dslUrl"] = data?.dslUrl
                this["dslData"] = data?.data?.apply {
                    this["popType"] = data.popType
                }
                this["cancelable"] = false
            }
        )
    }

    private fun showVipExpireDialog(data: DriverVipExpireResult?) {
        // Returns without showing when the Activity is finishing or destroyed; other Contexts are
        // not checked.
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return
            }
        }
        val dialog = HLPHDynamicDialog(context)
        dialog.setCallback(object : HLPHDynamicDialog.HLPHDialogCallback {
            override fun success(viewType: Int) {
            }

            override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {
            }

            override fun action(
                actionName: String,
                viewType: Int,
                actionData: HashMap<String, Any>?
            ) {
                // Only "close" dismisses the dialog; the other callbacks do nothing.
                if (actionName == "close") {
                    dialog.dismiss()
                }
            }

            override fun dismiss() {
            }

        })
        dialog.show(createHLPHDynamicDialogState(data))
    }

    suspend fun attemptShowVipExpireDialog(bizType: HLPHDriverVipBizType): Boolean {
        // The type is marked before loading, so a failed load or a "don't show" answer still
        // blocks later checks for this type.
        if (vipExpireCheckCache.get(bizType.type) == true) {
            return false
        }
        vipExpireCheckCache.put(bizType.type, true)
        val checkAndLoadSuccess = driverVipRepository.loadVipExpireDataWithStatus(bizType)
        // Returns true only when the load succeeded, the repository agreed, and the dialog was
        // shown.
        if (checkAndLoadSuccess && driverVipRepository.shouldShowVipExpireDialog()) {
            showVipExpireDialog(driverVipRepository.driverVipExpireResult)
            driverVipRepository.recordVipExpireDialogShown()
            return true
        }
        return false
    }
}
