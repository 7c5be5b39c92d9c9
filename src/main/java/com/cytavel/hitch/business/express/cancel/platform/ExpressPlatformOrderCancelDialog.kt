/*
 * Shows the details of a cancelled express order in a dialog built from one serializable entity.
 * newInstance puts the entity in the arguments bundle, onCreate reads it back into cancelEntity,
 * and onViewCreated binds it to the layout and wires three buttons. Confirm hands the entity to
 * ExpressOrderCancelDialogManager, detail opens one of several order-detail screens chosen by
 * businessType, and close only dismisses. Each handler dismisses first, and any step that needs
 * the entity is skipped when it is null.
 */
package com.cytavel.hitch.business.express.cancel.platform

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

class ExpressPlatformOrderCancelDialog : HitchBaseDialog() {
    /**
     * Set only from the arguments in onCreate. If it stays null, no view is bound, and confirm and
     * detail do nothing but dismiss.
     */
    private var cancelEntity: ExpressOrderCancelDialogEntity? = null

    override fun getContentViewId(): Int {
        return R.layout.express_dialog_platform_order_cancel
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast gives null instead of throwing when the key is missing or holds another
        // type.
        cancelEntity = arguments?.getSerializable(CANCEL_ENTITY_KEY) as? ExpressOrderCancelDialogEntity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cancelEntity?.let {
            bindEntity(it)
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvConfirm).setOnClickListener {
            onConfirmClick(it)
        }

        requireView().findViewById<TextView>(R.id.tvEnterDetail).setOnClickListener {
            onDetailClick(it)
        }

        requireView().findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener {
            onCloseClick(it)
        }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    private fun bindEntity(entity: ExpressOrderCancelDialogEntity) {
        val dialogView = requireView()

        dialogView.findViewById<TextView>(R.id.tvTitle).text = entity.title

        // When orderPayType is 2, the content is HTML built from time, reason and a fixed refund
        // sentence. Any other value joins time and reason with a blank in plain text.
        when (entity.orderPayType) {
            2 -> {
                val cancelReason = entity.cancelReason?.split("\uff0c")?.firstOrNull().orEmpty()
                dialogView.findViewById<TextView>(R.id.tvContent).text =
                    HtmlCompat.fromHtml(
                        requireActivity().getString(
                            R.string.hitch_express_pre_pay_three_string,
                            entity.cancelTime.orEmpty(), cancelReason, "费用将在1-3个工作日内原路退还"
                        ),
                        HtmlCompat.FROM_HTML_MODE_COMPACT,
                    )
            }
            else -> {
                dialogView.findViewById<TextView>(R.id.tvContent).text =
                    requireActivity().getString(
                        R.string.hitch_two_string_with_blank,
                        entity.cancelTime.orEmpty(), entity.cancelReason.orEmpty()
                    )
            }
        }

        dialogView.findViewById<TextView>(R.id.tvTripName).text = entity.tripName ?: ""
        dialogView.findViewById<TextView>(R.id.tvTime).text = entity.orderTime
        // True only when the city codes differ. If both addresses are null, null equals null, so
        // the two addresses count as the same city.
        val otherCity = entity.startAddress?.cityCode != entity.endAddress?.cityCode
        dialogView.findViewById<TextView>(R.id.tvStartAddress).setCityAddress(
            otherCity,
            entity.startAddress?.cityName,
            entity.startAddress?.shortAddr.orEmpty()
        )
        dialogView.findViewById<TextView>(R.id.tvEndAddress).setCityAddress(
            otherCity,
            entity.endAddress?.cityName,
            entity.endAddress?.shortAddr.orEmpty()
        )
        // The name and phone lines are set only when goodsInfo exists. Otherwise they keep
        // whatever the layout supplies.
        entity.goodsInfo?.let {
            dialogView.findViewById<TextView>(R.id.tvStartNamePhone).text = getString(
                R.string.hitch_two_string_with_blank,
                it.senderName,
                it.senderMobilePhone
            )
            dialogView.findViewById<TextView>(R.id.tvEndNamePhone).text = getString(
                R.string.hitch_two_string_with_blank,
                it.receiverName,
                it.receiverMobilePhone
            )
        }

        // The label checks businessType before hasAutoOrder. For type 2 with no auto journey and
        // no pooling, the text comes from a string resource, while every other case uses a
        // literal.
        val hasAutoOrder = entity.sysAutoJourneyGuid.isNotEmpty()
        val text = when {
            entity.businessType == 2 -> {
                when {
                    hasAutoOrder -> "重新找单"
                    entity.driverEnablePooling -> "重新找单"
                    else -> getString(R.string.hitch_republish)
                }
            }
            hasAutoOrder -> {
                "去邀请其他车主"
            }
            else -> "重新发布"
        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvConfirm).text = text
    }

    //确认
    private fun onConfirmClick(view: View) {
        dismiss()
        cancelEntity?.let {
            // The whole entity goes to the manager, so what confirming actually does is decided
            // there, not in this dialog.
            ExpressOrderCancelDialogManager.handleOrderCancel(
                requireActivity(),
                it,
                true,
            )
        }
    }

    //查看详情
    private fun onDetailClick(view: View) {
        dismiss()
        cancelEntity?.let {
            // Only businessType 1 and 2 lead anywhere. Any other value just dismisses.
            when (it.businessType) {
                1 -> {
                    // For type 1, mpassOrderFlag chooses between ExpressConstantConfig and the
                    // router service. The ?. call skips navigation when getService returns null.
                    if (it.mpassOrderFlag) {
                        context?.let { ctx ->
                            ExpressConstantConfig.openOrderDetail(ctx, it.orderGuid.orEmpty())
                        }
                    } else {
                        HelloRouter.getService(IExpressService::class.java)
                            ?.startExpressOrderDetail(
                                it.orderGuid.orEmpty(),
                                "6"
                            )
                    }
                }
                2 -> {
                    // Prefers cancelPaxOrderId when it is non-empty and falls back to
                    // passengerOrderId. If both are missing, an empty id is passed.
                    HitchOrderDetailDriverActivity.startByPassengerGuid(
                        requireActivity(),
                        if (it.cancelPaxOrderId.isNullOrEmpty()) it.passengerOrderId.orEmpty() else it.cancelPaxOrderId.orEmpty(),
                        it.driverOrderDetail?.driverJourneyGuid.orEmpty(), 202
                    )
                }
            }
        }
    }

    //关闭
    private fun onCloseClick(view: View) {
        dismiss()
    }

    companion object {
        /**
         * newInstance and onCreate share this key. Changing it in only one place would leave
         * cancelEntity null.
         */
        private const val CANCEL_ENTITY_KEY = "key_dialog_cancel_entity"

        /**
         * Passing the entity through arguments lets it survive fragment recreation. A dialog made
         * with the plain constructor has no arguments and binds nothing.
         */
        fun newInstance(entity: ExpressOrderCancelDialogEntity): ExpressPlatformOrderCancelDialog {
            return ExpressPlatformOrderCancelDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(CANCEL_ENTITY_KEY, entity)
                }
            }
        }
    }
}
