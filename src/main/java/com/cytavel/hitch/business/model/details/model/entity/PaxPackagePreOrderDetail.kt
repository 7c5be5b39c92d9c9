/*
 * Groups a package pre-order's order, passenger user and price; each stays null until set or
 * decoded from JSON.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PaxPackagePreOrderDetail : Serializable {
    var order: PackageOrder? = null
    var paxUser: PackagePaxUser? = null
    var price: PackagePrice? = null
}
