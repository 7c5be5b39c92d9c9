/*
 * Request model holding an address type code and a FrequentAddress, labelled by its @ActionValue
 * string.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.FrequentAddress
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.common.addAddress")
class AddFrequentAddressRequest : HitchApiModel() {
    var addressType: Int = 0
    /**
     * Starts as a fresh FrequentAddress, so it is never null.
     */
    var address: FrequentAddress = FrequentAddress()
}
