package com.cytavel.hitch.business.main.driver.model.entity

/**
 * The publish_params of the eco express publish page, opened from the hitch time picker: both
 * addresses and the ad source the page counts the publish under.
 */
data class TaxiPublishArg(
    var startAddr: EcoAddrInfo? = null,
    var endAddr: EcoAddrInfo? = null,
    var adSource: String = ""
)
