/*
 * Shows a bottom-sheet list of a passenger's in-progress orders and sends a tapped order to its
 * matching page or detail page. newInstance stores the list and an entrance code in the arguments,
 * onCreate reads them back, and onViewCreated fills the list or dismisses at once when the list is
 * missing. The entrance code sets the adapter's display mode, the source and mode tracking fields,
 * and the express detail source value. The order summary built while filling the list is reported
 * when the dialog is dismissed.
 */
package com.cytavel.hitch.business.main.common.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.adapter.HitchProcessingOrderAdapter
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.UbtPaxProcessingOrderItem
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.IExpressService
import kotlinx.android.synthetic.main.hitch_dialog_processing_order.*
import kotlinx.coroutines.launch

class HitchProcessingOrderDialog : HitchBaseDialog() {
    companion object {
        private const val KEY_ORDER_LIST = "key_order_List"
        private const val KEY_ENTRANCE = "key_entrance"
        fun newInstance(orderList: ArrayList<PassengerProcessingInfo>, entrance: Int): HitchProcessingOrderDialog {
            return HitchProcessingOrderDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_ORDER_LIST, orderList)
                    putInt(KEY_ENTRANCE, entrance)
                }
            }
        }
    }

    private var orderList: ArrayList<PassengerProcessingInfo>? = null
    private var entrance = 0

    private var ubtOrderList : List<UbtPaxProcessingOrderItem>? = null

    override fun getContentViewId() = R.layout.hitch_dialog_processing_order
    override fun useBottomSheet() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The safe cast leaves orderList null when the value is missing or of another type,
            // and init then dismisses the dialog.
            orderList = it.getSerializable(KEY_ORDER_LIST) as? ArrayList<PassengerProcessingInfo>
            entrance = it.getInt(KEY_ENTRANCE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // source is "1" only for entrance 3 or 4, and mode is "1" only for entrance 2 or 4. For
        // example, entrance 4 gives source 1 and mode 1, and entrance 2 gives source 0 and mode 1.
        // ubtOrderList stays null if the list was never filled, and a null JSON result is sent as
        // an empty string.
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.HITCH_PAX_PENDING_JOURNEY_FLOAT_OUT,
            *listOf(
                "source" to (if (entrance == 3 || entrance == 4) "1" else "0"),
                "mode" to (if (entrance == 2 || entrance == 4) "1" else "0"),
                "pending_journey_list" to (JsonUtils.toJson(ubtOrderList) ?: "")
            ).toTypedArray())
    }

    private fun init() {
        // Returning here skips all wiring, so the cancel button never gets a listener.
        if (orderList == null) {
            dismiss()
            return
        }
        initRecyclerView()
        tvCancel.setOnClickListener {
            dismiss()
        }
    }

    private val hitchProcessingOrderAdapter: HitchProcessingOrderAdapter by lazy {
        HitchProcessingOrderAdapter()
    }

    private fun initRecyclerView() {
        // Each order becomes a guid and status-string pair, built once per view creation for the
        // dismiss report.
        ubtOrderList = (orderList)?.map {
            UbtPaxProcessingOrderItem(pax_journey_guid = it.orderGuid, pax_journey_status = "${it.status}")
        }
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = hitchProcessingOrderAdapter
        hitchProcessingOrderAdapter.updateDisplayMode(entrance)
        hitchProcessingOrderAdapter.setNewData(orderList)
        // Journey types other than 1, 2 and 3 fall through both branches, so the tap does nothing
        // and the dialog stays open.
        hitchProcessingOrderAdapter.setOnItemClickListener { _, _, position ->
            val orderInfo = hitchProcessingOrderAdapter.data[position] as PassengerProcessingInfo
            // journey types 1 and 3 open hitch pages, type 2 opens express pages
            if (orderInfo.journeyType == 1 || orderInfo.journeyType == 3) {
                enterHitch(orderInfo)
            } else if (orderInfo.journeyType == 2) {
                enterExpress(orderInfo)
            }
        }

    }

    private fun enterHitch(orderInfo: PassengerProcessingInfo) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_PENDING_JOURNEY_FLOAT_ITEM,
            *listOf(
                "source" to (if (entrance == 3 || entrance == 4) "1" else "0"),
                "mode" to (if (entrance == 2 || entrance == 4) "1" else "0"),
                "pax_journey_guid" to orderInfo.orderGuid,
                "pax_journey_status" to orderInfo.status.toString()
            ).toTypedArray())
        // Without a context the click is still tracked, but nothing opens and the dialog stays
        // open.
        context?.let {
            // status 10 goes back to the matching page instead of the order detail
            if (orderInfo.status == 10) {
                // dismiss runs inside the coroutine after openPassengerMatch returns. If
                // getCoroutine returns null, nothing opens and the dialog stays.
                getCoroutine()?.launch {
                    HitchMatchPaxManager.openPassengerMatch(
                        it,
                        orderInfo.orderGuid,
                        journeyType = orderInfo.journeyType
                    )
                    dismiss()
                }
            } else {
                HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                    it,
                    orderInfo.orderGuid,
                    orderInfo.status,
                    201
                )
                dismiss()
            }
        }
    }

    private fun enterExpress(orderInfo: PassengerProcessingInfo) {
        // Express taps are not click-tracked, unlike hitch taps.
        if (context == null) {
            return
        }
        if (orderInfo.status == 10) {
            HelloRouter.getService(IExpressService::class.java)?.startExpressSenderMatch(orderInfo.orderGuid)
        } else {
            // The source argument is "9" for entrance 5, "8" for entrance 8 and "7" for any other
            // entrance. A null guid is passed as an empty string.
            HelloRouter.getService(IExpressService::class.java)?.startExpressOrderDetail(orderInfo.orderGuid ?: "", if (entrance == 5) "9" else if (entrance == 8) "8" else "7")
        }
        // The dialog closes even when the service lookup returns null and no page opens.
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
        // The height is 14/25 of the screen. Multiplying before dividing keeps the integer result
        // exact, so a 2000 px screen gives 1120 px.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 14 / 25)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DeviceUtil.getScreenHeight(activity) * 14 / 25
        )
    }

    override fun getTheme() = R.style.hitch_dialog_theme
}
