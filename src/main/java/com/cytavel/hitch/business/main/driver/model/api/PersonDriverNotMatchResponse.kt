/*
 * Response model pairing a popup type string with optional PersonDriverNotMatchInfo content;
 * unknown JSON properties are ignored.
 */
package com.cytavel.hitch.business.main.driver.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PersonDriverNotMatchResponse(
    var popupType: String? = "",
    var popupInfo: PersonDriverNotMatchInfo? = null) {

}
