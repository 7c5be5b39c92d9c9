/*
 * Shows the placeholder row of the driver match list and turns its single button into either a
 * jump to the near tab or a launch of the publish page. The tab type defaults to "1" and can be
 * set through the constructor or setTabType. It is read when the row binds and again when the
 * button is tapped, so a later change affects subsequent taps.
 */
package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.utils.loadImageUrl

class EmptyViewHolder : BaseViewHolder {

    var callBack: CommonLineCallBack? = null
    private var mTabType = "1"

    constructor(view: View) : super(view)

    constructor(view: View, tabType: String) : this(view) {
        mTabType = tabType
    }

    fun setTabType(tabType: String) {
        mTabType = tabType
    }

    override fun onBindViewHolder(entity: HitchMatchDriverEntity?, position: Int) {
        // runCatching swallows any exception from resizing or loading the image, so the button
        // text and click handler below are still bound.
        runCatching {
            itemView.findViewById<ImageView>(R.id.ivEmpty)?.apply {
                (layoutParams as? LinearLayout.LayoutParams)?.apply {
                    width = 540
                    height = 276
                    layoutParams = this
                }
                this.loadImageUrl(
                    "https://static.example/hitch_ic_match_empty.webp"
                )
            }

        }


        // Tab "1" leads to the near tab, the other tabs open the publish page
        itemView.findViewById<TextView>(R.id.tvSearch).text =
            itemView.context.getString(
                if (mTabType == "1") {
                    R.string.hitch_check_more_order
                } else {
                    R.string.hitch_publish_bar_title
                }
            )
        itemView.findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            // Tab values other than "1", "2" and "3" make the button do nothing, and tab "1" also
            // does nothing while callBack is unset.
            when (mTabType) {
                "1" -> {
                    callBack?.gotoNearTab()
                }
                "2",
                "3" -> {
                    HitchPublishDriverActivity.startWithSource(itemView.context, "")
                }
            }

        }
    }

    interface CommonLineCallBack {
        fun gotoNearTab()
    }
}
