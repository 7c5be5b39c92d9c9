/*
 * Shows guide messages as a scrolling marquee card and opens a message's link when it is tapped.
 * onDataRefresh turns the raw module data into the message list, sets the item count to 0 or 1 and
 * calls show(). onBindViewHolder then feeds that list to the marquee, whose click and show
 * callbacks index back into the same list. The marquee view is kept from the last bind so that
 * refresh and destroy can release it, and fromPage, read in onCreate, goes into every tracking
 * call.
 */
package com.cytavel.platform.balance.card

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.utils.AllPayLogger
import com.cytavel.allpay.utils.SizeUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.platform.balance.model.response.GuideMessage
import com.cytavel.platform.balance.ubt.BalanceMainUbtTrack
import com.cytavel.platform.balance.view.MarqueeView

class GuideNoticeCard : SimpleCard() {

    /**
     * Item count reported to the adapter: 1 when at least one usable message exists, otherwise 0;
     * only onDataRefresh sets it.
     */
    private var count = 0
    private var marqueeTv: MarqueeView? = null
    /**
     * Holds only entries with a non-empty message; it is null when the data is missing, is not a
     * map or fails to parse.
     */
    private var guideMsgList: List<GuideMessage>? = null

    private var fromPage: String? = null

    override fun getItemCount(): Int {
        return count
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        marqueeTv = holder.itemView.findViewById(R.id.notice_marquee_tv)
        val noticeIv = holder.itemView.findViewById<ImageView>(R.id.notice_link_iv)
        // If the list is empty, the marquee is stopped and the row is hidden rather than showing a
        // blank bar.
        if (guideMsgList.isNullOrEmpty()) {
            marqueeTv?.release()
            holder.itemView.visibility = View.GONE
            return
        }
        holder.itemView.visibility = View.VISIBLE

        // The positions in messages match guideMsgList, so the index passed to onItemClick and
        // onItemShow can be used directly on guideMsgList.
        val messages = guideMsgList?.map { it.message }
        marqueeTv?.setDataAndScroll(messages, object : MarqueeView.MarqueeViewListener {
            override fun onItemClick(index: Int) {
                AllPayLogger.logBoxed("MarqueeView click index =$index")
                // Bounds check: with 3 messages, only indices 0 to 2 get past this line.
                if (index < (guideMsgList?.size ?: 0) && index >= 0) {
                    val guideMessage = guideMsgList?.get(index)
                    guideMessage?.let {
                        // Only messages with a URL react to taps. The tracking call sits outside
                        // the context check, so it still runs when context is null.
                        if (!it.messageUrl.isNullOrEmpty()) {
                            context?.let { ctx ->
                                val routeCallback = InitDataHolder.config?.routeCallback
                                routeCallback?.openUrl(ctx, it.messageUrl!!)
                            }
                            BalanceMainUbtTrack.noticeCardClick(fromPage, guideMsgList!!, it, index)

                        }
                    }
                }
            }

            override fun onItemShow(index: Int) {
                AllPayLogger.logBoxed("MarqueeView show index =$index")
                if (index < (guideMsgList?.size ?: 0) && index >= 0) {
                    val messageUrl = guideMsgList?.get(index)?.messageUrl
                    // The link icon follows the message now shown: it is visible only when that
                    // message has a URL.
                    val visibility = if (!messageUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
                    noticeIv.visibility = visibility
                }
            }

        })

    }

    override fun onCreate() {
        super.onCreate()
        // Becomes null if the extra is missing or is not a String.
        fromPage = getExtra("fromPage") as? String
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(context, R.layout.pb_card_notice, null)
        context?.let {
            val contentLayer = view.findViewById<View>(R.id.contentLayer)
            // The cast assumes contentLayer sits inside a RelativeLayout in pb_card_notice.
            val params = contentLayer.layoutParams as RelativeLayout.LayoutParams
            // Both margins are scaled from design-width units, giving 24 on the left and right and
            // 16 at the bottom. No margins are set when context is null.
            val px24 = SizeUtil.scaleToDesignWidth(it, 24)
            val px16 = SizeUtil.scaleToDesignWidth(it, 16)
            params.setMargins(px24, 0, px24, px16)
            contentLayer.layoutParams = params
        }
        return SimpleViewHolder(view)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        val cardMap = moduleData as? Map<String, Any>
        guideMsgList =
            cardMap?.get("guideMessages")?.let { guideMessages ->
                try {
                    // Converts the untyped map or list to JSON and back to get typed GuideMessage
                    // objects. A parse exception leaves the list null, which is then handled like
                    // an empty list.
                    gs.fromJson<List<GuideMessage>>(
                        gs.toJson(guideMessages),
                        object : TypeToken<List<GuideMessage>>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }?.filter { !it.message.isNullOrEmpty() }
        if (guideMsgList.isNullOrEmpty()) {
            count = 0
            // Stops the marquee left from an earlier bind once there is nothing to scroll.
            marqueeTv?.release()
        } else {
            count = 1
        }
        // Called after count is updated, so the card's visibility matches the new data.
        show()
    }

    override fun onDestroy() {
        super.onDestroy()
        marqueeTv?.release()
        // Clearing the reference stops later refreshes from touching a view that has been
        // released.
        marqueeTv = null
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        guideMsgList?.let {
            BalanceMainUbtTrack.noticeCardExpose(fromPage, it)
        }

    }

}
