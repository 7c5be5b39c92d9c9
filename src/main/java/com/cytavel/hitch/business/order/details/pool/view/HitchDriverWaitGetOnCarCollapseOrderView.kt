/*
 * Shows a collapsed card for a pool passenger who has not yet boarded. The constructor inflates
 * the card's layout into this view and wires the avatar click. setData stores the detail and
 * journey, then fills the avatar, name, fixed tag, planned start time, destination and note. The
 * avatar click forwards the journey held at click time to callBack.driverUserPage, so setCallBack
 * and setData may come in either order. Until setCallBack is called, clicks do nothing.
 */
package com.cytavel.hitch.business.order.details.pool.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout

class HitchDriverWaitGetOnCarCollapseOrderView : ConstraintLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout is inflated with this view as root so the findViewById calls find its
        // children. initListener must run after this step because it looks up sclAvatar.
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_wait_get_on_car_collapse_order, this)
        initListener()
    }

    private var callBack: HitchDriverPoolAfterCallBack? = null

    private var detail: DriverOrderDetail? = null

    private var paxJourney: DriverPaxJourney? = null

    private fun initListener() {
        findViewById<ShadowConstraintLayout?>(R.id.sclAvatar)?.setOnClickListener { callBack?.driverUserPage(paxJourney) }
    }

    private fun initView() {
        val ctx = context ?: return
        // A null journey returns early without touching the views, so they keep whatever a
        // previous setData call showed.
        val paxJourney = paxJourney ?: return

        findViewById<ImageView?>(R.id.ivAvatar)?.run {
            loadAvatar(paxJourney.avatar, paxJourney.avatarIndex)
        }

        findViewById<TextView?>(R.id.tvName)?.run {
            text = paxJourney.name
        }

        findViewById<TextView?>(R.id.tvTag)?.run {
            text = ctx.getString(R.string.hitch_pool_avatar_wait_passenger)
        }

        findViewById<TextView?>(R.id.tvDate)?.run {
            text = paxJourney.planStartTimeFormat
        }

        findViewById<TextView?>(R.id.tvEndAddress)?.run {
            // A missing end position inserts an empty short address into the format string instead
            // of failing.
            text = ctx.getString(R.string.hitch_go_to, paxJourney.endPosition?.shortAddr ?: "")
        }

        findViewById<TextView?>(R.id.tvNote)?.run {
            // For example, comments ["a", "b"] become "a；b". An empty list gives an empty note,
            // and the view is then hidden.
            val note = paxJourney.commentContent.joinToString("；")
            text = note
            setVisibleOrGone(note.isNotEmpty())
        }
    }

    fun setCallBack(callBack: HitchDriverPoolAfterCallBack) {
        this.callBack = callBack
    }

    /**
     * Each call re-binds every field from the new journey.
     */
    fun setData(detail: DriverOrderDetail?, paxJourney: DriverPaxJourney?) {
        this.detail = detail
        this.paxJourney = paxJourney
        initView()
    }
}
