/*
 * Carries the insurance label, link and subtitle text; each has a non-null default when unset.
 */
package com.cytavel.vehicle.configdata.model.entity

data class DeliverInsuranceInfoDto(
    var insuranceText: String = "基础物损保险",
    var insuranceUrl: String = "https://m.company.example/ebike-h5/latest/article.html?guid=a5d11c180b304a369138629fc3a3f175",
    var insuranceSubtitle: String = ""
)
