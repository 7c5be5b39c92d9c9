package com.cytavel.hitch.business.order.details.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.ComplainErr
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.presenter.HitchMoreOperationPresent
import com.cytavel.hitch.business.order.details.presenter.HitchMoreOperationPresentImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * Bottom sheet of the order's further operations (cancel, insurance, service, chat, phone, nearby
 * orders, complaint, safety centre). Each row hands its click to callBack and closes the sheet.
 */
class HitchMoreOperationDialog : HitchBaseDialog(), HitchMoreOperationPresent.View {

    interface HitchPassengerOrderCallBack {
        fun cancelOrder()
        fun certOrder()
        fun customerService()
        fun im() {}
        fun modifyPhone()
        fun nearbyOrder(inSameCity: Boolean)
        fun passengerComplain(complain: ComplainStatus?, complainVersionNew: Boolean, complainType: Int, paxJourneyId: String)
        fun safeCenter()
    }

    var callBack: HitchPassengerOrderCallBack? = null

    private var extraParams: HashMap<String, String> = hashMapOf()

    private var complain: ComplainStatus? = null
    private var complainVersionNew = false

    private val role get() = arguments?.getInt(KEY_ROLE) ?: 0
    private val orderStatus get() = arguments?.getInt(KEY_ORDER_STATUS) ?: 0
    private val sameCity get() = arguments?.getBoolean(KEY_SAME_CITY) ?: false
    private val orderCompleted get() = arguments?.getBoolean(KEY_ORDER_COMPLETED) ?: false
    private val paxJourney get() = arguments?.getSerializable(KEY_PAX_JOURNEY) as? DriverPaxJourney

    override fun useBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.hitch_dialog_more_operation

    fun setExtraParams(params: HashMap<String, String>) {
        extraParams = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancelling is offered only before the passenger is on board.
        view.findViewById<View>(R.id.tvCancelOrder).visibility =
            if (!orderCompleted && orderStatus in 1 until STATUS_ON_TRIP) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.tvModifyPhone).visibility =
            if (orderStatus < STATUS_FINISHED) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tvNearbyOrder).setText(
            if (sameCity) R.string.hitch_more_nearby_order_in_city else R.string.hitch_more_nearby_order_cross_city
        )
        onRow(view, R.id.tvCancelOrder) { cancelOrder() }
        onRow(view, R.id.tvCertOrder) { certOrder() }
        onRow(view, R.id.tvCustomerService) { customerService() }
        onRow(view, R.id.tvIm) { im() }
        onRow(view, R.id.tvModifyPhone) { modifyPhone() }
        onRow(view, R.id.tvNearbyOrder) { nearbyOrder(sameCity) }
        onRow(view, R.id.tvComplain) {
            passengerComplain(complain, complainVersionNew, role, paxJourney?.passengerJourneyGuid ?: "")
        }
        onRow(view, R.id.tvSafeCenter) { safeCenter() }
        view.findViewById<View>(R.id.tvClose).setOnClickListener { dismiss() }
        val presenter = HitchMoreOperationPresentImpl(requireContext(), this)
        setPresenter(presenter)
        // A complaint can be looked up once the passenger has been picked up.
        presenter.getComplainText(
            paxJourney?.passengerJourneyGuid ?: "", role,
            paxJourney != null && (orderCompleted || orderStatus >= STATUS_ON_TRIP)
        )
    }

    private fun onRow(root: View, id: Int, action: HitchPassengerOrderCallBack.() -> Unit) {
        root.findViewById<View>(id).setOnClickListener {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_MORE_FLOAT_ITEM, HashMap(extraParams).apply {
                put("item", resources.getResourceEntryName(id))
            })
            callBack?.action()
            dismiss()
        }
    }

    override fun showComplainText(complain: ComplainStatus?, complainText: String, complainVersionNew: Boolean, mComplainErr: ComplainErr?) {
        this.complain = complain
        this.complainVersionNew = complainVersionNew
        view?.findViewById<TextView>(R.id.tvComplain)?.text = complainText
    }

    override fun showError(error: String?) {
        toast(error)
    }

    override fun showMessage(msg: String?) {
        toast(msg)
    }

    override fun finish() {
        dismissAllowingStateLoss()
    }

    override fun isFinishing(): Boolean = !isAdded || activity?.isFinishing != false

    override fun setResult(resultCode: Int) {
        activity?.setResult(resultCode)
    }

    override fun setResult(resultCode: Int, data: Intent?) {
        activity?.setResult(resultCode, data)
    }

    companion object {
        private const val KEY_ROLE = "key_role"
        private const val KEY_ORDER_STATUS = "key_order_status"
        private const val KEY_SAME_CITY = "key_same_city"
        private const val KEY_ORDER_COMPLETED = "key_order_completed"
        private const val KEY_END_ADDRESS = "key_end_address"
        private const val KEY_PAX_JOURNEY = "key_pax_journey"
        private const val KEY_DETAIL = "key_detail"
        private const val KEY_DRIVER_ORDER_ID = "key_driver_order_id"
        private const val KEY_DRIVER_ORDER_DETAIL = "key_driver_order_detail"
        private const val STATUS_ON_TRIP = 50
        private const val STATUS_FINISHED = 60

        fun newInstance(
            role: Int,
            orderStatus: Int,
            sameCity: Boolean = false,
            orderCompleted: Boolean = false,
            endAddress: HitchRouteAddr? = null,
            paxJourney: DriverPaxJourney? = null,
            isDetail: Boolean = false,
            driverOrderId: String = "",
            driverOrderDetail: DriverOrderDetail? = null
        ) = HitchMoreOperationDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_ROLE, role)
                putInt(KEY_ORDER_STATUS, orderStatus)
                putBoolean(KEY_SAME_CITY, sameCity)
                putBoolean(KEY_ORDER_COMPLETED, orderCompleted)
                putSerializable(KEY_END_ADDRESS, endAddress)
                putSerializable(KEY_PAX_JOURNEY, paxJourney)
                putBoolean(KEY_DETAIL, isDetail)
                putString(KEY_DRIVER_ORDER_ID, driverOrderId)
                putSerializable(KEY_DRIVER_ORDER_DETAIL, driverOrderDetail)
            }
        }
    }
}
