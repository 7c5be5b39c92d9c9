/*
 * Pairs a count with a journey id, defaulting to zero and empty.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverTcpMissCallInfo(var count: Int = 0, var journeyId: String = "")
