/*
 * Renders surprise task rows. convert sets the icon, title and award text, then styles the status
 * button by taskProgress. States 0, 1 and 2 register the button as a child click for the adapter's
 * item-child click listener, while state 3 does not. States 1 and 2 also show a countdown tip
 * built by formatExpireTime from a deadline in epoch milliseconds. formatExpireTime compares that
 * deadline with the current clock and reads mContext for its color, so it needs the adapter's
 * context.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadImage
import com.cytavel.publicbundle.utils.DateTimeUtils
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.utils.hide
import com.cytavel.userbundle.utils.show

class VipSurpriseTasksAdapter :
    BaseQuickAdapter<SurpriseTasksEntity, BaseViewHolder>(R.layout.vip_recycler_item_surprise_tasks) {

    override fun convert(helper: BaseViewHolder, item: SurpriseTasksEntity) {
        val view: View = helper.itemView
        item.taskIcon?.let { icon ->
            view.findViewById<ImageView>(R.id.missionIv)
                .loadImage(ImageRequestStrategy.Builder(icon).scale(Config.SCALE.CIRCLE_CORP).build())
        }
        if (item.taskIcon == null) view.findViewById<ImageView>(R.id.missionIv).setImageDrawable(null)
        view.findViewById<TextView>(R.id.titleTv).text = item.taskName
        view.findViewById<TextView>(R.id.growCountTv).text = item.awardDesc

        val taskStatusTv = view.findViewById<TextView>(R.id.taskStatusTv)
        val actionTipTv = view.findViewById<TextView>(R.id.actionTipTv)
        taskStatusTv.text = item.actionNameWithDefault

        taskStatusTv.isEnabled = item.isTaskClickable
        // Each handled state sets the text color and background; only 1 and 2 show actionTipTv.
        when (item.taskProgress) {
            0 -> {
                taskStatusTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_W))
                taskStatusTv.setBackgroundResource(R.drawable.vip_text_surprise_task_status_receive)
                helper.addOnClickListener(R.id.taskStatusTv)
                actionTipTv.hide()
            }
            1 -> {
                taskStatusTv.setTextColor(ContextCompat.getColor(mContext, R.color.user_color_e6b363))
                taskStatusTv.setBackgroundResource(R.drawable.vip_text_surprise_task_status_go)
                helper.addOnClickListener(R.id.taskStatusTv)
                actionTipTv.show()
                // State 1 counts down to taskEndDate and state 2 to pickAwardEndDate; a null date
                // leaves the tip empty.
                actionTipTv.text = item.taskEndDate?.let { formatExpireTime(it.toLong()) } ?: ""
            }
            2 -> {
                taskStatusTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_W))
                taskStatusTv.setBackgroundResource(R.drawable.vip_text_surprise_task_status_reward)
                helper.addOnClickListener(R.id.taskStatusTv)
                actionTipTv.show()
                actionTipTv.text = item.pickAwardEndDate?.let { formatExpireTime(it.toLong()) } ?: ""
            }
            3 -> {
                taskStatusTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_b2b2b8))
                taskStatusTv.setBackgroundResource(R.drawable.vip_text_surprise_task_status_finish)
                actionTipTv.hide()
            }
        }
    }

    /**
     * Remaining time is truncated to whole minutes before formatting. For example, 150,000 ms left
     * gives 150 s, which truncates to 2 minutes.
     */
    fun formatExpireTime(overTime: Long): SpannableString {
        val currentTime = System.currentTimeMillis()
        // Only a deadline strictly in the past returns the expired text. A deadline equal to now
        // gives 0 ms, which then shows as one minute.
        if (currentTime > overTime) {
            return SpannableString("任务已经失效")
        }
        val surpriseTime = overTime - currentTime
        val time = surpriseTime / 1000 / 60
        // less than a full minute left still shows one minute
        val strTime = DateTimeUtils.formatMinutes(if (time == 0L) 1L else time)
        val spannedText = SpannableString("还剩${strTime}失效")
        // The prefix around strTime is fixed, so the first indexOf match is the formatted time
        // itself. The color span therefore covers exactly the minutes text, and
        // INCLUSIVE_EXCLUSIVE lets text inserted at its start take the color too.
        spannedText.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    mContext,
                    R.color.user_color_ff5b38
                )
            ),
            spannedText.indexOf(strTime),
            spannedText.indexOf(strTime) + strTime.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannedText
    }
}
