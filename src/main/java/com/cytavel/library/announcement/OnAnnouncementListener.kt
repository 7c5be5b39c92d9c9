package com.cytavel.library.announcement

import com.cytavel.library.announcement.model.AnnouncementModel

/** Told which announcement the bar shows now, or that there is none. */
interface OnAnnouncementListener {
    fun onEmpty()

    fun onShow(announcementModel: AnnouncementModel)
}
