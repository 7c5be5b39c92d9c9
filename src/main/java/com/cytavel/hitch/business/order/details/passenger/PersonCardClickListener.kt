package com.cytavel.hitch.business.order.details.passenger

import android.text.TextUtils
import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * A tap on the peer person card opens its jump page, as the same card does in HitchPeerPaxDialog;
 * an empty jump URL makes the tap do nothing.
 */
internal class PersonCardClickListener(
    private val peerDetailInfo: DriverOrderDetail.PeerDetailInfo,
    private val card: OrderDetailPeerCard
) : View.OnClickListener {

    override fun onClick(v: View?) {
        runNoQuickClick {
            if (!TextUtils.isEmpty(peerDetailInfo.jumpUrl)) {
                HitchWebStarter.startUrl(card.context, peerDetailInfo.jumpUrl)
            }
        }
    }
}
