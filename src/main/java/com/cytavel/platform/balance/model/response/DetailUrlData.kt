/*
 * Holds a detail link along with its icon and title.
 */
package com.cytavel.platform.balance.model.response

class DetailUrlData {

    var detailUrl: String? = null

    /**icon图标*/
    var iconUrl: String? = null

    /**图标标题*/
    var title: String? = null
}
