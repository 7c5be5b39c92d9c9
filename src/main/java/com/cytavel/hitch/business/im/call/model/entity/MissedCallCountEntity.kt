package com.cytavel.hitch.business.im.call.model.entity

/**
 * How many calls on a journey went unanswered; null until set.
 */
class MissedCallCountEntity {
    var count: Int? = null
}
