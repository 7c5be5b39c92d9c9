/*
 * Forwards a journey change to modifyJourney, passing modifyType as its decimal string form.
 */
package com.cytavel.hitch.business.im.chat.presenter

fun HitchChatPresenterImpl.confirmModify(newDate: String, modifySource: String, modifyType: Int, passengerCount: String?) {
    modifyJourney(
        newDate,
        modifySource,
        modifyType.toString(),
        passengerCount
    )
}
