package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.details.model.api.DriverFeeReason

/**
 * Popup response with two titles and a list of fee reasons; reason has a private setter, so code
 * outside this class can only read it.
 */
class RemindPassengerConfirmPopupResponse {
    var mainTitle: String? = null

    var subTitle: String? = null
    var reason: List<DriverFeeReason>? = null
        private set
}
