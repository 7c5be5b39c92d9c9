/*
 * Verifies the driver's face authentication before a fare-discussion request goes out. On success
 * it shows a success toast and sends a PreDiscuss action to the console view model, built from the
 * fields of the DiscussFareFaceAuth event passed in. On failure it only shows a toast.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent

class ConsoleDiscussFareFaceAuthListener internal constructor(private val activity: HitchDriverPreOrderDetailActivity,
                                                                                   private val event: HitchDriverPreUIEvent) : IFaceAuth.OnAuthListener {
    /**
     * The constructor accepts any HitchDriverPreUIEvent, but each field here is read through a
     * cast to DiscussFareFaceAuth, so the event must be that subtype or a ClassCastException is
     * thrown.
     */
    override fun onAuthSuccess(data: AuthSuccessData?) {
        activity.showToast(activity.getString(R.string.hitch_srrz_success))
        activity.getConsoleVM().dispatch(HitchDriverPreUIAction.PreDiscuss(
            (event as HitchDriverPreUIEvent.DiscussFareFaceAuth).planArriveTime,
            (event as HitchDriverPreUIEvent.DiscussFareFaceAuth).discussPrice,
            (event as HitchDriverPreUIEvent.DiscussFareFaceAuth).reason,
            (event as HitchDriverPreUIEvent.DiscussFareFaceAuth).address,
            (event as HitchDriverPreUIEvent.DiscussFareFaceAuth).dialog))
    }

    override fun onAuthFail(errorCode: String?, errorMessage: String?) {
        // A null or empty errorMessage falls back to the generic face-auth failure string;
        // errorCode is not shown.
        activity.showToast(if (errorMessage.isNullOrEmpty()) activity.getString(R.string.hitch_face_auth_fail) else errorMessage)
    }
}
