package com.cytavel.hitch.business.model.passenger

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class GetImModifyTimeConfigResponse {
    var imModifyTimeConfig: ImModifyTimeConfig? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ImModifyTimeConfig {
        var mainTitle: String? = null
        var subTitle: String? = null
        var buttonSubTitle: String? = null
    }
}
