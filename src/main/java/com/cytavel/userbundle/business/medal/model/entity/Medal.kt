package com.cytavel.userbundle.business.medal.model.entity

/**
 * One medal as the medal list and detail answers give it. status 1 means the user holds it; then
 * medalRank is the order in which the user got it and medalDate (epoch ms) when. process is the
 * progress towards it, a fraction from 0 to 1; medalType 0 is a medal that can't be worked for
 * from the app, and androidActionUrl is the page that tells how to get it.
 */
data class Medal(
    var medalId: String? = null,
    var medalName: String? = null,
    var medalIcon: String? = null,
    var medalDesc: String? = null,
    var status: Int = 0,
    var medalRank: Int = 0,
    var medalDate: String? = null,
    var process: Float = 0f,
    var medalType: Int = 0,
    var androidActionUrl: String? = null
)
