/*
 * Carries a single match head count, which starts at zero.
 */
package com.cytavel.hitch.event

class HitchDriverHomeOrderMatchHeadEvent {

    var matchHeadCount: Int = 0
}
