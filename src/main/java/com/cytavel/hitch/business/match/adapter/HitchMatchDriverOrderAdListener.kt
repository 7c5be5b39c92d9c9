/*
 * Keeps an ad row's visibility in step with its ad's loading and forwards ad clicks to the
 * adapter's click callback. The row is hidden when loading fails and shown once loading succeeds.
 * Each time this happens only if visibility actually changes, and the adapter then rebinds that
 * position.
 */
package com.cytavel.hitch.business.match.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

class HitchMatchDriverOrderAdListener(
    private val holder: BaseViewHolder,
    private val adapter: HitchMatchDriverOrderAdapter
) : HBContainerAdView.OnHBContainerAdViewEventListener() {

    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
        super.onAdClicked(view, position, creative)
        // The click is reported as a new type-12 entity at index 0, not as the row's own entity.
        adapter.itemClickCallback?.invoke(HitchMatchDriverEntity(HitchMatchDriverEntity.ITEM_TYPE_12), 0)
    }

    override fun onAdFailedToLoad(errorCode: Int, msg: String?) {
        val itemView = holder.itemView
        if (itemView.isVisible()) {
            itemView.makeGone()
            // adapterPosition is -1 for a detached holder, so this check keeps notifyItemChanged
            // to a listed position.
            if (holder.adapterPosition >= 0 && holder.adapterPosition < adapter.data.size) {
                adapter.notifyItemChanged(holder.adapterPosition)
            }
        }
    }

    override fun onAdLoaded() {
        val itemView = holder.itemView
        if (!itemView.isVisible()) {
            itemView.makeVisible()
            if (holder.adapterPosition >= 0 && holder.adapterPosition < adapter.data.size) {
                adapter.notifyItemChanged(holder.adapterPosition)
            }
        }
    }
}
