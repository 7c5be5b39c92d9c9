/*
 * Holds all cities and open cities for Jackson, which skips unknown JSON fields; both lists start
 * empty.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.util.ArrayList

@JsonIgnoreProperties(ignoreUnknown = true)
class CityListResult(
        var cities: ArrayList<CityInfo>? = arrayListOf(),
        var openCities: ArrayList<CityInfo>? = arrayListOf()
)
