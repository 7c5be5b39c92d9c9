package com.cytavel.userbundle.business.login.loginpopup

/**
 * A half-screen login that LoginPopupActivity picks for this user (device, cached account or
 * one-tap) and shows; closing it finishes the activity.
 */
interface LoginBasePopup {
    fun show()
}
