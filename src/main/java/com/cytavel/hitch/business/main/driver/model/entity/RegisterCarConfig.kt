package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * The registration grey config; app holds the version of the certification flow the app is to use.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RegisterCarConfig(
    var app: String? = null
) : Serializable {
    companion object {
        /** The version code in app, or null when there is none or it is not a number. */
        fun convert2Code(app: String?): Int? = app?.trim()?.toIntOrNull()
    }
}
