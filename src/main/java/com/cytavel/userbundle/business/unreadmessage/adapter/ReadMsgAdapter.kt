/*
 * Binds a sectioned list of ReadSection items, with headers handled by convertHead and rows by
 * convert. A row is either an NPS survey that hosts a template view, or a normal message card.
 * Survey rows can't be swiped, and both closing and submitting the survey go to
 * deleteClickListener. On a normal card, a tap goes to clickListener and the delete button goes to
 * deleteClickListener. The owner supplies both listeners through the two setters; while a listener
 * is null, its clicks do nothing. Swipe-menu and row exposures are sent as tracking events through
 * ComplianceUbtHelper.
 */
package com.cytavel.userbundle.business.unreadmessage.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.DrawableRequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.expose.findExposeView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.userbundle.business.unreadmessage.layout.MessageSwipeMenuLayout
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper
import com.cytavel.userbundle.utils.DateUtil
import com.rentatix.sinan.engine.OnTemplateEventListener

class ReadMsgAdapter constructor(layoutResId: Int, sectionHeadResId: Int, data: List<ReadSection>?) :
    BaseSectionQuickAdapter<ReadSection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    /**
     * Receives the survey close tap, the survey submit event and the swipe delete tap; it stays
     * null until setDeleteClickListener is called.
     */
    private var deleteClickListener: NoDoubleClickListen? = null

    /**
     * Receives taps on a normal message card.
     */
    private var clickListener: NoDoubleClickListen? = null

    override fun convert(helper: BaseViewHolder, item: ReadSection) {
        // The survey branch tolerates a null c, but the else branch dereferences it with !!, so
        // every non-survey section must carry messagesInfo.
        val c = item.messagesInfo

        //nps问卷消息体
        if (c?.templateView != null) {
            // Hides the survey container while it is rebuilt and hides the normal card, because a
            // recycled holder may still show the other kind of row.
            helper.setGone(R.id.nps_cl,false).setGone(R.id.ll_bg, false)
            // Survey rows can't be swiped open, so no delete menu appears for them.
            helper.getView<MessageSwipeMenuLayout>(R.id.swipe_menu_msml).setSwipeEnable(false)
            val view = c?.templateView

            Glide.with(mContext).load("https://static.example/nps_top_right_close.png").into(helper.getView<ImageView>(R.id.nps_close_icon_iv))

            // Closing the survey is handled as a delete of that message.
            helper.getView<ImageView>(R.id.nps_close_icon_iv).setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    deleteClickListener?.onMessageClick(c)
                }
            })

            (view?.getView()?.parent as? ViewGroup)?.removeAllViews()
            // Clears this row's container so that it holds only one survey view.
            helper.getView<LinearLayout>(R.id.nps_ll).removeAllViews()


            // The listener is registered again on each bind so that the callback refers to the
            // current message.
            view?.setOnTemplateEventListener(object : OnTemplateEventListener() {
                override fun onTemplateEvent(event: Map<String, Any>): Boolean {
                    // Only a "submit" event removes the survey through the delete listener; every
                    // event is still passed on to the default handling.
                    if (event["event"] as? String == "submit" && deleteClickListener != null) {
                        deleteClickListener?.onMessageClick(c)
                    }
                    return super.onTemplateEvent(event)
                }
            })

            helper.getView<LinearLayout>(R.id.nps_ll).addView(view?.getView())
            // The container is shown only after the survey view has been attached.
            helper.setGone(R.id.nps_cl,true)
        } else {
            // Reverses the survey setup, which is needed because holders are recycled between both
            // kinds of row.
            helper.setGone(R.id.nps_cl,false).setGone(R.id.ll_bg, true)
            helper.getView<MessageSwipeMenuLayout>(R.id.swipe_menu_msml).setSwipeEnable(true)
            // Drops any survey view this holder still holds from an earlier bind.
            helper.getView<LinearLayout>(R.id.nps_ll).removeAllViews()

            // Messages newer than the section's lastTimeStamp get color_ffffff and all others get
            // color_fbfbfb. For example, lastTimeStamp 1000 with createDate 1200 gives
            // color_ffffff; equal values count as old.
            if (item.lastTimeStamp < c!!.createDate)
                helper.setBackgroundColor(R.id.ll_bg, mContext.resources.getColor(R.color.color_ffffff))
            else
                helper.setBackgroundColor(R.id.ll_bg, mContext.resources.getColor(R.color.color_fbfbfb))

            // The detail hint is shown only when the message has a link URL.
            helper.setGone(R.id.tv_goto_detail, !TextUtils.isEmpty(c.msgLinkUrl))
            helper.setText(R.id.tv_title, c.typeName)
            val createDate = c.createDate
            helper.setText(R.id.tv_time, DateUtil.formatTime(mContext, createDate))
            helper.setText(R.id.tv_sub_title, c.msgTitle)
            helper.setText(R.id.tv_content, c.msgContent)
            helper.addOnClickListener(R.id.ll_bg)
            helper.addOnClickListener(R.id.tvDelete)

            // The icon is center-cropped and shows a colour placeholder while it loads.
            var builder: DrawableRequestBuilder<String> =
                Glide.with(mContext).load(c.iconUrl).transform(CenterCrop(mContext))
                    .placeholder(R.color.color_Gb).crossFade()
            builder.into(helper.getView<ImageView>(R.id.img_message))

            helper.getView<View>(R.id.ll_bg).setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    clickListener?.onMessageClick(c)
                }
            })

            helper.getView<View>(R.id.tvDelete).setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    deleteClickListener?.onMessageClick(c)
                }
            })
            // The swipe callbacks need the row root to be a MessageSwipeMenuLayout; any other root
            // type fails the cast inside try, and the callbacks are skipped.
            try {
                val molt = helper.itemView as MessageSwipeMenuLayout
                val b = c.msgId
                // Messages without a msgId get no-op callbacks, which replace any callbacks a
                // recycled holder kept from an earlier message.
                if (b != null) {
                    molt.setDeleteExpose(object :MessageSwipeMenuLayout.ExposeSwipeMenu() {
                        override fun onExpose() {
                            reportDeleteExpose(b)
                        }
                    })
                    molt.setLeftScrollExpose(object :MessageSwipeMenuLayout.ExposeSwipeMenu() {
                        override fun onExpose() {
                            reportLeftSlideExpose(b)
                        }
                    })
                } else {
                    molt.setDeleteExpose(object :MessageSwipeMenuLayout.ExposeSwipeMenu() {
                        override fun onExpose() {
                        }
                    })
                    molt.setLeftScrollExpose(object :MessageSwipeMenuLayout.ExposeSwipeMenu() {
                        override fun onExpose() {
                        }
                    })
                }
            }catch (e:Exception){}

            // Each exposure of a normal row is tracked with its msgId; survey rows register no
            // exposure listener here.
            helper.itemView.findExposeView()?.setExposeListener {
                val event = ExposeEvent("platform", "APP_消息中心页", "platform_app_msgcenter_im", "platform_app_msgcenter_im", 1)
                event.putBusinessInfo("msgid", item.messagesInfo?.msgId)
                ComplianceUbtHelper.trackEvent(event)
            }
        }
    }

    /**
     * Hides the top spacer for an isPreHead header and shows it otherwise, then writes the header
     * text.
     */
    override fun convertHead(helper: BaseViewHolder, item: ReadSection) {
        item.apply {
            if(this.isPreHead)
                helper.setGone(R.id.space_head,false)
            else
                helper.setGone(R.id.space_head,true)
            helper.setText(R.id.msg_header_tv, header)
        }
    }

    /**
     * Tracked when the delete button of the swipe menu is exposed.
     */
    fun reportDeleteExpose(msgId: String?){
        val event = ExposeEvent("platform", "APP_消息中心页", "platform_message_deletion", "platform_message_deletion", 1)
        event.putBusinessInfo("msgid", msgId)
        ComplianceUbtHelper.trackEvent(event)
    }


    /**
     * A left swipe is logged as a click event, unlike the delete exposure, which is logged as an
     * exposure event.
     */
    fun reportLeftSlideExpose(msgId: String){
        val event = ClickButtonEvent("platform", "APP_消息中心页", "platform_left_sliding")
        event.putBusinessInfo("msgid", msgId)
        ComplianceUbtHelper.trackEvent(event)
    }

    /**
     * One callback shape serves both the card tap and the delete actions.
     */
    interface NoDoubleClickListen{
        fun onMessageClick(messagesInfo: MessagesInfo?)
    }


    /**
     * Set this before the list binds; rows bound earlier read the field at click time, so they
     * pick up the new listener too.
     */
    fun setClickListener(noDoubleClickListener: NoDoubleClickListen?){
        this.clickListener = noDoubleClickListener
    }

    /**
     * Used by survey close, survey submit and swipe delete alike.
     */
    fun setDeleteClickListener(noDoubleDeleteClickListener: NoDoubleClickListen?){
        this.deleteClickListener = noDoubleDeleteClickListener
    }
}
