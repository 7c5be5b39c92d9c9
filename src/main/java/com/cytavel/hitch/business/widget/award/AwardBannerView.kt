/*
 * Shows a reward-task banner in one of two states. When not open, it shows a background image, and
 * a click on the whole banner opens an H5 task page. When in progress, it shows a title, a
 * countdown and a horizontal row of red packet items over a progress bar. setAwardData fills
 * everything in and stores the role, source and status values that the page-out tracking in
 * onWindowFocusChanged reads later. Clicks on claimable packets go to the callback set through
 * setRedpacketTake, and updateRedpacketInfo then marks that packet as status 2. The nested
 * decoration spreads the items across the screen width.
 */
package com.cytavel.hitch.business.widget.award

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.widget.award.adapter.AwardRedpacketAdapter
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.makeramen.roundedimageview.RoundedImageView

class AwardBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives awardId, adapter position and activityGuid when a claimable packet is clicked;
     * while null, claim clicks only log tracking.
     */
    private var callback: ((String, Int, String) -> Unit)? = null
    /**
     * Kept so the previous decoration can be removed before a new one is added; otherwise offsets
     * from repeated setAwardData calls would stack.
     */
    private var decoration: SpaceItemDecoration? = null
    /**
     * Until setAwardData runs, these stay "" and -1, and page-out tracking sends those defaults.
     */
    private var activityGuid = ""
    private var userType = ""
    private var sourceType = ""
    private var status = -1

    companion object {
        /**
         * Width in dp of one red packet item, which SpaceItemDecoration uses to compute gaps.
         */
        const val WIDTH_ITEM_REDPACKET = 35
        const val STATUS_DOING = 1 //进行中
        const val STATUS_NOT_OPEN = 0 //未开始
    }

    /**
     * Assigned in init to the same instance that is set on the RecyclerView.
     */
    private lateinit var adapter: AwardRedpacketAdapter

    init {
        View.inflate(context, R.layout.hitch_award_layout, this)
        findViewById<RecyclerView>(R.id.awardRv).apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = AwardRedpacketAdapter().also {
                // Qualified because inside apply, a bare adapter would refer to
                // RecyclerView.adapter.
                this@AwardBannerView.adapter = it
            }
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_AWARD)
        } else {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_AWARD_OUT,
                    "usertype" to userType,
                    "status" to status.toString(),
                    "source" to sourceType)
        }
    }

    /**
     * roleType 1 maps to userType "1" and anything else to "0"; source 0 maps to "1" and anything
     * else to "2". A status other than 0 or 1 leaves both layouts' visibility and click listeners
     * as they were, but the list and progress are still refreshed.
     */
    fun setAwardData(roleType: Int, data: AwardResult, source: Int, xMargin: Int) {
        this.userType = if (roleType == 1) "1" else "0"
        this.sourceType = if (source != 0) "2" else "1"
        this.status = data.status ?: -1
        activityGuid = data.response?.activityGuid ?: ""

        // One URL, built from role, stored phone and source, is shared by the banner click, the
        // description click and clicks on unfinished items.
        val h5Url = "${HitchH5Helper.getH5Url("multi-task")}".appendQueryParams(listOf(
                "roletype" to roleType.toString(),
                "phone" to DBAccessor.getInstance().userDBAccessor.phone,
                "source" to source.toString()))

        if (data.status == STATUS_NOT_OPEN) {
            findViewById<View>(R.id.notOpenLayout).makeVisible()
            findViewById<View>(R.id.doingLayout).makeGone()
            //背景
            data.response?.acceptTaskImageUrlV2?.let {
                Glide.with(context).load(it)
                        .listener(object : RequestListener<String, GlideDrawable> {
                            // Returning false lets Glide still place the image in awardBgIv;
                            // openTaskIv is shown only after a successful load.
                            override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                                findViewById<ImageView>(R.id.openTaskIv).makeVisible()
                                return false
                            }

                            override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean = false
                        })
                        .into(findViewById<RoundedImageView>(R.id.awardBgIv))
            }
            // Freezing the list blocks its scrolling and layout passes while the task is not open;
            // the DOING branch unfreezes it.
            findViewById<RecyclerView>(R.id.awardRv).isLayoutFrozen = true
            // The whole banner is clickable here; the DOING branch clears this listener, so only
            // doingDesLayout reacts there.
            findViewById<RelativeLayout>(R.id.rootAwardRl).setOnClickListener {
                HitchWebStarter.instance.startUrl(context, h5Url)

                val guid = data.response?.activityGuid ?: ""
                if (roleType == 1) {
                    if (source == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_TASK_PAX, "guid" to guid)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_TASK_PAX_DETAIL, "guid" to guid)
                    }
                } else {
                    if (source == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_TASK_DRI, "guid" to guid)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_TASK_DRI_DETAIL, "guid" to guid)
                    }
                }
            }
        } else if (data.status == STATUS_DOING) {
            findViewById<RecyclerView>(R.id.awardRv).isLayoutFrozen = false
            findViewById<View>(R.id.notOpenLayout).makeGone()
            findViewById<View>(R.id.doingLayout).makeVisible()
            findViewById<TextView>(R.id.doingTitleTv).text = data.response?.activityTitle

            // Values are milliseconds, since they are compared with MINUTE_IN_MILLIS and
            // currentTimeMillis. A positive remaining time is shown, or a fixed "under one minute"
            // string below 60 000. Otherwise the time until startTime is shown. For example, a
            // startTime 90 000 ms ahead is formatted as a duration.
            var timeRemaining = data.response?.timeRemaining ?: -1L
            val startTime = data.response?.startTime ?: -1L
            findViewById<TextView>(R.id.doingLeftTimeTv).makeVisible()
            if (timeRemaining > 0) {
                findViewById<TextView>(R.id.leftTimeTitleTv).text = getStringRes(R.string.hitch_remain_time)
                if (timeRemaining < DateUtils.MINUTE_IN_MILLIS) {
                    findViewById<TextView>(R.id.doingLeftTimeTv).text = getStringRes(R.string.hitch_task_left_one_minute)
                } else {
                    findViewById<TextView>(R.id.doingLeftTimeTv).text = timeRemaining.let { HitchDateUtils.formatDurationDhm(it) }
                }
            } else {
                findViewById<TextView>(R.id.leftTimeTitleTv).text = getStringRes(R.string.hitch_befor_start_time)
                // If startTime has passed or is missing (-1), the difference is not positive and
                // doingLeftTimeTv keeps whatever text it had before.
                timeRemaining = startTime - System.currentTimeMillis()
                if (timeRemaining > 0) {
                    findViewById<TextView>(R.id.doingLeftTimeTv).text = timeRemaining.let { HitchDateUtils.formatDurationDhm(it) }
                }
            }
            findViewById<RelativeLayout>(R.id.rootAwardRl).setOnClickListener(null)

            findViewById<FrameLayout>(R.id.doingDesLayout).setOnClickListener {
                HitchWebStarter.instance.startUrl(context, h5Url)

                val guid = data.response?.activityGuid ?: ""
                if (roleType == 1) {
                    if (source == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_JUMP_PAX, "guid" to guid)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_JUMP_PAX_DETAIL, "guid" to guid)
                    }
                } else {
                    if (source == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_JUMP_DRI, "guid" to guid)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_JUMP_DRI_DETAIL, "guid" to guid)
                    }
                }

            }
        }
        // Re-registered on every call, which replaces the previous listener. awardStatus 1 claims
        // through the callback, -1 opens the H5 page, and other values such as 2 do nothing but
        // tracking. The click is tracked in every case.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if (item?.awardStatus == 1) {//可领取
                callback?.invoke(item?.awardId ?: "", position, activityGuid)
            } else if(item?.awardStatus == -1){//未完成
                HitchWebStarter.instance.startUrl(context, h5Url)
            }
            val guid = data.response?.activityGuid ?: ""
            if (roleType == 1) {
                if (source == 0) {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_PAX, "guid" to guid)
                } else {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_PAX_DETAIL, "guid" to guid)
                }
            } else {
                if (source == 0) {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_DRI, "guid" to guid)
                } else {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_DRI_DETAIL, "guid" to guid)
                }
            }
        }
        //红包
        val count = data.awardNodeList.size
        // The progress scale has two steps per node. An even position means completedOrder sits
        // exactly on a node, and an odd one means it is past that node. With nodes at awardIndex
        // 3, 5, 8 and completedOrder 5: node 0 gives 3, node 1 gives 4, node 8 changes nothing, so
        // position 4 of a maximum of 6.
        var realPrecent = 0
        val completedOrder = data.response?.completedOrderNum ?: -1
        // A positive count starts at 1, between the start and the first node; 0 or a missing value
        // starts at 0.
        var position = if (completedOrder > 0) 1 else 0
        // Each matching node overwrites position, so the last match in list order decides it.
        data.awardNodeList.forEachIndexed { index, item ->
            val awardPosition = item.awardIndex ?: -1
            if (completedOrder > awardPosition) {
                position = (index + 1) * 2 + 1
            } else if (completedOrder == awardPosition) {
                position = (index + 1) * 2
            }

            // Forcing every item to -1 makes any click on a not-open task open the H5 page instead
            // of claiming.
            if (data.status == STATUS_NOT_OPEN) {
                item.awardStatus = -1
            }
        }
        realPrecent = 2 * count

        // Passes the step reached, the total steps (2 per node) and the raw completed count.
        findViewById<AwardProgressView>(R.id.awardProgressView).setProgress(position, realPrecent, completedOrder)
        if (decoration != null) {
            findViewById<RecyclerView>(R.id.awardRv).removeItemDecoration(decoration!!)
        }

        // Built with the new node count before the data is set, so offsets match the list being
        // shown.
        decoration = SpaceItemDecoration(context, xMargin, data.awardNodeList.size)
        findViewById<RecyclerView>(R.id.awardRv).addItemDecoration(decoration!!)
        adapter.setNewData(data.awardNodeList)
    }

    fun setRedpacketTake(callback: ((String, Int, String) -> Unit)?) {
        this.callback = callback
    }

    /**
     * Marks the item at index as status 2 and refreshes it in the adapter; when there is no item
     * at that index, nothing changes.
     */
    fun updateRedpacketInfo(index: Int) {
        val item = adapter.getItem(index)
        if (item != null) {
            item.awardStatus = 2
        }
        if (item != null) {
            adapter.setData(index, item, true)
        }
    }

    /**
     * Spreads the packets evenly across the screen width minus 15 dp and both side margins, and
     * gives the first item an extra 35 dp on its left.
     */
    class SpaceItemDecoration(var context: Context, var xMargin: Int, var redpacketCount: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val wm= context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val size = Point()
            wm.defaultDisplay.getSize(size)

            // Example at density 3 on a 1080 px screen with xMargin 30: totalSpace = 1080 − 45 −
            // 60 = 975. With 4 packets: 420 + 105 = 525, and spaceWidth = (975 − 525) / 4 = 112.
            // The first item's left offset is 217 and each later item's is 112. Integer division
            // drops any remainder.
            val totalSpace  = size.x - 15.dpToPxInt() - xMargin*2
            val totalRedpacket = WIDTH_ITEM_REDPACKET.dpToPxInt() * redpacketCount
            val spaceWidth = (totalSpace-(totalRedpacket + WIDTH_ITEM_REDPACKET.dpToPxInt())) / redpacketCount
            outRect.left = if (position == 0) spaceWidth + WIDTH_ITEM_REDPACKET.dpToPxInt() else spaceWidth
        }
    }
}
