/*
 * Holds auto-receive popup flags, a receive count and an optional condition, which default to
 * false, zero and null.
 */
package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition

class HitchAutoTakeOrderPopEvent {
    var popEnabled: Boolean = false
    var popShown: Boolean = false
    var autoReceiveCount: Int = 0
    var condition: AutoReceiveCondition? = null
}
