/*
 * Holds nullable peer status, scene and dialog info; Jackson ignores unknown JSON fields.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverAfterPeerResponse {
    var peerStatus: Int? = null
    var peerDialogInfo: HitchPeerInfo? = null
    var scene: Int? = null
}
