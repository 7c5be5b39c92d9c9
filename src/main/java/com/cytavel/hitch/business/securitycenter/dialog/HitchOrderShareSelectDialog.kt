/*
 * A bottom sheet lists the user's in-progress orders, as passenger or driver, and opens a
 * route-share dialog for the tapped order. newInstance stores both lists and the role in the
 * arguments, and onCreate reads them back. onViewCreated dismisses when the list for the role is
 * missing or empty; otherwise setupList binds the matching adapter. A tap logs a click event, then
 * clickOrder fetches the share config and order detail in a coroutine, closes this sheet, and
 * shows the share dialog only when both calls succeed with data. A roleType of 1 takes the
 * passenger path, and any other value takes the driver path.
 */
package com.cytavel.hitch.business.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.adapter.HitchProcessingOrderAdapter
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.securitycenter.adapter.HitchDriverProcessingOrderAdapter
import com.cytavel.hitch.business.share.HitchSecurityRepo
import com.cytavel.hitch.business.share.model.api.ShareConfigRequest
import com.cytavel.hitch.business.share.showRouteShareDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlinx.android.synthetic.main.hitch_dialog_order_share_select.*
import kotlinx.coroutines.launch

class HitchOrderShareSelectDialog : HitchBaseDialog() {
    /**
     * Both lists come from the arguments, but only the one matching roleType is shown.
     */
    private var paxOrderList: List<PassengerProcessingInfo>? = null
    private var driverOrderList: List<DriverProcessingInfo>? = null
    private val paxAdapter by lazy { HitchProcessingOrderAdapter() }
    private val driverAdapter by lazy { HitchDriverProcessingOrderAdapter() }
    /**
     * Defaults to 1, the passenger path, and onCreate also falls back to 1 when the argument is
     * absent.
     */
    private var roleType = 1

    private fun setupList() {
        val mManager = LinearLayoutManager(context)
        recyclerView.layoutManager = mManager
        if (roleType == 1) {
            recyclerView.adapter = paxAdapter
            paxAdapter.setNewData(paxOrderList)
            paxAdapter.setOnItemClickListener { _, _, position ->
                val item = paxAdapter.data[position] as PassengerProcessingInfo
                HitchUbt.onEvent(
                    requireActivity(), HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_SELECT_ORDER_DIALOG,
                    "flagType" to "remark",
                    "flagValue" to mutableMapOf<String, Any?>().apply {
                        put("role", roleType)
                        put("pax_guid", item.orderGuid)
                        put("order_status", item.status)
                    }.toJson()
                )
                // The driver guid is an empty string here because clickOrder only reads it on the
                // driver path.
                clickOrder(item.orderGuid, "")
            }
        } else {
            recyclerView.adapter = driverAdapter
            driverAdapter.setNewData(driverOrderList)
            driverAdapter.setOnItemClickListener { _, _, position ->
                val item = driverAdapter.data[position] as DriverProcessingInfo
                HitchUbt.onEvent(
                    requireActivity(), HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_SELECT_ORDER_DIALOG,
                    "flagType" to "remark",
                    "flagValue" to mutableMapOf<String, Any?>().apply {
                        put("role", roleType)
                        // On the driver path the logged pax_guid is the passenger journey guid, so
                        // both roles log the same key for the passenger side.
                        put("pax_guid", item.passengerJourneyGuid)
                        put("order_status", item.orderStatus)
                    }.toJson()
                )
                // Both guids are passed because the driver detail request needs the driver journey
                // and the passenger journey.
                clickOrder(item.passengerJourneyGuid, item.driverJourneyGuid)
            }
        }
    }

