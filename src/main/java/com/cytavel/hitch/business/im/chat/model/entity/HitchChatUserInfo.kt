/*
 * Chat user profile parsed with Jackson. Unknown JSON fields are skipped, and missing ones keep
 * their defaults of 0 or empty text.
 */
package com.cytavel.hitch.business.im.chat.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
public data class HitchChatUserInfo public constructor(
    public var avatarIndex: Int = 0,
    public var avatar: String = "",
    public var nickname: String = "",
    public var sex: String = ""
)
