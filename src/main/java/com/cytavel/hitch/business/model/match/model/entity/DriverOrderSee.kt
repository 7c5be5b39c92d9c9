/*
 * Pairs a guid with a journey id, both nullable and null by default.
 */
package com.cytavel.hitch.business.model.match.model.entity

data class DriverOrderSee (var guid: String? = null, var journeyId: String? = null)
