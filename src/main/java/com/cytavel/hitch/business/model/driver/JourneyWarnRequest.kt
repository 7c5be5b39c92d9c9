/*
 * Pair of nullable points for a journey's start and end, with no action tag or base class.
 */
package com.cytavel.hitch.business.model.driver

class JourneyWarnRequest {
    var endPoint: Point? = null
    var startPoint: Point? = null
}
