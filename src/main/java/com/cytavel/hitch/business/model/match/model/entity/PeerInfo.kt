/*
 * Holds a peer status code, a title and description lines, defaulting to null, empty text and an
 * empty list.
 */
package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PeerInfo : Serializable {
    var peerStatus: Int? = null
    var title = ""
    var describeList: List<String> = emptyList()
}
