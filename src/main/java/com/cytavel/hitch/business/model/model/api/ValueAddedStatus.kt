/*
 * Pair of nullable Ints, serviceType and status, both null when left out of the constructor.
 */
package com.cytavel.hitch.business.model.model.api

class ValueAddedStatus(
    var serviceType: Int? = null,
    var status: Int? = null
)
