/*
 * Insurance text, link and subtitle, each defaulted so a no-argument instance still has values.
 */
package com.cytavel.express.repo.deliver.model

data class DeliverInsuranceInfoDto(
        //基础物损保险
        var insuranceText: String = "基础物损保险",
        var insuranceUrl: String = "https://m.rideapp.example/ebike-h5/latest/article.html?guid=a5d11c180b304a369138629fc3a3f175",
        var insuranceSubtitle: String = ""
)
