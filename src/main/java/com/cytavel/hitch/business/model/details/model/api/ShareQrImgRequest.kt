/*
 * Request model that names a journey by type and GUID. Jackson skips unknown JSON properties when
 * reading it.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.auxiliary.orderShare.qrCodeImg")
@JsonIgnoreProperties(ignoreUnknown = true)
class ShareQrImgRequest : HitchApiModel() {
    /**
     * Defaults to 0 and the GUID to empty if the caller never assigns them.
     */
    var journeyType = 0
    var journeyGuid = ""
}
