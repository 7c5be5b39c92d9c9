/*
 * Mutable holder for a missed call's time and number, both starting null.
 */
package com.cytavel.hitch.business.im.call.model.entity

class MissedCallEntity {
    var callTime: String? = null

    /**
     * 被叫X号码
     */
    var xNo: String? = null
}
