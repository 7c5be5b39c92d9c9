/*
 * Binds each HitchThroughDriverOrderState into one row of a BaseQuickAdapter list of driver
 * orders. The rate, start time and driver descriptor are set as rich text, and addresses,
 * distances and car name as plain text. The driver's avatar is loaded from an image plus an index.
 * The invite button's text color and background switch on whether the order's driver is already
 * invited. Taps on the avatar, the invite button and the row container are registered as child
 * clicks, so they are handled by whatever item-child click listener the owner sets on the adapter.
 */
package com.cytavel.hitch.business.route.passenger.detail.adpter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.route.passenger.detail.ui.state.HitchThroughDriverOrderState
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.vehicle.ui.richtextview.RichTextView

class HitchThroughDriverOrderAdapter :
        BaseQuickAdapter<HitchThroughDriverOrderState, BaseViewHolder>(R.layout.item_hitch_through_driver_order) {


    override fun convert(holder: BaseViewHolder?, item: HitchThroughDriverOrderState?) {
        bindOrder(holder, item)
    }

    protected fun bindOrder(holder: BaseViewHolder?, order: HitchThroughDriverOrderState?) {
        // A null item changes nothing, so a recycled row keeps showing whatever it was last bound
        // to.
        order?.let {
            holder?.getView<RichTextView>(R.id.rtvHitchRate)?.setRichText(it.hitchRate)
            holder?.getView<RichTextView>(R.id.rtvPlanStartTime)?.setRichText(it.planStartTime)
            holder?.getView<TextView>(R.id.tvStartAddress)?.text = it.startAddress
            holder?.getView<TextView>(R.id.tvStartAddress)?.requestLayout()
            holder?.getView<TextView>(R.id.tvStartDistance)?.text = it.startDistance

            holder?.getView<TextView>(R.id.tvEndAddress)?.text = it.endAddress
            holder?.getView<TextView>(R.id.tvEndAddress)?.requestLayout()
            holder?.getView<TextView>(R.id.tvEndDistance)?.text = it.endDistance

            holder?.getView<ImageView>(R.id.ivDriverAvatar)?.let { ivDriverAvatar ->
                ivDriverAvatar.loadAvatar(it.avatar, it.avatarIndex)
            }
            holder?.getView<TextView>(R.id.tvCarName)?.text = it.carName

            holder?.getView<TextView>(R.id.tvInviteDriverButton)?.let { inviteDriver ->
                inviteDriver.text = it.buttonText
                val drawableRes: Int
                val drawableTxtColor: Int
                // Each branch sets both the background and the text color, so a recycled row never
                // keeps the other state's look.
                if (it.invitedDriverOrder.isInvite) {
                    drawableRes = R.drawable.hitch_shape_radius_100_solid_f0f2f5
                    drawableTxtColor = getContextColor(mContext, R.color.hitch_color_242629)
                } else {
                    drawableRes = R.drawable.hitch_shape_radius_100_solid_e6f6ff
                    drawableTxtColor = getContextColor(mContext, R.color.hitch_color_0098FE)
                }
                inviteDriver.setTextColor(drawableTxtColor)
                inviteDriver.setBackgroundResource(drawableRes)
            }

            holder?.getView<RichTextView>(R.id.rtvDriverDescriptor)?.setRichText(it.driverDescriptor)
            // These child-click ids are registered again on every bind, and taps on these views
            // reach the adapter's item-child click listener rather than the plain item click
            // listener.
            holder?.addOnClickListener(R.id.ivDriverAvatar)
            holder?.addOnClickListener(R.id.tvInviteDriverButton)
            holder?.addOnClickListener(R.id.llHitchOrderContainer)
        }
    }
}
