/*
 * Mutable city record of a code and a name, both defaulting to empty strings.
 */
package com.cytavel.hitch.business.express.cancel.model

class ExpressMPassCurrentCity (var cityCode: String = "", var cityName: String = "")
