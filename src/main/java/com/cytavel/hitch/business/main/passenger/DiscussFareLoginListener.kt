/*
 * Resets the passenger fare-discussion state on account changes: login clears and reloads the
 * state, then queues a refresh until the manager is ready; logout nulls the live data and empties
 * both hash maps.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver

class DiscussFareLoginListener: LoginOrOutReceiver.OnLoginOrOutListener {
    override fun onLoginSuccess() {
        HitchPassengerDiscussFareManager.clearFareState()
        HitchPassengerDiscussFareManager.loadFareState()
        HitchPassengerDiscussFareManager.runWhenReady {
            HitchPassengerDiscussFareManager.refreshFare()
        }
    }

    override fun onLogoutSuccess() {
        HitchPassengerDiscussFareManager.discussFareLiveData.value = null
        HitchPassengerDiscussFareManager.hasSeeHashMap.clear()
        HitchPassengerDiscussFareManager.hasShowHashMap.clear()
    }
}
