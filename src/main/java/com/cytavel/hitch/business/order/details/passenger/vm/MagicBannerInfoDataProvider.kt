/*
 * Factory object that returns a new, empty MutableLiveData for MagicBannerInfo on each call.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.MutableLiveData
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo

object MagicBannerInfoDataProvider : () -> MutableLiveData<MagicBannerInfo> {

	override fun invoke(): MutableLiveData<MagicBannerInfo> {
		return MutableLiveData()
	}
}
