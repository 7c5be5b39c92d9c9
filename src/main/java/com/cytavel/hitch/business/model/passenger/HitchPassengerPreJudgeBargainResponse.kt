/*
 * Result of the bargain pre-check; canBargain defaults to null, not false.
 */
package com.cytavel.hitch.business.model.passenger

import java.io.Serializable

class HitchPassengerPreJudgeBargainResponse : Serializable {
    // 是否可以谈判
    var canBargain: Boolean? = null
}
