/*
 * Wraps the returned announcements; the list defaults to empty but may still be null.
 */
package com.cytavel.library.announcement.model

data class AnnouncementResp(var list: List<AnnouncementModel>? = emptyList())
