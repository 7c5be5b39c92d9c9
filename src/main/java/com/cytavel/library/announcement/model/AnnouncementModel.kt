/*
 * Holds one announcement's content, skip URL, id and type, with defaults so any field may be
 * omitted.
 */
package com.cytavel.library.announcement.model

import java.io.Serializable

data class AnnouncementModel(val content: String? = "",
                             var skipUrl: String? = "",
                             var id: Long = 0,
                             var type: Int = 0
) : Serializable
