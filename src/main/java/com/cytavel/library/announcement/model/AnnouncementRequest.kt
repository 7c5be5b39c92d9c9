/*
 * Request for the announcement notice list, carrying a notice type plus area and city codes.
 */
package com.cytavel.library.announcement.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value = "user.notice.announcementNoticeList")
class AnnouncementRequest : BaseApiModel() {

    var noticeType: Int = 0

    var adcode: String? = null

    var cityCode: String? = null

    /**
     * Both codes are read from the LocationManager singleton once, at construction, so later
     * location changes don't reach an instance that already exists.
     */
    init {
        adcode = LocationManager.getInstance().adCode2
        cityCode = LocationManager.getInstance().cityCode4
    }
}
