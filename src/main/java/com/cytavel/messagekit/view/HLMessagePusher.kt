package com.cytavel.messagekit.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.messagekit.engine.model.HLMessageModel
import com.cytavel.messagekit.manager.HLMessageConcreteMediator
import com.cytavel.messagekit.manager.HLMessageShowListener
import com.cytavel.messagekit.utils.MessageUbt
import com.cytavel.messagekit.utils.parseColorOrDefault
import com.cytavel.messagekit.utils.parseIntOrZero
import com.cytavel.router.HelloRouter
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager
import java.lang.ref.WeakReference

/**
 * In-app messages for subscribed pages. A page subscribes with its page URL while it is in the
 * foreground (receiveMessage / receiveMessageTCP) and drops out with unregisterReceiver or cancel.
 * Messages come over the long connection (the socket kit's TCP notify broadcast, whose body is an
 * HLMessageModel naming its target pages) or are handed in by a web page (showWebViewMessage).
 * A message whose through.businessId has a colleague on HLMessageConcreteMediator goes to that
 * colleague; any other message shows as a banner at the top of the page.
 */
class HLMessagePusher private constructor() {

    companion object {
        /** How long a banner stays on the page. */
        const val SHOW_DURATION_MS = 5_000L

        private val INSTANCE by lazy { HLMessagePusher() }

        @JvmStatic
        fun getInstance(): HLMessagePusher = INSTANCE
    }

    private class Subscription(activity: Activity, val tcp: Boolean, val web: Boolean) {
        val activityRef = WeakReference(activity)
    }

    private val subscriptions = LinkedHashMap<String, Subscription>()
    private val showListeners = HashMap<String, HLMessageShowListener>()
    private val handler = Handler(Looper.getMainLooper())
    private val gson = Gson()
    private var receiverContext: WeakReference<Context>? = null
    private var lastActivity: WeakReference<Activity>? = null

    /** Subscribes a page to messages from every channel. */
    fun receiveMessage(activity: Activity?, pageUrl: String?) {
        subscribe(activity, pageUrl, tcp = true, web = true, listener = null)
    }

    fun receiveMessage(fragment: Fragment?, pageUrl: String?) {
        receiveMessage(fragment?.activity, pageUrl)
    }

    /** Subscribes a page to messages over the long connection only. */
    fun receiveMessageTCP(activity: Activity?, pageUrl: String?) {
        subscribe(activity, pageUrl, tcp = true, web = false, listener = null)
    }

    fun receiveWebViewMessageTCP(activity: Activity?, pageUrl: String?, listener: HLMessageShowListener?) {
        subscribe(activity, pageUrl, tcp = true, web = false, listener = listener)
    }

    fun receiveWebViewMessage(activity: Activity?, pageUrl: String?, listener: HLMessageShowListener?) {
        subscribe(activity, pageUrl, tcp = true, web = true, listener = listener)
    }

    /**
     * Subscribes a page to messages that are handed in rather than pushed, and shows [message]
     * at once when one is given.
     */
    fun showWebViewMessage(
        activity: Activity?,
        pageUrl: String?,
        message: HLMessageModel?,
        listener: HLMessageShowListener?
    ) {
        subscribe(activity, pageUrl, tcp = false, web = true, listener = listener)
        if (activity != null && !TextUtils.isEmpty(pageUrl) && message != null) {
            show(activity, pageUrl!!, message, gson.toJson(message))
        }
    }

    /** Drops one page's subscription. */
    fun cancel(pageUrl: String?) {
        if (pageUrl == null) return
        subscriptions.remove(pageUrl)
        showListeners.remove(pageUrl)
        if (subscriptions.values.none { it.activityRef.get() === lastActivity?.get() }) lastActivity = null
    }

    /** Drops every subscription of the activity (or the activity of a fragment's context). */
    fun unregisterReceiver(context: Context?) {
        val iterator = subscriptions.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val activity = entry.value.activityRef.get()
            if (activity == null || activity === context) {
                iterator.remove()
                showListeners.remove(entry.key)
            }
        }
        if (subscriptions.values.none { it.activityRef.get() === lastActivity?.get() }) lastActivity = null
    }

    fun unregisterListener() {
        showListeners.clear()
    }

    /**
     * Listens once, for the whole app, to the socket kit's TCP notify broadcasts.
     */
    fun setupGlobalTCPMessageReceiver(context: Context?) {
        val appContext = context?.applicationContext ?: return
        if (receiverContext?.get() === appContext) return
        val receiver = object : BaseReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action != BroadcastUtils.ACTION_TCP_NOTIFY) return
                onTcpMessage(intent.getStringExtra(SocketChannelManager.EXTRA_NOTIFY_BODY))
            }
        }
        receiverContext = WeakReference(appContext)
        BroadcastUtils.registerReceiver(appContext, receiver)
    }

    /**
     * Shows a long-connection message on each live page it names that takes TCP messages, or
     * hands it to the colleague of its business. A body that is not a message is ignored.
     */
    fun onTcpMessage(body: String?) {
        if (body.isNullOrEmpty()) return
        val model = try {
            gson.fromJson(body, HLMessageModel::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        val business = model.through?.get("businessId")
        val mediator = HLMessageConcreteMediator.getInstance()
        if (mediator.isRegistered(business)) {
            lastActivity?.get()?.takeIf { !it.isFinishing }?.let { activity ->
                handler.post { mediator.dispatch(activity, business, body) }
            }
            return
        }
        val pages = model.pages ?: return
        for (pageUrl in pages) {
            val subscription = subscriptions[pageUrl] ?: continue
            if (!subscription.tcp) continue
            val activity = subscription.activityRef.get() ?: continue
            handler.post { show(activity, pageUrl, model, body) }
        }
    }

    private fun subscribe(
        activity: Activity?,
        pageUrl: String?,
        tcp: Boolean,
        web: Boolean,
        listener: HLMessageShowListener?
    ) {
        if (activity == null || TextUtils.isEmpty(pageUrl)) return
        subscriptions[pageUrl!!] = Subscription(activity, tcp, web)
        lastActivity = WeakReference(activity)
        if (listener != null) {
            showListeners[pageUrl] = listener
        }
    }

    private fun show(activity: Activity, pageUrl: String, model: HLMessageModel, body: String) {
        if (activity.isFinishing) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val banner = createBanner(activity, pageUrl, model)
        content.addView(
            banner,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP
            )
        )
        handler.postDelayed({ (banner.parent as? ViewGroup)?.removeView(banner) }, SHOW_DURATION_MS)
        MessageUbt.reportExpose(pageUrl, model)
        showListeners[pageUrl]?.onShow(pageUrl, model.msgId)
    }

    private fun createBanner(activity: Activity, pageUrl: String, model: HLMessageModel): View {
        val style = model.pushStyle
        val banner = TextView(activity)
        banner.tag = model.msgId
        banner.text = listOfNotNull(model.title, model.content).joinToString("\n")
        banner.setTextColor(style?.titleColor.parseColorOrDefault("#333333"))
        banner.setBackgroundColor(style?.baseMap.parseColorOrDefault("#FFFFFF"))
        style?.contentFontSize.parseIntOrZero().takeIf { it > 0 }?.let {
            banner.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat())
        }
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        banner.setPadding(padding, padding, padding, padding)
        banner.setOnClickListener {
            MessageUbt.reportClick(pageUrl, model)
            if (!model.linkTo.isNullOrEmpty()) {
                HelloRouter.navigate(activity, model.linkTo)
            }
            (banner.parent as? ViewGroup)?.removeView(banner)
        }
        return banner
    }
}
