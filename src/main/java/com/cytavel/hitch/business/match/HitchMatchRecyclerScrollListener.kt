/*
 * Reacts to scrolling of the driver match list. While the presenter's isCanWeChatNoticeBottom flag
 * is set, the start of a drag calls the activity's refreshHeader, and any other state calls
 * loadInfo. On each scroll it finds the adapter's first item of type 4 and switches the
 * auto-receive, sort and recommend-title views around that row. It also shows the back-to-top
 * button and logs its exposure once the list is far enough down.
 */
package com.cytavel.hitch.business.match

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone

/**
 * 监听RecyclerView滚动
 */
class HitchMatchRecyclerScrollListener(
    val activity: HitchMatchDriverActivity
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // When the flag is false, scroll state changes do nothing here.
        if (activity.presenter.isCanWeChatNoticeBottom) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                activity.refreshHeader()
            } else {
                // This branch runs for both the idle and the settling state, so loadInfo can run
                // more than once in one gesture.
                activity.loadInfo()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The cast assumes a LinearLayoutManager, and any other layout manager throws
        // ClassCastException.
        val manager = recyclerView.layoutManager as LinearLayoutManager

        getHeaderViewPosition()?.let { headerViewPosition ->
            val currentFirstStrokePosition = manager.findFirstVisibleItemPosition()

            // This is true only once the first visible row is at least two past the header: with
            // the header at 3, the first visible row must be 5 or more.
            val firstStroke = currentFirstStrokePosition > headerViewPosition + 1

            // A layout pass is requested when the row right after the header becomes the first
            // visible row.
            if (manager.findFirstVisibleItemPosition() == headerViewPosition + 1){
                recyclerView.requestLayout()
            }

            // The three views switch together: before the boundary the auto-receive and sort views
            // show and the title hides, and past it the reverse holds.
            activity.findViewById<RelativeLayout>(R.id.rlAutoReceiveOrder).setVisibleOrGone(!firstStroke)
            activity.findViewById<AppCompatTextView>(R.id.tvRecommendTitle).setVisibleOrGone(firstStroke)
            activity.findViewById<View>(R.id.rlHeaderSort).setVisibleOrGone(!firstStroke)
        }

        // The button shows when the first visible row is at index 5 or higher. The expose event is
        // sent on every scroll callback while that holds, because nothing here records that it was
        // already sent.
        if (manager.findFirstVisibleItemPosition() > 4 ) {
            activity.findViewById<ImageView>(R.id.ivBackTop).makeVisible()
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_SEEK_LIST_HITCH_DRIV_BACKTOTOP,
                "page_id" to "driv_seek_list")
        } else {
            activity.findViewById<ImageView>(R.id.ivBackTop).makeGone()
        }
    }

    /**
     * Scans the list in order and returns the index of the first entity whose type is 4. It
     * returns null when none matches, and then the header views keep their current visibility.
     */
    private fun getHeaderViewPosition(): Int? {
        activity.orderAdapter.data.forEachIndexed { index, matchDriverEntity ->
            if (matchDriverEntity?.type == 4) return index
        }
        return null
    }
}
