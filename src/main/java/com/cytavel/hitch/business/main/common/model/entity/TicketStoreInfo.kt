/*
 * Groups ticket banners with an optional more link into one Serializable model.
 */
package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable
import java.util.ArrayList

class TicketStoreInfo(
    var ticketInfos: ArrayList<BannerInfo> = arrayListOf(),
    var moreLink: String? = ""
) : Serializable
