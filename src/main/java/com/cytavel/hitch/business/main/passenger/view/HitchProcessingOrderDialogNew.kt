/*
 * Shows a bottom sheet listing a passenger's in-progress orders and sends a tapped order to the
 * screen that fits it. newInstance packs the order list and an entrance value into the fragment
 * arguments. onCreate reads them back, and onViewCreated calls init, which builds the title and
 * list. onResume resizes the sheet each time it comes to the front. A tap goes through the
 * adapter's click listener to enterHitch or enterExpress, chosen by journey type, and each of
 * these closes the dialog after opening the next screen.
 */
package com.cytavel.hitch.business.main.passenger.view

import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.adapter.HitchProcessingOrderAdapterNew
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.UbtPaxProcessingOrderItem
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import kotlinx.coroutines.launch

class HitchProcessingOrderDialogNew : HitchBaseDialog() {
    /**
     * Set only from the arguments in onCreate, so it is null when the arguments are missing or
     * hold a value of another type.
     */
    private var orderList: List<PassengerProcessingInfo>? = null
    private var ubtOrderList: List<UbtPaxProcessingOrderItem>? = null
    /**
     * Defaults to 0 when the arguments carry no entrance. It is handed to the adapter as its mode.
     */
    private var entrance = 0
    private val hitchProcessingOrderAdapter by lazy { HitchProcessingOrderAdapterNew() }
    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_processing_order_new
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The safe cast leaves the list null rather than throwing when the stored value is not
            // an ArrayList. init then dismisses the dialog.
            orderList = it.getSerializable(KEY_ORDER_LIST) as? ArrayList<PassengerProcessingInfo>
            entrance = it.getInt(KEY_ENTRANCE)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.init()
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
        // Peek height and window height use the same 14/17 fraction of the screen height, so the sheet
        // opens at full height. For example, 1700 gives 1400. Keep the two in step.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(requireActivity()) * 14 / 17)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenHeight(requireActivity()) * 14 / 17)
    }

    private fun init() {
        // Without an order list there is nothing to show, so the dialog closes before any view
        // lookup or adapter setup runs.
        if (orderList == null) {
            dismiss()
            return
        }
        initRecyclerView()

        (view?.findViewById<View>(R.id.tvCancel) as IconFontTextView).setOnClickListener { dismiss() }
    }

    private fun initRecyclerView() {
        ubtOrderList = orderList?.map {
            UbtPaxProcessingOrderItem(it.orderGuid, it.status.toString())
        }

        // The title is three runs with the same 16dp bold style. Only the middle run, the order
        // count, uses the second colour. For example, three orders show the count "3" in that
        // colour between the two fixed phrases.
        requireView().findViewById<TextView>(R.id.tvTitle).text = Spanny()
                .append(
                        "你有",
                        AbsoluteSizeSpan(16, true),
                        StyleSpan(Typeface.BOLD),
                        ForegroundColorSpan(requireActivity().getContextColor(R.color.hitch_color_333333))
                )
                .append(
                        orderList?.size?.toString().orEmpty(),
                        AbsoluteSizeSpan(16, true),
                        StyleSpan(Typeface.BOLD),
                        ForegroundColorSpan(requireActivity().getContextColor(R.color.hitch_color_088FEA))
                )
                .append(
                        "个进行中的订单",
                        AbsoluteSizeSpan(16, true),
                        StyleSpan(Typeface.BOLD),
                        ForegroundColorSpan(requireActivity().getContextColor(R.color.hitch_color_333333))
                )

        // The RecyclerView is looked up again for each setting. All three calls configure the same
        // view.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = hitchProcessingOrderAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpaceItemDecoration())
        hitchProcessingOrderAdapter.apply {
            mode = entrance
            // Setting the mode before the data means the adapter already has the entrance value
            // when it first binds the rows.
            setNewData(orderList)
            setOnItemClickListener { _, _, position ->
                val orderInfo = getData()[position] as PassengerProcessingInfo
                // journey types 1 and 3 open the hitch flow, 2 opens the express flow
                when (orderInfo.journeyType) {
                    // A journey type other than 1, 2 or 3 matches no branch, so the tap does
                    // nothing and the dialog stays open.
                    1,
                    3 -> {
                        enterHitch(orderInfo)
                    }
                    2 -> {
                        enterExpress(orderInfo)
                    }
                }
            }
        }
    }

    private fun enterExpress(orderInfo: PassengerProcessingInfo) {
        context?.let {
            // Status 10 opens the driver list. Every other status opens the order detail. The
            // dialog closes in both cases, but only when a context exists.
            if (orderInfo.status == 10) {
                ExpressConstantConfig.openDriverList(it, orderInfo.orderGuid)
            } else {
                ExpressConstantConfig.openOrderDetail(it, orderInfo.orderGuid)
            }
            dismiss()
        }
    }


    private fun enterHitch(orderInfo: PassengerProcessingInfo) {
        // The click is tracked before the context check, so it is logged even if no screen is
        // opened.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_NEW_GOING_ORDER_FLOAT, "orderId" to orderInfo.orderGuid)
        context?.let {
            if (orderInfo.status == 10) {
                // openPassengerMatch is called inside a coroutine. dismiss runs only after that
                // call returns, so the dialog stays visible while the call is in progress.
                coroutine?.launch {
                    HitchMatchPaxManager.openPassengerMatch(it, orderInfo.orderGuid, journeyType = orderInfo.journeyType)
                    dismiss()
                }
            } else {
                // The order's status is passed on with the fixed value 201. The dialog closes
                // right away, without waiting as in the coroutine branch.
                HitchOrderDetailPassengerActivityHelper.openOrderDetail(it, orderInfo.orderGuid, orderInfo.status, 201)
                dismiss()
            }
        }
    }


    class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every row, including the last, gets 10dp of space below it and no other inset.
            outRect.bottom = 10.dpToPxInt()
        }
    }

    companion object {
        private const val KEY_ORDER_LIST = "key_order_List"
        private const val KEY_ENTRANCE = "key_entrance"
        /**
         * Storing the list and entrance in the arguments lets onCreate read them back even after
         * the fragment is recreated from saved state.
         */
        fun newInstance(orderList: ArrayList<PassengerProcessingInfo>, entrance: Int): HitchProcessingOrderDialogNew {
            return HitchProcessingOrderDialogNew().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_ORDER_LIST, orderList)
                    putInt(KEY_ENTRANCE, entrance)
                }
            }
        }
    }
}
