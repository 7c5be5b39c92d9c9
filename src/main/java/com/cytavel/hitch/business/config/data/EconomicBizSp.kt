/*
 * Declares the economic city strings as nullable properties, each bound through @SpKey on both
 * getter and setter to one stored key.
 */
package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey

interface EconomicBizSp {
    /**
     * Getter and setter must name the same key so that a value written through the property reads
     * back through it; changing only one side would split them.
     */
    @get:SpKey(key = "key_economic_city_result")
    @set:SpKey(key = "key_economic_city_result")
    var economicCityResult: String?

    @get:SpKey(key = "key_economic_city_time_result")
    @set:SpKey(key = "key_economic_city_time_result")
    var economicCityTimeResult: String?

    @get:SpKey(key = "key_economic_city_grey_version")
    @set:SpKey(key = "key_economic_city_grey_version")
    var economicCityGreyVersion: String?

    @get:SpKey(key = "key_eco_register_config_result_hitch")
    @set:SpKey(key = "key_eco_register_config_result_hitch")
    var ecoRegisterConfigResult: String?

    @get:SpKey(key = "key_context_aware_fusion_gray")
    @set:SpKey(key = "key_context_aware_fusion_gray")
    var contextAwareFusionGray: String?
}
