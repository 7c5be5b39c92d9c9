/*
 * Mutable holder of a title and tab items, both starting empty rather than null.
 */
package com.cytavel.hitch.business.model.details.model.entity

class HighwayFeeDescConfig {
    var mainTitle = ""
    var tabItems = listOf<TabItem>()
}
