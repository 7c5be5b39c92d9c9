/*
 * Shows a cancelled order in a bottom-sheet dialog and offers a follow-up action or a jump to the
 * order's detail page. newInstance puts the entity into the fragment arguments, onCreate reads it
 * back, and onViewCreated fills the views through bindEntity and then wires the confirm, detail
 * and close buttons. Confirm passes the entity to
 * ExpressOrderCancelDialogManager.handleOrderCancel. The detail button runs callback and then
 * routes on businessType. The callback is a plain field and is not stored in the arguments, so an
 * instance recreated by the framework starts with it null.
 */
package com.cytavel.hitch.business.express.cancel.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.express.cancel.model.ExpressOrderCancelDialogEntity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.IExpressService
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class ExpressOrderCancelDialog : HitchBaseDialog() {

    /**
     * Null when the arguments are missing or hold another type; then nothing is bound, and both
     * the confirm and detail buttons only dismiss the dialog.
     */
    private var entity: ExpressOrderCancelDialogEntity? = null
    /**
     * Invoked only from the detail button, after dismiss and only when entity is non-null.
     */
    var callback: (() -> Unit)? = null

    companion object {

        private const val ENTITY_KEY = "key_dialog_cancel_entity"

        /**
         * Use this rather than the constructor, so the entity sits in the arguments and is
         * restored in onCreate.
         */
        fun newInstance(
            entity: ExpressOrderCancelDialogEntity
        ): ExpressOrderCancelDialog {

            val dialog = ExpressOrderCancelDialog()
            val bundle = Bundle()
            bundle.putSerializable(
                ENTITY_KEY, entity
            )
            dialog.arguments = bundle
            return dialog
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.express_dialog_order_cancel
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arg = arguments?.getSerializable(ENTITY_KEY)
        // The safe cast yields null instead of throwing when the stored value has another type.
        this.entity = arg as? ExpressOrderCancelDialogEntity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.entity?.let {
            bindEntity(it)
        }
        view?.findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            this.entity?.let {
                // The false flag is passed as is; requireActivity throws if the fragment is no
                // longer attached.
                ExpressOrderCancelDialogManager.handleOrderCancel(requireActivity(), it,false)
            }
            // Runs whether or not an entity exists.
            this.dismiss()
        }
        view?.findViewById<TextView>(R.id.tvEnterDetail)?.setOnClickListener {
            this.dismiss()
            this.entity?.apply {
                callback?.invoke()

                // Only businessType 2 and 1 navigate; any other value just dismisses and runs the
                // callback.
                when (this.businessType) {
                    2 -> {
                        HitchOrderDetailDriverActivity.startByPassengerGuid(
                            requireActivity(),
                            if (this.cancelPaxOrderId.isNullOrEmpty()) {
                                this.passengerOrderId.orEmpty()
                            } else {
                                this.cancelPaxOrderId.orEmpty()
                            },
                            driverOrderDetail?.driverJourneyGuid.orEmpty(),
                            202
                        )
                    }
                    1 -> {
                        // Chooses the detail screen; the first branch is skipped when context is
                        // null, the second when the router returns no service.
                        if(mpassOrderFlag){
                            context?.let {
                                ExpressConstantConfig.openOrderDetail(it,orderGuid.orEmpty())
                            }
                        }else{
                            HelloRouter.getService(IExpressService::class.java)
                                ?.startExpressOrderDetail(this.orderGuid.orEmpty(), "6")
                        }
                    }
                }
            }
        }
        view?.findViewById<IconFontTextView>(R.id.ivClose)?.setOnClickListener {
            this.dismiss()
        }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    private fun bindEntity(entity: ExpressOrderCancelDialogEntity) {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = entity.title
        // Pay type 2 keeps only the reason text before the first full-width comma, e.g. "A，B"
        // gives "A" and a null reason gives "". It then fills an HTML string resource rendered in
        // compact mode.
        if (entity.orderPayType == 2) {
            val str = entity.cancelReason?.split("，")?.firstOrNull() ?: ""
            view?.findViewById<TextView>(R.id.tvContent)?.text =
                HtmlCompat.fromHtml(
                    requireActivity().getString(
                        R.string.hitch_express_pre_pay_three_string,
                        entity.cancelTime.orEmpty(),
                        str,
                        "费用将在1-3个工作日内原路退还"
                    ), HtmlCompat.FROM_HTML_MODE_COMPACT
                )
        } else {
            // Other pay types show the time and the whole reason through the two-string resource.
            view?.findViewById<TextView>(R.id.tvContent)?.text = requireActivity().getString(
                R.string.hitch_two_string_with_blank,
                entity.cancelTime.orEmpty(),
                entity.cancelReason.orEmpty()
            )
        }
        view?.findViewById<TextView>(R.id.tvTime)?.text = entity.orderTime
        view?.findViewById<TextView>(R.id.tvTripName)?.text = entity.tripName.orEmpty()
        // True whenever the two city codes differ, including when one address is null and the
        // other has a code; two null addresses count as the same city.
        val isCrossCity = entity.startAddress?.cityCode != entity.endAddress?.cityCode
        view?.findViewById<TextView>(R.id.tvStartAddress)
            ?.setCityAddress(
                isCrossCity,
                entity.startAddress?.cityName,
                entity.startAddress?.shortAddr.orEmpty()
            )
        view?.findViewById<TextView>(R.id.tvEndAddress)?.setCityAddress(
            isCrossCity,
            entity.endAddress?.cityName,
            entity.endAddress?.shortAddr.orEmpty()
        )

        // Without goodsInfo, the name and phone lines keep their layout text.
        entity.goodsInfo?.let {
            view?.findViewById<TextView>(R.id.tvStartNamePhone)?.text =
                getString(R.string.hitch_two_string_with_blank, it.senderName, it.senderMobilePhone)

            view?.findViewById<TextView>(R.id.tvEndNamePhone)?.text =
                getString(R.string.hitch_two_string_with_blank, it.receiverName, it.receiverMobilePhone)
        }

        //<editor-fold desc="当前行程是否为系统自动拼出">
        val isSystemCombine = entity.sysAutoJourneyGuid.isNotEmpty()
        //</editor-fold>
        //<editor-fold desc="按钮的文案">
        if (entity.businessType == 2) {
            if (isSystemCombine) {
                view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.text = "重新找单"
            } else {
                if (entity.driverEnablePooling) {
                    view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.text = "重新找单"
                } else {
                    view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.text = getString(R.string.hitch_republish)
                }
            }
        } else {
            if (isSystemCombine) {
                view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.text = "去邀请其他车主"
            } else {
                view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.text = "重新发布"
            }
        }
        //</editor-fold>
    }
}
