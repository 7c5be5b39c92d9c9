/*
 * Mutable data holder for a filter's type, code and time window.
 */
package com.cytavel.hitch.business.model.match.model.api

data class Filters(var type: String = "", var code: Int = 0, var fromTime: String = "", var toTime: String = "")
