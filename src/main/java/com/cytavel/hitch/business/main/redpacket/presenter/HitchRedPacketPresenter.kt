/*
 * Defines the contract between the red-packet presenter and its view: the presenter decides, while
 * suspended, whether a packet shows for a tab and claims one by activity code, and the view
 * renders the packet, loading, errors and claim success.
 */
package com.cytavel.hitch.business.main.redpacket.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPacketInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPageContentInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.TakeRedpacketParam

interface HitchRedPacketPresenter : BasePresenter {
    suspend fun showRedPacketIfNeeded(currentTab: Int): Boolean

    fun takeRedPacket(activityCode: String, param: TakeRedpacketParam?)

    interface View : ErrorMessageView, LoadingView {
        // autoSendPrice defaults to -1 when omitted; configData is null when no page content is
        // available.
        fun onRedPacketShow(redpacketInfo: HitchRedPacketInfo, configData: HitchRedPageContentInfo? = null, autoSendPrice: Int = -1)

        fun onTakeRedPacketSuccess()
    }
}
