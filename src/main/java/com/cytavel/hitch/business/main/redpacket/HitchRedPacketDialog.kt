package com.cytavel.hitch.business.main.redpacket

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseFragment
import com.cytavel.hitch.business.main.redpacket.adapter.HitchMainCouponAdapter
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPacketInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPageContentInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.TakeRedpacketParam
import com.cytavel.hitch.business.main.redpacket.presenter.HitchRedPacketPresenter
import com.cytavel.hitch.business.main.redpacket.presenter.HitchRedPacketPresenterImpl
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import kotlinx.coroutines.launch

/**
 * The red packet of a home tab: its picture, the coupons it holds and one button. With
 * autoSendPrice 1 the coupons are already in the account and the button only closes; otherwise it
 * claims them. takeResultLiveData gets true once they are taken, false when claiming fails.
 */
class HitchRedPacketDialog : HitchBaseDialog(), HitchRedPacketPresenter.View {

    companion object {
        /** A cached packet keeps until its cacheTime (epoch ms); an unset -1 has expired. */
        fun isCacheOld(cacheTime: Long): Boolean = cacheTime < System.currentTimeMillis()
    }

    var currentTab = 2
    var fragment: HitchBaseFragment? = null
    var hostContext: Context? = null
    var isTouchOutsideEnabled = false
    var showPriority = 6

    val takeResultLiveData = MutableLiveData<Boolean>()

    private var redPacketInfo: HitchRedPacketInfo? = null
    private var configData: HitchRedPageContentInfo? = null
    private var autoSendPrice = -1

    private val presenter by lazy {
        HitchRedPacketPresenterImpl(hostContext ?: requireContext(), this).also { setPresenter(it) }
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_red_packet

    /** Asks for the packet of page [currentTab] and shows it in a dialog of its own when there is one. */
    fun show3(currentTab: Int, fragment: HitchBaseFragment, isTouchHide: Boolean, priority: Int) {
        fragment.lifecycleScope.launch {
            HitchRedPacketPresenterImpl.getRedPacket(currentTab, fragment, isTouchHide, priority)
        }
    }

    override fun onRedPacketShow(redpacketInfo: HitchRedPacketInfo, configData: HitchRedPageContentInfo?, autoSendPrice: Int) {
        this.redPacketInfo = redpacketInfo
        this.configData = configData
        this.autoSendPrice = autoSendPrice
        val host = fragment ?: return
        if (host.isAdded) show(host.childFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCanceledOnTouchOutside = isTouchOutsideEnabled
        val info = redPacketInfo ?: return dismissAllowingStateLoss()
        view.findViewById<ImageView>(R.id.ivRedPacket).loadImageUrl(configData?.tianjianghongbaoImg)
        view.findViewById<RecyclerView>(R.id.rvCoupons).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = HitchMainCouponAdapter(R.layout.hitch_item_red_packet_coupon).apply {
                setNewData(info.awardList.orEmpty().toList<Any>())
            }
        }
        view.findViewById<TextView>(R.id.tvTake).apply {
            setText(if (autoSendPrice == 1) R.string.hitch_red_packet_got else R.string.hitch_red_packet_take)
            configData?.btnBackground?.let { runCatching { setBackgroundColor(Color.parseColor(it)) } }
            setOnClickListener {
                if (autoSendPrice == 1) {
                    onTakeRedPacketSuccess()
                } else {
                    val code = info.activityCode ?: ""
                    presenter.takeRedPacket(code, TakeRedpacketParam(code, info.componentKey ?: ""))
                }
            }
        }
        view.findViewById<View>(R.id.ivClose).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onTakeRedPacketSuccess() {
        takeResultLiveData.value = true
        dismissAllowingStateLoss()
    }

    override fun showError(errorMessage: String?) {
        toast(errorMessage)
        takeResultLiveData.value = false
    }
}