    private fun clickOrder(paxGuid: String, driverGuid: String) {
        // hideLoading is called inside the coroutine after the requests return.
        showLoading()
        getCoroutine()?.launch {
            val shareReq = ShareConfigRequest()
            shareReq.paxJourneyId = paxGuid
            shareReq.roleType = roleType.toString()
            // The share config is fetched first for both roles, always keyed by the passenger
            // journey id, before the detail request runs one after the other.
            val shareResponse = HitchSecurityRepo.fetchShareConfig(shareReq)
            if (roleType == 1) {
                //乘客
                val detailResponse = HitchPassengerRepo.getPassengerOrderDetail(paxGuid)
                // The sheet closes and loading hides before the results are checked, so a failed
                // request just closes the sheet without a share dialog.
                dismiss()
                hideLoading()
                if (shareResponse.isSuccess && detailResponse.isSuccess) {
                    // A successful response with null data also ends quietly, after the sheet has
                    // already closed.
                    val shareInfo = shareResponse.data ?: return@launch
                    val orderDetail = detailResponse.data ?: return@launch
                    // Missing driver info gives empty plate and name strings rather than skipping
                    // the dialog.
                    showRouteShareDialog(requireActivity(), shareInfo, businessType = roleType,
                        plateNum = orderDetail.driverInfo?.vehiclePlateNum ?: "",
                        driverName = orderDetail.driverInfo?.name ?: "",
                        passengerNum = orderDetail.passengerCount,
                        passengerGuid = paxGuid,
                        orderStatus = orderDetail.status)
                }
            } else {
                //司机
                if (driverGuid.isEmpty()) {
                    // With no driver journey guid, the detail request is skipped and the sheet
                    // just closes, even though the share config was already fetched.
                    dismiss()
                    hideLoading()
                    return@launch
                }
                val detailResponse = HitchDriverRepo.driverOrderDetail(driverGuid, paxGuid)
                dismiss()
                hideLoading()
                if (shareResponse.isSuccess && detailResponse.isSuccess) {
                    val shareInfo = shareResponse.data ?: return@launch
                    val orderDetail = detailResponse.data ?: return@launch
                    // The driver order can hold several passenger journeys, and the one with the
                    // tapped guid supplies the count and status; with no match, nothing is shown.
                    val paxJourney = orderDetail.paxJourneys.find { paxGuid == it.passengerJourneyGuid }
                        ?: return@launch
                    // Unlike the passenger path, no plate number or driver name is passed here.
                    showRouteShareDialog(requireActivity(), shareInfo, roleType, passengerNum = paxJourney.passengerCount,
                        passengerGuid = paxGuid, orderStatus = paxJourney.orderStatus)
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_order_share_select
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The safe cast gives null for a missing or wrongly typed value, which onViewCreated
            // treats as a reason to dismiss.
            paxOrderList = getSerializable(paxOrderListKey) as? ArrayList<PassengerProcessingInfo>
            driverOrderList = getSerializable(driverOrderListKey) as? ArrayList<DriverProcessingInfo>
            roleType = getInt(roleTypeKey, 1)
        }
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
        // Peek height and window height are both 14/25 of the screen in integer arithmetic, for
        // example 2000 px gives 2000 * 14 / 25 = 1120 px.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 14 / 25)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenHeight(activity) * 14 / 25)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same rule applies to both roles: a null or empty list closes the sheet at once, so
        // setupList only runs with at least one order.
        if (roleType == 1) {
            paxOrderList?.let {
                if (it.isEmpty()) {
                    dismiss()
                } else {
                    setupList()
                }
            } ?: dismiss()

        } else {
            driverOrderList?.let {
                if (it.isEmpty()) {
                    dismiss()
                } else {
                    setupList()
                }
            } ?: dismiss()
        }
        // The close button dismisses without logging an event or starting any request.
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        private const val paxOrderListKey = "key_pax_order_List"
        private const val driverOrderListKey = "key_driver_order_List"
        private const val roleTypeKey = "key_role_type"

        /**
         * With the default empty lists, the sheet dismisses as soon as its view is created, so
         * callers must supply the list for the chosen role.
         */
        fun newInstance(
            paxOrderList: ArrayList<PassengerProcessingInfo> = ArrayList(),
            driverOrderList: ArrayList<DriverProcessingInfo> = ArrayList(),
            roleType: Int = 1,
        ): HitchOrderShareSelectDialog {
            return HitchOrderShareSelectDialog().apply {
                val bundle = Bundle().apply {
                    // Both lists are stored whatever the role, and onCreate reads them back under
                    // the same keys.
                    putSerializable(paxOrderListKey, paxOrderList)
                    putSerializable(driverOrderListKey, driverOrderList)
                    putInt(roleTypeKey, roleType)
                }
                arguments = bundle
            }
        }

        /** The eco security center's name for [newInstance], with its user type as the role. */
        fun create(
            orderList: ArrayList<PassengerProcessingInfo> = ArrayList(),
            driverOrderList: ArrayList<DriverProcessingInfo> = ArrayList(),
            userType: Int = 1,
        ): HitchOrderShareSelectDialog = newInstance(orderList, driverOrderList, userType)
    }
}
