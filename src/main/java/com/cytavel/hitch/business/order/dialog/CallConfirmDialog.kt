/*
 * Shows a bottom sheet that cannot be cancelled and asks the user to confirm a phone call, with
 * the phone number passed in through fragment arguments. newInstance packs the journey guid, user
 * id and number into a Bundle, and onViewCreated reads them back, formats the number and wires the
 * buttons. Confirming runs the listener given to setListener, then dismisses. Every dismissal logs
 * a page-out event.
 */
package com.cytavel.hitch.business.order.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.router.HelloRouter

class CallConfirmDialog : HitchBaseDialog() {

    /**
     * Runs only when the confirm button is tapped, just before the dialog dismisses itself.
     */
    interface OnCallConfirmListener {

        fun onConfirm()
    }

    companion object {

        private const val keyPassengerJourneyGuid = "key_passenger_journey_guid"
        private const val keyUserId = "key_user_id"
        private const val keyPhoneNo = "key_phone_no"

        /**
         * Any of the three values may be null. They are stored as given and read back with the
         * same keys in onViewCreated.
         */
        fun newInstance(passengerJourneyGuid: String?,
                        userId: String?, phoneNo: String?) = CallConfirmDialog().apply {
            val args = Bundle()
            args.putString(keyPassengerJourneyGuid, passengerJourneyGuid)
            args.putString(keyUserId, userId)
            args.putString(keyPhoneNo, phoneNo)
            arguments = args
        }
    }

    private var listener: OnCallConfirmListener? = null

    fun setListener(listener: OnCallConfirmListener?) {
        this.listener = listener
    }

    override fun useBottomSheet() = true

    override fun getContentViewId() = R.layout.dialog_call_confirm

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    /**
     * Runs for each dismissal, so this page-out event pairs with the page event logged at the end
     * of onViewCreated.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_CONFIRM_CALL_OUT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With both turned off, back presses and outside taps do nothing, so the three buttons are
        // the only ways to close the sheet.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        val passengerJourneyGuid = arguments?.getString(keyPassengerJourneyGuid)
        val userId = arguments?.getString(keyUserId)
        val phoneNo = arguments?.getString(keyPhoneNo)?:""
        // Only an 11-character number is written to tvPhoneNum. Any other length leaves the
        // layout's own text in place.
        when (phoneNo.length) {
            11 -> {
                val stringBuilder = StringBuffer(phoneNo)
                // The second index counts the space already added: "13812345678" becomes "138
                // 12345678", then "138 1234 5678".
                stringBuilder.insert(3, " ")
                stringBuilder.insert(8, " ")
                requireView().findViewById<TextView>(R.id.tvPhoneNum).text = stringBuilder.toString()
            }
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<LinearLayout>(R.id.llChangeNum).setOnClickListener {
            // Calling toString on a null guid or user id logs the literal text "null".
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_EDIT_CALL,
                    "pass_journey_guid" to passengerJourneyGuid.toString(),
                    "userNewId" to userId.toString())
            HelloRouter.navigate(activity, "/user/changeMobile")
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tvConfirmButton).setOnClickListener {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_CALL_X,
                    "pass_journey_guid" to passengerJourneyGuid.toString(),
                    "userNewId" to userId.toString())
            listener?.onConfirm()
            dismissAllowingStateLoss()
        }
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_CONFIRM_CALL)
    }

}
