package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.ActivityMsgRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.DeleteActivityMsgClickRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.MsgUploadClickExposeRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgData
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.ActivityMsgService
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the activity tab page by page, from the last shown message on. The first page is cached
 * under the view's cache key and shown at once on the next visit.
 */
internal class UserPushMsgPresenterImpl(context: Context, private val view: UserPushMsgPresenter.View) :
    AbstractPresenter(context, view), UserPushMsgPresenter {

    private var lastMsgId = ""

    private var started = false

    private val service: ActivityMsgService
        get() = UserNetClient.createPlatformService(ActivityMsgService::class.java)

    override fun onResume() {
        super.onResume()
        if (started) return
        started = true
        val cached = SPHandle.getInstance(context).getObject(view.getCacheKey(), ActivityMsgData::class.java)?.msg
        if (cached.isNullOrEmpty()) view.setLoadingVisible(true) else view.refreshView(cached, false)
        refresh()
    }

    override fun loadWithBundle(bundle: Bundle) = refresh()

    override fun refresh() = load(false)

    override fun loadMore() = load(true)

    private fun load(isLoadMore: Boolean) {
        service.getActivityMsgListObservable(ActivityMsgRequest(if (isLoadMore) lastMsgId else ""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onLoaded(it, isLoadMore) }, { onLoadFailed(isLoadMore, null) })
    }

    private fun onLoaded(response: HiResponse<ActivityMsgData>, isLoadMore: Boolean) {
        if (isDestroy) return
        val data = response.data
        if (!response.isSuccess || data == null) {
            onLoadFailed(isLoadMore, response.msg)
            return
        }
        view.setLoadingVisible(false)
        val messages = data.msg.orEmpty()
        if (!isLoadMore) SPHandle.getInstance(context).putString(view.getCacheKey(), JsonUtils.toJson(data))
        messages.lastOrNull()?.let { lastMsgId = it.msgId }
        view.refreshView(messages, isLoadMore)
    }

    private fun onLoadFailed(isLoadMore: Boolean, msg: String?) {
        if (isDestroy) return
        view.setLoadingVisible(false)
        // An empty page only finishes the refresh header and keeps the rows shown.
        if (isLoadMore) view.finishLoadMore() else view.refreshView(emptyList(), false)
        view.showError(if (TextUtils.isEmpty(msg)) getString(R.string.user_msg_load_failed) else msg)
    }

    override fun deleteMessage(list: List<ActivityMsgInfo>?, position: Int) {
        val msgId = list?.getOrNull(position)?.msgId ?: return
        coroutine.launch {
            val ok = withContext(Dispatchers.IO) {
                try {
                    service.deleteActivityMsgClick(DeleteActivityMsgClickRequest(msgId)).execute().body()?.isSuccess == true
                } catch (e: Exception) {
                    false
                }
            }
            if (isDestroy) return@launch
            if (ok) {
                removeFromCache(msgId)
                view.removeItem(position)
            } else {
                view.showError(getString(R.string.user_msg_delete_failed))
            }
        }
    }

    private fun removeFromCache(msgId: String) {
        val sp = SPHandle.getInstance(context)
        val cached = sp.getObject(view.getCacheKey(), ActivityMsgData::class.java) ?: return
        cached.msg = cached.msg?.filter { it.msgId != msgId }?.toMutableList()
        sp.putString(view.getCacheKey(), JsonUtils.toJson(cached))
    }

    /** Reports the click, then opens the message's page when it has one. */
    override fun openMessage(list: List<ActivityMsgInfo>?, position: Int) {
        val info = list?.getOrNull(position) ?: return
        info.actionTime = System.currentTimeMillis() / 1000
        coroutine.launch(Dispatchers.IO) {
            try {
                service.uploadActivityMsgClickExpose(MsgUploadClickExposeRequest(listOf(info))).execute()
            } catch (e: Exception) {
            }
        }
        if (!TextUtils.isEmpty(info.redirectUrl)) HelloRouter.navigate(context, info.redirectUrl)
    }

    /** Nothing is held back here on hide; the adapter sends the exposures it queued. */
    override fun onHide() {
    }
}
