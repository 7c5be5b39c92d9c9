/*
 * Receives the passenger's chosen highway-fee option and submits it in a coroutine tied to the
 * activity. The choice is compared with the bear-will type captured at construction.
 */
package com.cytavel.hitch.flutter

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.sparrow_gateway.entity.ServiceEntity

class HighwayFeeSelectListener(
    private val activity: AppCompatActivity,
    private val passengerJourneyGuid: String,
    private val serviceEntity: ServiceEntity,
    private val highwayFeeBearWillType: Int
) : (Int) -> Unit {
    override fun invoke(highwayFeeWill: Int) {
        // The launch waits until the activity is at least CREATED and is cancelled when it is
        // destroyed.
        activity.lifecycleScope.launchWhenCreated {
            submitHighwayFeeWill(
                passengerJourneyGuid,
                highwayFeeWill,
                serviceEntity,
                highwayFeeBearWillType
            )
        }
    }
}
