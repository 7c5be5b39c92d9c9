/*
 * Bottom-sheet dialog that shows the phone number it will call from and lets the user confirm the
 * call, go to the change-number screen, or close. newInstance puts the journey guid, user id and
 * phone number into the arguments Bundle, and onViewCreated reads them back to format the number
 * and build the tracking parameters. The confirm button notifies the listener registered through
 * setCallConfirmListener and then dismisses the dialog. A page-view event is tracked when the view
 * is created, and a page-out event on every dismissal.
 */
package com.cytavel.business.productcenter.dialog.call

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hellobikeatlas.R
import com.cytavel.router.HelloRouter

//呼叫前确认本机号码的弹窗
class CallConfirmDialog : HitchBaseDialog() {
    lateinit var closeImage: ImageView
    lateinit var changeNumLayout: LinearLayout
    lateinit var confirmButton: TextView
    lateinit var phoneNumText: TextView

    /**
     * Kept only in this field, not in the arguments, so it has to be set on each instance that is
     * shown.
     */
    private var callConfirmListener: OnCallConfirmListener? = null

    override fun getContentViewId() = R.layout.pc_dialog_call_confirm

    override fun getTheme() = R.style.BottomSheetDialogTheme

    /**
     * Runs for every way of closing, so the page-out event pairs with the page-view event tracked
     * at the end of onViewCreated.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_CONFIRM_CALL_OUT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeImage = view.findViewById(R.id.ivClose)
        changeNumLayout = view.findViewById(R.id.llChangeNum)
        confirmButton = view.findViewById(R.id.tvConfirmButton)
        phoneNumText = view.findViewById(R.id.tvPhoneNum)
        // Both flags are off, so touching outside or pressing back does not close it; only the
        // three click handlers below dismiss it.
        isCanceledOnTouchOutside = false
        isCancelable = false
        val passengerJourneyGuid = arguments?.getString("key_passenger_journey_guid")
        val userNewId = arguments?.getString("key_user_id")
        // A missing number becomes an empty string, which falls into the else branch and leaves
        // the text blank.
        val phoneNo = arguments?.getString("key_phone_no") ?: ""
        // Raw 11 characters are split 3-4-4: "13812345678" becomes "138 12345678" after the first
        // insert, then the insert at 8 (shifted by the first space) gives "138 1234 5678".
        if (phoneNo.length == 11) {
            val strbuilder = StringBuffer(phoneNo)
            strbuilder.insert(3, " ")
            strbuilder.insert(8, " ")
            phoneNumText.text = strbuilder.toString()
        } else {
            phoneNumText.text = phoneNo
        }

        closeImage.setOnClickListener {
            dismissAllowingStateLoss()
        }

        changeNumLayout.setOnClickListener {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_EDIT_CALL,
                "pass_journey_guid" to passengerJourneyGuid.toString(),
                "userNewId" to userNewId.toString()
            )
            HelloRouter.navigate(activity, "/user/changeMobile")
            // Dismisses right after starting navigation, so no callback is invoked on this path.
            dismissAllowingStateLoss()
        }

        confirmButton.setOnClickListener {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_CALL_X,
                "pass_journey_guid" to passengerJourneyGuid.toString(),
                "userNewId" to userNewId.toString()
            )
            // With no listener registered, confirming only closes the dialog.
            callConfirmListener?.onConfirm()
            dismissAllowingStateLoss()
        }
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_CONFIRM_CALL)
    }

    override fun useBottomSheet() = true

    companion object {
        /**
         * The Bundle keys here must match the ones read in onViewCreated; any parameter may be
         * null.
         */
        fun newInstance(
            passengerJourneyGuid: String?,
            userId: String?,
            phoneNo: String?
        ): CallConfirmDialog {
            val dialog = CallConfirmDialog()
            dialog.arguments = Bundle().apply {
                putString("key_passenger_journey_guid", passengerJourneyGuid)
                putString("key_user_id", userId)
                putString("key_phone_no", phoneNo)
            }
            return dialog
        }
    }

    fun setCallConfirmListener(listener: OnCallConfirmListener?) {
        callConfirmListener = listener
    }

    interface OnCallConfirmListener {
        fun onConfirm()
    }
}
