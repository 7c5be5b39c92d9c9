/*
 * Factory object that returns a new, empty MutableLiveData for HitchCommonRule on each call.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.model.model.entity.HitchCommonRule

object CommonRulesDataProvider : () -> MutableLiveData<HitchCommonRule> {

	override fun invoke(): MutableLiveData<HitchCommonRule> {
		return MutableLiveData()
	}
}
