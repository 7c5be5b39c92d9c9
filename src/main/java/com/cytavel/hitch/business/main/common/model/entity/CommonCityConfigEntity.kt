/*
 * Pairs a config key with a list of city codes, which code outside this class can only read.
 */
package com.cytavel.hitch.business.main.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class CommonCityConfigEntity{
    var key: String? = ""
    var cities: List<CityCodeEntity>? = null
        private set
}
