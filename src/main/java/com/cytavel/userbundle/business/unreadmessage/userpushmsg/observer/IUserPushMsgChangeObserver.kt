package com.cytavel.userbundle.business.unreadmessage.userpushmsg.observer

/** Told by UserPushMsgChangeObserversHolder when the activity messages change. */
interface IUserPushMsgChangeObserver {
    fun onUserPushMsgChange(type: Int)
}
