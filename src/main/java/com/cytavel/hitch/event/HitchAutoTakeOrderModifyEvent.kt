/*
 * Event with an optional auto-receive condition, null until a sender assigns it.
 */
package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition

class HitchAutoTakeOrderModifyEvent {
    var autoReceiveCondition: AutoReceiveCondition? = null
}
