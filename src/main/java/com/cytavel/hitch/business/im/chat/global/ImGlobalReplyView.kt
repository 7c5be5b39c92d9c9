/*
 * Shows an in-app banner for an incoming IM push and opens the chat screen when the banner is
 * tapped. init inflates the layout and keeps weak references to the context and views, so it must
 * run before initData. initData parses the JSON push and drops it unless it is an "im" message
 * with an unread msgId, then hands it to ImGlobalReplyHelper. The helper's first callback fills
 * the banner, vibrates and asks the mediator to show it. The second callback stores the chat data
 * that a later tap passes to HitchChatActivity.
 */
package com.cytavel.hitch.business.im.chat.global

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.im.helper.ImMessageTransformHelper
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.imbundle.ImData
import com.cytavel.imcallbundle.remind.ImVibratorManager
import com.cytavel.messagekit.engine.model.HLMessageModel
import com.cytavel.messagekit.manager.HLMessageColleague
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.lang.ref.WeakReference

class ImGlobalReplyView : HLMessageColleague() {
    companion object {
        /**
         * Serves two roles: it filters pushes by their businessId, and it is the key given to
         * mediator.show and mediator.dismiss.
         */
        const val BUSINESS_IM = "im"
    }

    /**
     * Weak references keep this colleague from holding the inflated views or the context alive.
     * Each access goes through get() and is skipped once the target is collected.
     */
    private var rootView: WeakReference<View>? = null
    private var contentLayout: WeakReference<LinearLayout>? = null
    private var quickReplyView: WeakReference<TextView>? = null
    private var contentView: WeakReference<TextView>? = null
    private var nameView: WeakReference<TextView>? = null
    private var anchorView: WeakReference<ImageView>? = null

    private var contextRef: WeakReference<Context>? = null

    /**
     * Stays an empty entity until the helper's second callback replaces it. A tap before then
     * opens the chat with this empty entity.
     */
    private var imData: HitchImDataEntity = HitchImDataEntity()

    override fun getView(): View? {
        return rootView?.get()
    }

    override fun init(context: Context?): HLMessageColleague {
        context?.let {
            contextRef = WeakReference(it)
            rootView = LayoutInflater.from(context).inflate(R.layout.hitch_view_im_global_reply, null)?.let { view -> WeakReference(view) }
            contentLayout = rootView?.get()?.findViewById<LinearLayout>(R.id.llMsgContent)?.let { view -> WeakReference(view) }
            quickReplyView = rootView?.get()?.findViewById<TextView>(R.id.tvQuickReply)?.let { view -> WeakReference(view) }
            contentView = rootView?.get()?.findViewById<TextView>(R.id.tvContent)?.let { view -> WeakReference(view) }
            nameView = rootView?.get()?.findViewById<TextView>(R.id.tvName)?.let { view -> WeakReference(view) }
            anchorView = rootView?.get()?.findViewById<ImageView>(R.id.ivAnchor)?.let { view -> WeakReference(view) }
            rootView?.get()?.setOnClickListener { onItemClicked(it) }
            // The it captured here is the init context, not the view. onSwipeTouch uses it for the
            // dp conversion.
            rootView?.get()?.setOnTouchListener { v, event -> onSwipeTouch(it, v, event) }
        }
        return this
    }

    override fun initData(data: String?): HLMessageColleague {
        data?.let {
            val messageModel = JsonWrapper.fromJson(data, HLMessageModel::class.java)
            messageModel?.let { model ->
                val businessId = model.through?.get("businessId")
                val msgId = model.through?.get("msgId")
                // For example, businessId "im" with msgId "" returns here without showing
                // anything.
                if (businessId != BUSINESS_IM || msgId.isNullOrEmpty()) {
                    return this
                }

                val localMsg = ImData.getMessageByMessageId(msgId)
                // Only a message found locally with localRead == 1 is skipped. A message not found
                // locally still goes on to the check.
                if (localMsg != null && localMsg.localRead == 1) {
                    return this
                }

                // The banner can only appear when the context is a LifecycleOwner, because the
                // check runs in that owner's lifecycleScope. Any other context silently shows
                // nothing.
                val lifecycleOwner = contextRef?.get() as? LifecycleOwner
                if (lifecycleOwner != null) {
                    ImGlobalReplyHelper.checkImGlobalReply(
                        lifecycleOwner.lifecycleScope,
                        msgId,
                        { message ->
                            nameView?.get()?.text = message.fromNickname
                            contentView?.get()?.text = ImMessageTransformHelper.toDisplayText(message)
                            anchorView?.get()?.let { iv ->
                                iv.loadAvatar(message.avatarUrl, message.avatarIndex)
                            }
                            contextRef?.get()?.let { ctx ->
                                ImVibratorManager.vibrateOnce(ctx)
                            }
                            // Called only after the text, avatar and vibration, so the banner is
                            // filled in before it is shown.
                            mediator.show(BUSINESS_IM)
                            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_IM_CLIENT_PUSH)
                        },
                        { chatData ->
                            chatData.sourceType = 5
                            imData = chatData
                        }
                    )
                }
            }
        }
        return this
    }

    private fun onItemClicked(view: View) {
        runNoQuickClick {
            contextRef?.get()?.let {
                HitchChatActivity.start(it, imData)
            }
            // Dismisses the banner after the chat screen is started, inside the same
            // runNoQuickClick block.
            mediator.dismiss(BUSINESS_IM)
        }
    }

    // Dismisses the reply banner once a move event lies more than 100dp above the view's bottom edge.
    private fun onSwipeTouch(context: Context, view: View, event: MotionEvent?): Boolean {
        // The y value is relative to the view's top, so a drag above the view gives a negative
        // value.
        val startY = event?.y ?: 0f
        val deltaDistance = DeviceUtil.dp2px(context, 100f)
        // For example, with height 300px and 100dp equal to 300px, a move at y = -10 gives 310 >
        // 300 and dismisses.
        if (event?.action == MotionEvent.ACTION_MOVE && (view.height - startY) > deltaDistance) {
            mediator.dismiss(BUSINESS_IM)
        }
        // Returns false so the touch is not consumed and the click listener can still fire.
        return false
    }
}
