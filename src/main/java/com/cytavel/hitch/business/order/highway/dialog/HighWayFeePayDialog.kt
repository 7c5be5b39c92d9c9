/*
 * Bottom-sheet dialog that shows the unpaid highway fee with a trip summary and a pay button.
 * newInstance packs a HighwayFeePayModel into the arguments Bundle, onCreate unpacks it into
 * private fields, and onViewCreated binds those fields to views and wires the buttons. Only the
 * Bundle survives fragment recreation, while onPayListener lives on the instance and must be set
 * after newInstance.
 */
package com.cytavel.hitch.business.order.highway.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeePayModel
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.getPoolingText
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setCityAddressMiddle
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import kotlinx.android.synthetic.main.dialog_hitch_pax_high_way_fee_pay.*

/**
 * 支付收费站过路费弹窗
 */
class HighWayFeePayDialog : HitchBaseDialog() {

    override fun getContentViewId() = R.layout.dialog_hitch_pax_high_way_fee_pay

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    // These fields are filled from arguments in onCreate before any view exists; their defaults
    // (0, empty, null) are what the views show for missing keys.
    private var paxCount: Int = 0 // 人数
    private var planStartTime: String = "" // 预计出发时间
    private var poolStatus: Int = 0 // 拼车状态
    private var startPosition: HitchRouteAddr? = null // 起点
    private var endPosition: HitchRouteAddr? = null // 终点
    private var highwayFeeUnpaid: Int = 0 // 待支付过路费金额
    private var subTitle: RichTextEntity? = null // 小标题

    // Called before dismiss when the pay button is tapped; when it is null the button only closes
    // the dialog.
    var onPayListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt yields 0 for a missing key, and the elvis covers null arguments.
        paxCount = arguments?.getInt(paxCountKey) ?: 0
        planStartTime = arguments?.getString(planStartTimeKey).orEmpty()
        poolStatus = arguments?.getInt(poolStatusKey) ?: 0
        // The as? cast turns a missing entry, or an entry of another type, into null instead of
        // throwing.
        startPosition = arguments?.getSerializable(startPositionKey) as? HitchRouteAddr
        endPosition = arguments?.getSerializable(endPositionKey) as? HitchRouteAddr
        highwayFeeUnpaid = arguments?.getInt(highwayFeeUnpaidKey) ?: 0
        subTitle = arguments?.getSerializable(subTitleKey) as? RichTextEntity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding runs here because the synthetic view references resolve only once the content
        // view exists; listeners are attached after the data is shown.
        setCanceledOnTouchOutside(true)
        bindData()
        initListener()
    }

    private fun initListener() {
        // 去支付按钮点击
        btnOK.setOnClickListener {
            runNoQuickClick {
                onPayListener?.invoke()
                dismiss()
            }
        }
        ivClose.setOnClickListener {
            runNoQuickClick {
                dismiss()
            }
        }
    }

    private fun bindData() {
        tvSubTitle.setRichText(subTitle)
        // The fee is shown as one rich-text span at size 30f in the named font, with its text
        // produced by formatMoney using the pattern ##.#.
        tvPrice.setRichText(
            RichTextEntity(
                richTextDetailList = listOf(
                    RichTextDetail(
                        text = highwayFeeUnpaid.formatMoney("##.#"),
                        textFontSize = 30f,
                        textFontName = "dinablod"
                    )
                )
            )
        )
        tvCount.text = paxCount.toString() + "人" // TODO string资源
        tvTime.text = HitchDateUtils.formatTimeOfDayLabel(planStartTime)
        tvStatus.text = getPoolingText(requireContext(), poolStatus)
        // Each address is capped at half the screen width minus dpToPxInt(40). For example, a 1080
        // px screen with dpToPxInt(40) = 120 gives 540 - 120 = 420 px.
        val maxWidth: Int = ScreenUtils.getScreenWidth(context) / 2 - dpToPxInt(40)
        tvStartAddress.maxWidth = maxWidth
        tvEndAddress.maxWidth = maxWidth
        // 出发地
        val isCrossCity =
            startPosition?.cityCode == endPosition?.cityCode
        // isCrossCity is true when the two city codes are equal, so its negation passes true only
        // when they differ; two null positions compare equal and pass false.
        tvStartAddress.setCityAddressMiddle(
            isCrossCity.not(),
            startPosition?.cityName,
            startPosition?.shortAddr
        )
        // 目的地
        tvEndAddress.setCityAddressMiddle(
            isCrossCity.not(),
            endPosition?.cityName,
            endPosition?.shortAddr
        )
    }

    override fun useBottomSheet() = true

    companion object {
        private const val paxCountKey = "key_param_pax_count"
        private const val planStartTimeKey = "key_param_plan_start_time"
        private const val poolStatusKey = "key_param_pool_status"
        private const val startPositionKey = "key_param_start_position"
        private const val endPositionKey = "key_param_end_position"
        private const val highwayFeeUnpaidKey = "key_param_highway_fee_unpaid"
        private const val subTitleKey = "key_param_highway_dialog_sub_title"
        /**
         * The keys are private, so this factory is the only way to fill the arguments; each key
         * must match the one read in onCreate.
         */
        fun newInstance(highwayFeePayModel: HighwayFeePayModel) = HighWayFeePayDialog().apply {
            arguments = Bundle().apply {
                putInt(paxCountKey, highwayFeePayModel.paxCount)
                putString(planStartTimeKey, highwayFeePayModel.planStartTime)
                putInt(poolStatusKey, highwayFeePayModel.poolStatus)
                putSerializable(startPositionKey, highwayFeePayModel.startPosition)
                putSerializable(endPositionKey, highwayFeePayModel.endPosition)
                putInt(highwayFeeUnpaidKey, highwayFeePayModel.highwayFeeUnpaid)
                putSerializable(subTitleKey, highwayFeePayModel.subTitle)
            }
        }
    }
}
