/*
 * Holds a nickname and an avatar index, both null until set.
 */
package com.cytavel.hitch.business.im.chat.model.entity

class HitchImNicknameEntity {
    var avatarIndex : Int?= null
    var nickname : String ?= null
}
