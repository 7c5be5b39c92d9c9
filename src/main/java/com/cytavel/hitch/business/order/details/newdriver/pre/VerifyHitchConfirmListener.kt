/*
 * Accepts the verification recommendation. After logging clickType 1 and dismissing the dialog, it
 * runs a fuse registration request for the current city in the activity's lifecycle scope, with
 * loading shown around the call. A successful registration hands control to onVerifySuccess, and
 * any other outcome shows a toast.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.util.SysUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.ProvideFuseRegisterResult
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthDialog
import kotlinx.coroutines.launch

class VerifyHitchConfirmListener(
    private val dialog: OrderAuthDialog,
    private val activity: HitchDriverPreOrderDetailActivity
) : Function1<DialogInterface, Unit> {

    override fun invoke(it: DialogInterface) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_PRE_DETAIL_APPROVE_RECOMMEND,
            "clickType" to "1"
        )
        dialog.dismiss()
        // lifecycleScope ties the request to the activity, so it is cancelled if the activity is
        // destroyed.
        activity.lifecycleScope.launch {
            activity.showLoading()
            val city = LocationManager.getInstance().city
            val result = HitchDriverRepo.provideFuseRegister(city)
            activity.hideLoading()

            // Both the request and the registerSuccess flag must succeed. A null data or a null
            // flag counts as failure.
            if (result.isSuccess && result.data?.registerSuccess == true) {
                activity.onVerifySuccess()
            } else {
                // The toast text falls back from the server's failReason, to the result message,
                // to a local string resource.
                SysUtils.showToast(
                    activity, result.data?.failReason
                        ?: result.msg ?: activity.getString(R.string.hitch_verify_deliver_info_fail)
                )
            }

        }
    }
}
