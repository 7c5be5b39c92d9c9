/*
 * A serializable holder for an optional string-to-string businessInfo map. Unknown JSON fields are
 * skipped.
 */
package com.cytavel.hitch.business.model.platform

import java.io.Serializable
import java.util.HashMap

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TrackParams : Serializable{

    var businessInfo: HashMap<String, String>? = null

}
