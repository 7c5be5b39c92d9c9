/*
 * A serializable Jackson model with one optional TrackParams. Unknown JSON fields are ignored.
 */
package com.cytavel.hitch.business.model.platform

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FreeCommissionUbtParams: Serializable {

    var trackParam: TrackParams? = null

}
