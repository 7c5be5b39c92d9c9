/*
 * Binds activity push messages in a multi-type list. Common and old-message rows use layouts
 * chosen by resolveListStyle, and entries with an adUnitId load an ad container instead. Each
 * exposed message row is stamped with its exposure time and queued in pendingMessages. The queue
 * is uploaded in batches from a coroutine on the IO dispatcher, either when it fills or when the
 * owner calls onPageHide. Swipe-menu and row exposures are also reported as tracking events.
 */
package com.cytavel.userbundle.business.unreadmessage.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.expose.findExposeView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.userbundle.business.unreadmessage.layout.MessageSwipeMenuLayout
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.utils.DateUtil
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.MsgUploadExposeRequest
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.ActivityMsgService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserPushMsgAdapter constructor(
    val context: Context,
    data: MutableList<ActivityMsgInfo>?
) : BaseMultiItemQuickAdapter<ActivityMsgInfo, BaseViewHolder>(data) {

    /**
     * Item type codes; the base adapter picks the layout registered for each entry's item type.
     */
    private val TYPE_COMMON = 1
    private val TYPE_AD = 3
    private val TYPE_COMMON_OLD = 2

    /**
     * Holds exposed messages not yet uploaded; it is emptied each time a batch is sent.
     */
    private val pendingMessages = mutableListOf<ActivityMsgInfo>()
    /**
     * Created on the first upload and used as the scope for the upload coroutines.
     */
    private val coroutine by lazy { CoroutineSupport() }

    init {

        // The style is read only once, here, so a changed AB result affects only adapters created
        // afterwards.
        val listStyle = resolveListStyle(context)
        val isListV2Ui = listStyle == MessageListStyle.STYLE_V2
        val isListV3Ui = listStyle == MessageListStyle.STYLE_V3

        // STYLE_V2 maps to the _v2 layouts, STYLE_V3 to the _v3 layouts, and OLD to the common and
        // old_msg layouts; the ad layout is the same in every style.
        val acCommonListLayout =
            if (isListV2Ui) R.layout.user_push_msg_list_item_v2
            else if (isListV3Ui) R.layout.user_push_msg_list_item_v3
            else R.layout.user_push_msg_list_item_common

        val acOldMsgListLayout =
            if (isListV2Ui) R.layout.user_push_msg_list_item_old_msg_v2
            else if (isListV3Ui) R.layout.user_push_msg_list_item_old_msg_v3
            else R.layout.user_push_msg_list_item_old_msg

        addItemType(TYPE_COMMON, acCommonListLayout)
        addItemType(TYPE_COMMON_OLD, acOldMsgListLayout)
        addItemType(TYPE_AD, R.layout.user_push_msg_list_ad)
    }

    /**
     * Queues a message and flushes the queue when 4 are pending or when the pending count equals
     * data.size. For example, a list of 3 flushes on the third exposure, while a list of 10
     * flushes after the 4th and 8th exposures and leaves 2 until onPageHide. data.size also counts
     * ad rows, which are never queued, and a row exposed again is queued again.
     */
    private fun add(activityMsgInfo: ActivityMsgInfo?) {
        if (activityMsgInfo != null) {
            pendingMessages.add(activityMsgInfo)
            // 攒够 4 条或列表全部曝光后上报
            if (pendingMessages.size >= 4 || pendingMessages.size == data.size) {
                uploadMsgExpose()
            }
        }
    }

    fun uploadMsgExpose() {
        // Takes a snapshot and clears the queue before launching, so exposures that arrive during
        // the upload go into the next batch.
        val list: List<ActivityMsgInfo> = pendingMessages.toList()
        pendingMessages.clear()
        // An empty queue sends no request.
        if (list.isNotEmpty()) {
            coroutine.launch {
                uploadMsgExposeBlock(list)
            }
        }
    }

    /** Tells the backend which messages were seen; a failed upload is dropped. */
    private suspend fun uploadMsgExposeBlock(list: List<ActivityMsgInfo>) = withContext(Dispatchers.IO) {
        // The synchronous execute() runs on Dispatchers.IO through withContext, and its response
        // is not read.
        try {
            UserNetClient.createPlatformService(ActivityMsgService::class.java)
                .uploadActivityMsgExpose(MsgUploadExposeRequest(list)).execute()
        } catch (e: Exception) {
        }
    }

    /** A hidden page sends the exposures still queued. */
    fun onPageHide() {
        uploadMsgExpose()
    }

    override fun convert(helper: BaseViewHolder, item: ActivityMsgInfo) {
        // Only rows with an empty adUnitId are message rows; any non-empty adUnitId makes the row
        // an ad slot.
        if (TextUtils.isEmpty(item.adUnitId)) {

            helper.getView<TextView>(R.id.titleTv).text = item.title
            helper.getView<TextView>(R.id.contentTv).text = item.content
            helper.getView<TextView>(R.id.timeTv).text = DateUtil.formatTime(mContext, item.timestamp)
            helper.getView<TextView>(R.id.businessLineTv).text = EmptyUtils.nullToEmpty(item.signName)

            // Taps on the row and on the delete button reach the owner through the base adapter's
            // item child click callback.
            helper.addOnClickListener(R.id.llMessageItem)
            helper.addOnClickListener(R.id.tvMessageDelete)

            // Placeholder and error use the same colour, so an icon that failed to load looks like
            // one still loading.
            Glide.with(mContext).load(item.signIconUrl).placeholder(R.color.color_f5f5f5).error(R.color.color_f5f5f5).into(helper.getView<ImageView>(R.id.iconIv))

            // The detail entry is hidden when redirectUrl is empty.
            helper.getView<LinearLayout>(R.id.findDetailLl).visibility =
                if (TextUtils.isEmpty(item.redirectUrl)) View.GONE else View.VISIBLE

            try {
                // For any other root type, as? yields null and the swipe callbacks are skipped.
                val molt = helper.itemView as? MessageSwipeMenuLayout
                val b = item.msgId
                molt?.setDeleteExpose(object :MessageSwipeMenuLayout.ExposeSwipeMenu() {
                    override fun onExpose() {
                        reportDeleteExpose(b)
                    }
                })
                molt?.setLeftScrollExpose(object :MessageSwipeMenuLayout.ExposeSwipeMenu() {
                    override fun onExpose() {
                        reportLeftSlideExpose(b)
                    }
                })
            } catch (e: Exception) {
            }

            // actionTime is in whole seconds; for example, 1700000000123 ms becomes 1700000000. It
            // is set before queuing so that the upload carries the exposure time.
            helper.itemView.findExposeView()?.setExposeListener {
                item.actionTime = System.currentTimeMillis() / 1000
                add(item)
                val event = ExposeEvent("platform", "APP_消息中心页", "platform_app_msgcenter_im", "platform_app_msgcenter_im", 1)
                event.putBusinessInfo("msgid", item.msgId)
                event.putBusinessInfo("msgtab", "活动")
                ComplianceUbtHelper.trackEvent(event)
            }
        } else {
            // The ad loads on every bind; its container is shown only after a successful load and
            // is hidden when loading fails.
            helper.getView<HBContainerAdView>(R.id.push_message_ad_adv)?.apply {
                this.setAdUnitId(item.adUnitId)
                this.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        (helper.getView<LinearLayout>(R.id.push_message_ad_ll))?.visibility = View.VISIBLE
                    }

                    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                        super.onAdFailedToLoad(errorCode, message)
                        (helper.getView<LinearLayout>(R.id.push_message_ad_ll))?.visibility = View.GONE
                    }
                })
                //加载广告
                this.loadAd()
            }
        }
    }


    /**
     * Reported when the delete button of the swipe menu is exposed.
     */
    fun reportDeleteExpose(msgId: String?){
        val event = ExposeEvent("platform", "APP_消息中心页", "platform_message_deletion", "platform_message_deletion", 1)
        event.putBusinessInfo("msgid", msgId)
        ComplianceUbtHelper.trackEvent(event)
    }


    /**
     * A left swipe is logged as a click event carrying the message id.
     */
    fun reportLeftSlideExpose(msgId: String){
        val event = ClickButtonEvent("platform", "APP_消息中心页", "platform_left_sliding")
        event.putBusinessInfo("msgid", msgId)
        ComplianceUbtHelper.trackEvent(event)
    }


}
