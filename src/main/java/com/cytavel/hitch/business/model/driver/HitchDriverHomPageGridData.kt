package com.cytavel.hitch.business.model.driver

/**
 * The driver home's grid: the DSL data it is drawn from.
 */
class HitchDriverHomPageGridData {
    var dslData: HashMap<String, Any>? = null
}
