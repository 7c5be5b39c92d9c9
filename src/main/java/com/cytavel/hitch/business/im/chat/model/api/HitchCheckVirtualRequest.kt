/*
 * Request model tagged with hitch.driver.checkVirtualNumber, carrying only paxJourneyGuid, which
 * is empty by default; unknown JSON fields are skipped.
 */
package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.driver.checkVirtualNumber")
class HitchCheckVirtualRequest : HitchApiModel() {
    var paxJourneyGuid = ""
}
