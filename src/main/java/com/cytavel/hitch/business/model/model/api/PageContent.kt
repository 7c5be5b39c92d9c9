/*
 * Plain holder of dialog, popup and share fields, with no action tag or JSON annotation. Every
 * String starts null, both flags start false and shareEntry starts at 0.
 */
package com.cytavel.hitch.business.model.model.api

class PageContent {

    var dialog2TitleTextEnd: String? = null

    var dialog2TitleTextMiddle: String? = null

    var dialog2TitleTextPre: String? = null

    var popImg: String? = null

    var popSwitch = false

    var shareDesc: String? = null

    var shareEntry = 0L

    var shareThumb: String? = null

    var shareTitle: String? = null

    var shareUrl: String? = null

    var combineBikePop = false

    var combineBikePopImg: String? = null

}
