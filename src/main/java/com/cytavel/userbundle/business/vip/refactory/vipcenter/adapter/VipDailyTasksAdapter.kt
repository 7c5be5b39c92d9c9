/*
 * Fills the recycled rows of the daily growth task list. convert sets each row's icon, title,
 * award text, optional progress fraction and action button. It then attaches a click listener to
 * the button that logs a HiUBT click event and afterwards opens the task's Android action URL. No
 * state is kept between rows, so every view that differs per task is reset on each bind.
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
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadImage
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.utils.RouterWebHelper
import com.cytavel.userbundle.utils.hide
import com.cytavel.userbundle.utils.show

class VipDailyTasksAdapter :
    BaseQuickAdapter<DailyTasksEntity, BaseViewHolder>(R.layout.vip_recycler_item_daily_tasks) {

    override fun convert(helper: BaseViewHolder, item: DailyTasksEntity) {
        val view: View = helper.itemView

        item.taskIcon?.let { icon ->
            view.findViewById<ImageView>(R.id.missionIv)
                .loadImage(ImageRequestStrategy.Builder(icon).scale(Config.SCALE.CIRCLE_CORP).build())
        }
        // Rows are recycled, so clearing the drawable when there is no icon keeps an earlier
        // task's icon from staying in this row.
        if (item.taskIcon == null) view.findViewById<ImageView>(R.id.missionIv).setImageDrawable(null)

        view.findViewById<TextView>(R.id.titleTv).text = item.taskName
        view.findViewById<TextView>(R.id.growCountTv).text = item.awardDesc

        // Both branches set progressTv's visibility and text, so a reused row never keeps another
        // task's fraction.
        if (item.isShowProgress) {
            view.findViewById<TextView>(R.id.progressTv).show()
            val spannedText =
                SpannableString("${item.completeNum}/${item.needNum}")
            // Only the completed count gets the accent color. For "3/5" the "3" is colored and
            // "/5" keeps the default color.
            spannedText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        mContext,
                        R.color.user_color_d8903c
                    )
                ),
                0, "${item.completeNum}".length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view.findViewById<TextView>(R.id.progressTv).text = spannedText
        } else {
            view.findViewById<TextView>(R.id.progressTv).hide()
            view.findViewById<TextView>(R.id.progressTv).text = ""
        }

        view.findViewById<TextView>(R.id.taskStatusTv).text = item.actionNameWithDefault
        // A disabled TextView does not run its click listener on taps, so a task that is not
        // clickable neither logs the event nor navigates.
        view.findViewById<TextView>(R.id.taskStatusTv).isEnabled = item.isTaskClickable

        // The listener is replaced on every bind and captures this item. Tracking always runs
        // first; when androidActionUrl is null, only the event is sent.
        view.findViewById<TextView>(R.id.taskStatusTv).setOnClickListener {
            with(HiUBT.getInstance()) {
                track(ClickButtonEvent("平台", "APP_我的_会员中心首页新", "APP_我的_会员中心首页新_成长任务去完成").apply {
                    // The business info records the raw actionName, not the actionNameWithDefault
                    // text shown on the button, so it may differ from what the user saw.
                    putBusinessInfo("任务类型", item.actionName)
                })
            }
            item.androidActionUrl?.let { value ->
                RouterWebHelper.openUrl(it.context, value)
            }
        }
    }
}
