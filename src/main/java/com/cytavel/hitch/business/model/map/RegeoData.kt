/*
 * Holds the result list, which starts empty, so callers can iterate without a null check.
 */
package com.cytavel.hitch.business.model.map

import java.util.ArrayList

data class RegeoData(var reGeoCodesList: ArrayList<RegeoCode> = ArrayList())
