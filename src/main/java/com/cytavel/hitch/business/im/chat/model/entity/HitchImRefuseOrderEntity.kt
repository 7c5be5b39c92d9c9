/*
 * Wraps one nullable Boolean flag, which stays null until assigned.
 */
package com.cytavel.hitch.business.im.chat.model.entity

class HitchImRefuseOrderEntity {
    var succed : Boolean ?= null
}
