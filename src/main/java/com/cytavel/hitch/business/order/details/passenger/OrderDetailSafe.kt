/*
 * Wires the passenger order detail page's safety section: the safety-center entry, its tip guide
 * and the safety-guarantee widgets. Each new order detail triggers a request for safety tips,
 * stored in a MediatorLiveData that onCreate observes. The view shows those tips only while both
 * perception lists are empty. A combine over the two perception lists keeps the guide consistent
 * whichever of tips or perceptions arrives last. Order status decides whether the guarantee
 * widgets are hidden or initialized.
 */
package com.cytavel.hitch.business.order.details.passenger

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.SecurityNotify
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.business.order.details.passenger.vm.OrderPerceptionViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderPerceptionViewModelFactory
import com.cytavel.hitch.business.order.details.view.SecurityCenterView
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.business.securitycenter.guarantee.view.HitchSafeGuaranteeView
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hiubt.HiUBT
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.view.SCSafeGuaranteeView
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.aac.combine
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.click
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class OrderDetailSafe(activity: AppCompatActivity) : AssociateActivity(activity) {
    companion object {
        private const val TAG = "OrderDetailSafe"
    }
    /**
     * Set after the first initView at status 50 and never reset, so later status 50 emissions skip
     * initialization.
     */
    var isHasSafeView = false  // 安全保障组件是否已初始化
    /**
     * Lazy, but the init block reads it, so it is created during construction; the other two view
     * models receive it through their factories.
     */
    val passengerViewModel by lazy { ViewModelProvider(this).get(HitchOrderDetailPassengerViewModel::class.java) }
    private val ubtViewModel by lazy {
        ViewModelProvider(this, OrderDetailUbtViewModelFactory(passengerViewModel))
            .get(OrderDetailUbtViewModel::class.java)
    }
    private val perceptionViewModel by lazy { ViewModelProvider(this, OrderPerceptionViewModelFactory(passengerViewModel)).get(OrderPerceptionViewModel::class.java) }

    /**
     * 安全提示数据，订单详情变化时重新请求
     */
    val _isHasSecurityNotify = MediatorLiveData<SecurityNotify>()

    init {
        // MediatorLiveData forwards source changes only while it has an active observer, so
        // requests start once the observer in onCreate is active. Each emission, including null,
        // starts a new request, and whichever finishes last is stored.
        _isHasSecurityNotify.addSource(passengerViewModel.passengerOrderDetail) {
            getSecurityNotify(it?.orderGuid)
        }

    }

    /**
     * 请求安全感知提示
     */
    private fun getSecurityNotify(orderGuid: String?) {
        lifecycleScope.launch {
            // A null order guid is sent as an empty string.
            val securityNotify = HitchPassengerRepo.getSecurityNotify(orderGuid.orEmpty())
            if (securityNotify.isSuccess) {
                _isHasSecurityNotify.value = securityNotify.data
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        val securityCenterView =
            ui.findViewById<SecurityCenterView>(R.id.scvSafeCenter)
        // Each click launches its own coroutine to open the safety center, and the tracking event
        // below is sent without waiting for it.
        securityCenterView.click().onEach {
            lifecycleScope.launch {
                HitchSecurityCenterManager.openPassengerOrder(
                    activity,
                    fm,
                    passengerViewModel.passengerOrderDetailValue
                )
            }
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_SAFETY_CENTER
                .putAllBusinessInfo(ubtViewModel.buildUbtParams())?.let {
                    HiUBT.getInstance().track(it)
                }
        }.launchIn(lifecycleScope)


        ui.findViewById<SecurityCenterView>(R.id.scvSafeCenter)
            .onRecordAudioClick {
                SecurityCenterStarter.startTripRecordDetails(
                    activity,
                    1,
                    passengerViewModel.passengerOrderGuid,
                    null,
                    passengerViewModel.passengerOrderStatusValue
                )
            }
        // Data is applied only when both perception lists are null or empty and there is at least
        // one tip; with no tips nothing changes.
        _isHasSecurityNotify.observe(this) {
            it?.let { securityNotify ->
                if (perceptionViewModel.getPrimaryPerceptions().value.isNullOrEmpty() && perceptionViewModel.getType2Perceptions().value.isNullOrEmpty()) {
                    if (securityNotify.securityTips.size > 0) {
                        ui.findViewById<SecurityCenterView>(R.id.scvSafeCenter)
                            .setPaxOrderGuid(passengerViewModel.passengerOrderGuid)
                        ui.findViewById<SecurityCenterView>(R.id.scvSafeCenter)
                            .setData(securityNotify)
                    }
                } else {
                    // 存在感知时隐藏引导
                    ui.findViewById<SecurityCenterView>(R.id.scvSafeCenter)
                        .showGuide(false)
                }

            }

        }
        // Emits true when either list has items. When both lists turn empty it re-applies the
        // stored notify. Example: tips with 2 entries arrive while the primary list has 1 item, so
        // the guide is hidden; when both lists empty, this emits false and the stored tips are
        // shown.
        combine(
            perceptionViewModel.getPrimaryPerceptions(), perceptionViewModel.getType2Perceptions()
        ) { firstPerception, secondPerception ->
            // 任意一级感知或二级感知出现时隐藏引导
            !firstPerception.isNullOrEmpty() || secondPerception.isNullOrEmpty().not()
        }.observe(this) { hideAirBar ->
            if (hideAirBar) {
                ui.findViewById<SecurityCenterView>(R.id.scvSafeCenter)?.showGuide(false)
            } else {
                val value = _isHasSecurityNotify.value
                if (value != null && value.securityTips.size > 0) {
                    ui.findViewById<SecurityCenterView>(R.id.scvSafeCenter)
                        ?.setPaxOrderGuid(passengerViewModel.passengerOrderGuid)
                    ui.findViewById<SecurityCenterView>(R.id.scvSafeCenter)
                        ?.setData(value)
                }
            }
        }

        ui.findViewById<SCSafeGuaranteeView>(R.id.scSafeView)
            .setOnAdEventListener(
                object : SCSafeGuaranteeView.OnSafeEventListener() {
                    // Failure and success both mark the layout as changed, so either outcome
                    // reaches passengerViewModel.layoutChanged.
                    override fun onSafeFailedToLoad() {
                        super.onSafeFailedToLoad()
                        Logger.d(TAG, "onSafeFailedToLoad")
                        passengerViewModel.layoutChanged.value = true
                    }

                    override fun onSafeLoaded() {
                        super.onSafeLoaded()
                        Logger.d(TAG, "onSafeLoaded")
                        passengerViewModel.layoutChanged.value = true

                    }

                })
        // Any status other than 50, including null, hides both guarantee views.
        passengerViewModel.passengerOrderStatus.observe(this) { status ->
            if (status == null || status != 50) {
                // 状态不是50时隐藏安全保障控件
                ui.findViewById<HitchSafeGuaranteeView>(R.id.sgvSafe).makeGone()
                ui.findViewById<SCSafeGuaranteeView>(R.id.scSafeView).makeGone()
            } else {
                // 安全保障组件只初始化一次
                if(!isHasSafeView){
                    // Only scSafeView is initialized here; sgvSafe is only ever hidden in this
                    // class.
                    ui.findViewById<SCSafeGuaranteeView>(R.id.scSafeView)
                        .initView(passengerViewModel.passengerOrderGuid, null, status, 1)

                    isHasSafeView = true
                }
            }
        }
    }
}
