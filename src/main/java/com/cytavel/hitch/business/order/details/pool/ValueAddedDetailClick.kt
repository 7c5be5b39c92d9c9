/*
 * Handles clicks on value-added detail labels.
 */
package com.cytavel.hitch.business.order.details.pool

import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchBreakPromiseDialogUtils

internal class ValueAddedDetailClick(
    private val type: Int,
    private val activity: FragmentActivity,
    private val guid: String,
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
) {
    suspend fun run() {

        // Only type 1 has a branch; any other type does nothing.
        when (type) {

            1 -> {

                // Opens the break-promise rules dialog for this journey guid, using fixed argument
                // values.
                HitchBreakPromiseDialogUtils.showBreakPromiseRulesDialog(
                    activity,
                    2,
                    guid,
                    6,
                    checkSource = "7"
                )
                // Logs the click with the position of the journey whose guid matches. The index is
                // -1 when the order detail or its journey list is null, or when no journey
                // matches; a match on the second journey gives 1.
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_DRIV_PACKAGE_PROMISE_LABEL,
                    fragment.buildTrackingParams(
                        fragment.viewModel.orderDetailLiveData.value?.paxJourneys?.indexOfFirst { journey ->
                            journey.passengerJourneyGuid == guid
                        } ?: -1,
                        guid
                    )
                )
            }
        }
    }
}
