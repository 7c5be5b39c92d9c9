/*
 * Wraps the list of results, which is empty rather than null by default.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import java.util.ArrayList

data class RegeoData(
    var reGeoCodesList: ArrayList<RegeoCode> = arrayListOf()
)
