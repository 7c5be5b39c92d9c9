/*
 * An action for calling passengers. With more than one passenger it opens a selection dialog, and
 * the pick goes through RemindPaxSelectCallback. Otherwise it calls the single passenger directly.
 * In both cases it logs a help-to-call click.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.pool.dialog.HitchDriverSelectPaxCallDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class RemindPaxCallAction(
    private val paxList: List<DriverPaxJourney>,
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val ubtParam: HashMap<String, String>
) : () -> Unit {
    override fun invoke() {
        if (paxList.size > 1) {
            val dialog = HitchDriverSelectPaxCallDialog.newInstance().apply {
                // The dialog lists the view model's current journeys, not paxList. When the order
                // detail is unset, the list is empty.
                setPaxJourneyList(fragment.viewModel.orderDetailLiveData.value?.paxJourneys ?: emptyList())
                setPaxSelectedCallback(RemindPaxSelectCallback(fragment))
            }
            dialog.show(fragment.childFragmentManager)
        } else {
            val pax = paxList.getOrNull(0)
            // An empty paxList places no call but still reaches the tracking below.
            if (pax != null) {
                // This uses the same routing as RemindPaxSelectCallback: agentType 1 opens the
                // fragment's call dialog, and any other value calls directly.
                if (pax.agentType == 1) {
                    fragment.invokeShowCallDialog(pax)
                } else {
                    fragment.callPassengerStatic(pax)
                }
            }
        }
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_HELP_TO_CALL, ubtParam)
    }
}
