package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * An image banner put into the driver's match list: index is its wished position in the list, url
 * the page it opens, type the product it recommends.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverMatchImageBanner : Serializable {
    var image: String? = null
    var index: Int? = null
    var type: Int? = null
    var url: String? = null
}
