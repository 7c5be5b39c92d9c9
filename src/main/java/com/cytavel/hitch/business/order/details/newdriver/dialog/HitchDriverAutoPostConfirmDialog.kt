/*
 * A bottom-sheet dialog that is built through newInstance, which stores a DriverDetailPopUpInfo
 * and a passenger GUID in its arguments. onCreate reads those arguments back into fields, and
 * onViewCreated copies the info's texts into the layout. Tapping the phone row logs two analytics
 * events keyed by the GUID, dismisses the dialog and then notifies the CallPhoneCallBack. The
 * close icon dismisses and logs its own pair of events. Unlike the arguments, the callback is held
 * only in a field.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverDetailPopUpInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class HitchDriverAutoPostConfirmDialog : HitchBaseDialog() {

    companion object {

        fun newInstance(
            driverPopupInfo: DriverDetailPopUpInfo,
            passengerGuid: String
        ) = HitchDriverAutoPostConfirmDialog().apply {
            arguments = Bundle().apply {
                // putSerializable requires DriverDetailPopUpInfo to be Serializable, and that lets
                // the info be recovered from arguments in onCreate.
                putSerializable(driverPopupInfoKey, driverPopupInfo)
                putString(passengerGuidKey, passengerGuid)
            }
        }

        private const val driverPopupInfoKey = "key_driver_popup_info"
        private const val passengerGuidKey = "key_passenger_guid"
    }

    private var driverPopUpInfo: DriverDetailPopUpInfo? = null
    private var passengerGuid: String = ""
    private var callPhoneCallBack: CallPhoneCallBack? = null

    override fun getTheme() = R.style.hitch_dialog_theme

    override fun getContentViewId() = R.layout.hitch_dialog_driver_auto_post_confirm

    override fun useBottomSheet() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The safe cast gives null when the key is missing or holds another type, and then
            // onViewCreated skips filling the texts.
            driverPopUpInfo = it.getSerializable(driverPopupInfoKey) as? DriverDetailPopUpInfo
            // The default covers a missing key, and the elvis covers a stored null, so
            // passengerGuid is never null.
            passengerGuid = it.getString(passengerGuidKey, "") ?: ""
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only outside touches are blocked here, because setCancelable is not called, unlike in
        // HitchDriverAutoConfirmDialog.
        setCanceledOnTouchOutside(false)

        driverPopUpInfo?.let {
            // The !! calls throw if the layout lacks any of these ids. The texts are set only when
            // info was read in onCreate.
            view.findViewById<TextView>(R.id.tvTitle)!!.text = it.title
            view.findViewById<TextView>(R.id.tvSubTitle)!!.text = it.subTitle
            view.findViewById<TextView>(R.id.tvButton)!!.text = it.buttonText
        }

        view.findViewById<RelativeLayout>(R.id.rlButton)!!.setOnClickListener { onCallPhoneClick(it) }
        view.findViewById<IconFontTextView>(R.id.ivClose)!!.setOnClickListener { onCloseClick(it) }
    }

    private fun onCallPhoneClick(view: View?) {
        // Both events carry the same GUID, once as order_id inside a JSON map and once as
        // pax_journey_guid. requireActivity throws if the fragment is not attached.
        HitchUbt.onEvent(
            requireActivity(),
            HitchClickUbtLogValues.CLICK_DRIVER_AUTO_CONFIRM_DIALOG_PHONE,
            "additionType" to "\u8ba2\u5355\u4fe1\u606f",
            "additionValue" to HashMap<String, String>().apply {
                put("order_id", passengerGuid)
            }.toJson()
        )
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_POST_PAY_REPLY_REMIND_FLOAT_TO_CALL,
            "pax_journey_guid" to passengerGuid
        )
        // The dialog is dismissed before the callback runs, so the callback is reached only after
        // dismissal has been requested.
        dismiss()
        callPhoneCallBack?.onCallPhone()
    }

    /**
     * If this is never called, a phone tap only logs and dismisses.
     */
    fun setCallPhoneCallBack(callback: CallPhoneCallBack) {
        callPhoneCallBack = callback
    }

    private fun onCloseClick(view: View) {
        // This mirrors the phone path with the opposite order, dismissing first and then logging,
        // and it invokes no callback.
        dismiss()
        HitchUbt.onEvent(
            requireActivity(),
            HitchClickUbtLogValues.CLICK_DRIVER_AUTO_CONFIRM_DIALOG_CLOSE,
            "additionType" to "\u8ba2\u5355\u4fe1\u606f",
            "additionValue" to HashMap<String, String>().apply {
                put("order_id", passengerGuid)
            }.toJson()
        )
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_POST_PAY_REPLY_REMIND_FLOAT_TO_CLOSE,
            "pax_journey_guid" to passengerGuid
        )
    }

    /**
     * The single hook through which the host learns that the user chose to call.
     */
    interface CallPhoneCallBack {

        fun onCallPhone()
    }
}
