package com.cytavel.userbundle.business.unreadmessage.utils

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.unreadmessage.MessageService
import com.cytavel.userbundle.business.unreadmessage.model.api.FollowStateAction
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The hint above the message list that asks the user to follow the app's WeChat account: shown
 * while the user does not follow it and has not closed the hint.
 */
object MessageApiUtils {

    private const val FOLLOW_HINT_CLOSED = "msg_follow_hint_closed"

    private var followPageUrl: String? = null

    interface ApiListener {
        fun onSuccess()

        fun onFailed()
    }

    fun getFollowPageUrl(): String? = followPageUrl

    fun openPage(url: String?) {
        if (url.isNullOrEmpty()) return
        HelloRouter.navigate(Utils.getApp(), url)
    }

    fun closeFollowHint(context: Context?) {
        context ?: return
        SPHandle.getInstance(context).putBoolean(FOLLOW_HINT_CLOSED, true)
    }

    /** onSuccess when the hint is to be shown, onFailed otherwise or when the check fails. */
    fun checkFollowState(context: Context?, listener: ApiListener) {
        if (context == null || SPHandle.getInstance(context).getBoolean(FOLLOW_HINT_CLOSED, false)) {
            listener.onFailed()
            return
        }
        UserNetClient.createPlatformService(MessageService::class.java).queryFollowState(FollowStateAction())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val state = it.data
                if (it.isSuccess && state != null && !state.followed && !state.followPageUrl.isNullOrEmpty()) {
                    followPageUrl = state.followPageUrl
                    listener.onSuccess()
                } else {
                    listener.onFailed()
                }
            }, { listener.onFailed() })
    }
}
