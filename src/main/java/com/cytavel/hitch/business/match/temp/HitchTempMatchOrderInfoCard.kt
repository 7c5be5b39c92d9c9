package com.cytavel.hitch.business.match.temp

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchOrderInfoUIEvent
import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchOrderInfoUIState
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchOrderInfoVM
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeUIState
import com.cytavel.vehicle.activity.AssociateActivity

/**
 * 临时匹配 -- 订单信息区域（地址、时间、座位、菜单）
 */
class HitchTempMatchOrderInfoCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    private val viewModel by lazy { OrderInfoVmFactory(activity).invoke() }

    // 返回时上报的页面来源
    private var pageSource: String = ""

    private fun initEvents() {
        observeSingleEvent(viewModel) {
            when (it) {
                is HitchTempMatchOrderInfoUIEvent.ToastEvent -> (activity as? BaseActivity)?.showMessage(it.msg)
                else -> Unit
            }
        }
        observeUIState(viewModel) { renderState(it) }
    }

    private fun renderState(state: HitchTempMatchOrderInfoUIState) {
        hostActivity.findViewById<TextView>(R.id.tvStartAddress)?.text = state.startAddress
        hostActivity.findViewById<TextView>(R.id.tvEndAddress)?.text = state.endAddress
        hostActivity.findViewById<TextView>(R.id.tvTime)?.text = state.time
        hostActivity.findViewById<TextView>(R.id.tvSeatCount)?.text = state.seatCount
        state.moreItemState?.let { more ->
            hostActivity.findViewById<View>(R.id.ivMore)?.setOnClickListener { MenuStateClickHandler(this, more).invoke() }
        }
    }

    private fun bindClickListeners() {
        hostActivity.findViewById<View>(R.id.ivTopBarLeft)?.setOnClickListener { ReturnBtnClickHandler(this).invoke() }
        hostActivity.findViewById<View>(R.id.tvOrderOperate)?.setOnClickListener { OrderOperateClickHandler(this).invoke() }
        hostActivity.findViewById<View>(R.id.ivAddressExpand)?.setOnClickListener { AddressExpandClickHandler(this).invoke() }
    }

    private var addressExpanded = false

    private fun toggleAddressExpand() {
        addressExpanded = !addressExpanded
        val lines = if (addressExpanded) Int.MAX_VALUE else 1
        hostActivity.findViewById<TextView>(R.id.tvStartAddress)?.maxLines = lines
        hostActivity.findViewById<TextView>(R.id.tvEndAddress)?.maxLines = lines
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        initEvents()
        bindClickListeners()
    }

    companion object {
        internal fun viewModelOf(card: HitchTempMatchOrderInfoCard): HitchTempMatchOrderInfoVM = card.viewModel

        internal fun returnSource(card: HitchTempMatchOrderInfoCard): String = card.pageSource

        internal fun refreshAddressExpand(card: HitchTempMatchOrderInfoCard) = card.toggleAddressExpand()
    }
}
