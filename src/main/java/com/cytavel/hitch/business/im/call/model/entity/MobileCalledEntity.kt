/*
 * Holds a nullable hasCalled flag, which stays null until it is assigned.
 */
package com.cytavel.hitch.business.im.call.model.entity

class MobileCalledEntity {
    var hasCalled: Boolean? = null
}
