package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel

class HitchCommonBannedRequest : HitchApiModel() {
    /**
     * Nullable, but starts at 1 unless a caller changes it.
     */
    var journeyType: Int? = 1

    /** Set per side by the caller; SignConverter fills it only when left empty. */
    var action: String? = null
}
