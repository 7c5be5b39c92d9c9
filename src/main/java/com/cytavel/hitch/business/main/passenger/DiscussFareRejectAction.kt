/*
 * Rejects a bargained journey from the fare list dialog through rejectBargain. On success it drops
 * that journey from the dialog, which stays open, and clears the bargain cache. On failure it
 * shows the returned message and closes the dialog.
 */
package com.cytavel.hitch.business.main.passenger

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.main.passenger.view.HitchPassengerDiscussFareListDialog
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBargainJourneyListResponse
import com.cytavel.hitchplatform.utils.showToast
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal class DiscussFareRejectAction(
    private val activity: AppCompatActivity,
    private val dialog: Ref.ObjectRef<HitchPassengerDiscussFareListDialog?>
) : Function1<HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney, Unit> {
    override fun invoke(journey: HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney) {
        // Unlike the accept action, this uses plain launch and shows no loading indicator, so the
        // request may start while the activity is not resumed.
        activity.lifecycleScope.launch {
            val cancelResponse = HitchPassengerDiscussFareManager.rejectBargain(
                journey.paxJourneyGuid,
                journey.bargainOrderNo
            )
            if (cancelResponse.isSuccess) {
                activity.showToast("已拒绝同行")
                // Keeping the dialog open lets the passenger act on the remaining journeys.
                dialog.element?.removeItem(journey)
                HitchPassengerDiscussFareManager.clearCache()
            } else {
                activity.showToast(cancelResponse.msg)
                dialog.element?.dismiss()
            }
        }
    }
}
