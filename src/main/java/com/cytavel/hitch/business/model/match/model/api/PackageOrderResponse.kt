/*
 * Top-level response holding driver info and the package list, both null when absent from the
 * JSON.
 */
package com.cytavel.hitch.business.model.match.model.api

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PackageOrderResponse : Serializable {
    var driver: PackageDriverInfo? = null
    var packages: List<PackageOrderInfo>? = null
}
