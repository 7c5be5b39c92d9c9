/*
 * Confirms a bargained journey picked in the fare list dialog. It shows a loading indicator and
 * calls confirmBargain with the journey's identifiers. On failure it shows the returned message;
 * on success it runs the order-detail pre-start request and clears the bargain cache. The dialog
 * comes through a shared reference so it can be closed after either outcome.
 */
package com.cytavel.hitch.business.main.passenger

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.main.passenger.view.HitchPassengerDiscussFareListDialog
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBargainJourneyListResponse
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicleplatform.utils.hideActivityLoading
import com.cytavel.vehicleplatform.utils.showActivityLoading
import kotlin.jvm.internal.Ref

internal class DiscussFareAcceptAction(
    private val activity: AppCompatActivity,
    private val dialog: Ref.ObjectRef<HitchPassengerDiscussFareListDialog?>
) : Function1<HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney, Unit> {
    override fun invoke(journey: HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney) {
        // The block runs only while the activity is resumed, and suspends otherwise, so the
        // loading and toast calls always hit a visible screen.
        activity.lifecycleScope.launchWhenResumed {
            showActivityLoading(activity)
            val response = HitchPassengerDiscussFareManager.confirmBargain(
                journey.driverJourneyGuid,
                journey.paxJourneyGuid,
                journey.bargainOrderNo
            )

            if (!response.isSuccess) {
                hideActivityLoading(activity)
                activity.showToast(response.msg)
            } else {
                // A null paxJourneyGuid is passed on as an empty string.
                HitchOrderDetailPassengerActivityHelper.requestBeforeStart(
                    activity,
                    journey.paxJourneyGuid ?: ""
                )
                HitchPassengerDiscussFareManager.clearCache()
                hideActivityLoading(activity)
            }

            // Runs on both outcomes; if the reference is still unset, nothing is dismissed.
            dialog.element?.dismiss()
        }
    }
}
