/*
 * Holds one homepage grid entry; mainViewStyle sits outside the constructor, so data-class equals,
 * copy and toString ignore it.
 */
package com.cytavel.routerprotocol.service.homepage.model

data class HomeGridItem(
    var businessType: String? = null,
    var gridName: String? = null,
    var deepLink: String? = null,
    var bigImg: String = "",
    var guid: String = "",
    var littleImg: String = "",
    var configType: Int = 1,
    var businessClassify: Int = 0,
    var mainBusiness: Int = 0,) {
    var mainViewStyle: Boolean = false
}
