/*
 * Builds a status snapshot from a HitchPublishPaxSkuInfo. The snapshot holds the card type, the
 * product code, a numeric selection status and one status for each value-added service.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo

class HitchSkuStatus(
        var cardType: Int? = null,

        var productCode: Int? = null,

        var status: Int? = null,

        var valueAddedList: List<ValueAddedStatus>? = null
) {
	companion object {
		fun createSkuStatus(info: HitchPublishPaxSkuInfo): HitchSkuStatus {
			val cardType = info.skuType
			val productCode = info.productCode
			// 2 = disabled, 1 = selected, 0 = not selected
			val status = if (info.enabled) if (info.selected) 1 else 0 else 2

			// Each value-added service gets the same 2/1/0 encoding as the SKU. For example, an
			// enabled but unselected service maps to 0, and a disabled one maps to 2 whatever its
			// selected flag holds.
			val valueAddedList = info.valueAddedServiceList.map {
				ValueAddedStatus(
						it.serviceType,
						if (it.enabled) if (it.selected) 1 else 0 else 2
				)
			}

			return HitchSkuStatus(
					cardType = cardType,
					productCode = productCode,
					status = status,
					valueAddedList = valueAddedList
			)
		}
	}
}
