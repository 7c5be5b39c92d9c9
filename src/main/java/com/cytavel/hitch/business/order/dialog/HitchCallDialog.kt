/*
 * Shows a bottom-sheet dialog that lets the user reach an order's other party by voice call or
 * phone call, or cancel. The values come from newInstance into the arguments; onCreate reads them
 * back, and onViewCreated styles the rows and attaches the click handlers. The voice path starts a
 * call through HitchImCallManager inside the dialog's coroutine. The phone path first refuses
 * while an IM call is in progress. It then asks the repo whether the current user's mobile has
 * already called for this journey, and either reports that through the callbacks or shows
 * CallConfirmDialog. Both paths dismiss the sheet and notify the host through nullable callbacks,
 * with tracking events sent on open, on click and on dismissal.
 */
package com.cytavel.hitch.business.order.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.hitch.business.im.call.model.api.MobileCalledRequest
import com.cytavel.hitch.business.model.model.entity.TargetUserPushStatusEntity
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.imbundle.ImManager
import com.cytavel.imcallbundle.ImCallManager
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.launch

class HitchCallDialog : HitchBaseDialog() {


    //callback
    var onCallStateChanged: ((Boolean) -> Unit)? = null

    var onVoiceCallDone: (() -> Unit)? = null

    var onPhoneCallDone: (() -> Unit)? = null

    var onAlreadyCalled: (() -> Unit)? = null

    private var callUserInfo: ImCallUserInfo? = null

    /**
     * When false, the voice row is disabled and both voice texts use the grey colour in
     * updateSubtitles; it is read from arguments and defaults to false when absent.
     */
    private var isSupport = false

    private var pushStatus: TargetUserPushStatusEntity? = null

    /**
     * Created on the first phone click that needs confirmation and reused afterwards, so later
     * clicks on the same dialog instance show the same fragment rather than a new one.
     */
    private var callConfirmDialog: CallConfirmDialog? = null

    /**
     * Returns true only when the request succeeds and its data reports hasCalled true; a failed
     * request or null data yields false, which sends the phone flow to the confirmation dialog.
     */
    private suspend fun checkMobileCalled(journeyId: String?, mobile: String?): Boolean {
        val request = MobileCalledRequest()
        request.journeyId = journeyId
        request.mobile = mobile
        val response = HitchImRepo.getMobileCalled(request)
        return if (response.isSuccess && response.data != null) {
            response.data?.hasCalled ?: false
        } else {
            false
        }
    }


    private var phoneSubtitle: String? = ""
    private var voiceSubtitle: String? = ""

    private fun onVoiceClick(view: View?) {
        runNoQuickClick {
            callUserInfo?.let {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_CALL_NETWORK,
                    "user_guid" to ImManager.getCurrentUserId(),
                    "order_id" to it!!.orderGuid
                )
            }
            // If coroutine is null the launch is skipped and the elvis branch only dismisses, so
            // no call starts and onCallStateChanged is not invoked.
            coroutine?.launch {
                onCallStateChanged?.invoke(true)
                HitchImCallManager.startCall(
                    context,
                    callUserInfo,
                    targetUserPushStatus = pushStatus,
                    phoneCallback = onAlreadyCalled
                )
                dismiss()
            } ?: run {
                dismiss()
            }
            // Runs as soon as launch returns, not after the coroutine finishes, so the host is
            // told the voice call is done before startCall completes.
            onVoiceCallDone?.invoke()
        }
    }

    private fun onPhoneClick(view: View?) {
        runNoQuickClick {
            callUserInfo?.let {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_CALL_PHONE,
                    "user_guid" to ImManager.getCurrentUserId(),
                    "order_id" to it!!.orderGuid
                )
            }
            context?.let { cxt ->
                if (ImCallManager.isInCall()) {
                    showToast(cxt, cxt.getString(R.string.hitch_voice_is_calling))
                    dismiss()
                } else {
                    coroutine?.launch {
                        val phone = DBAccessor.getInstance()?.getUserDBAccessor()?.getMobile()
                        val journeyId = callUserInfo?.orderGuid

                        // Example: if the server reports that this mobile already called for this
                        // journey, the host gets onAlreadyCalled and then onCallStateChanged(true)
                        // at once; otherwise the same pair waits until the user confirms in
                        // CallConfirmDialog.
                        val alreadyCalled = checkMobileCalled(journeyId, phone)
                        if (alreadyCalled) {
                            onAlreadyCalled?.invoke()
                            onCallStateChanged?.invoke(true)
                        } else {
                            if (callConfirmDialog == null) {
                                callConfirmDialog = CallConfirmDialog.newInstance(
                                    callUserInfo?.orderGuid,
                                    ImManager.getCurrentUserId(),
                                    phone
                                )
                            }

                            // The listener is set on every pass and replaces the earlier one, so
                            // the reused confirmation dialog reports to this instance's callbacks.
                            callConfirmDialog?.setListener(object :
                                CallConfirmDialog.OnCallConfirmListener {
                                override fun onConfirm() {
                                    onAlreadyCalled?.invoke()
                                    onCallStateChanged?.invoke(true)
                                }
                            })

                            try {
                                callConfirmDialog?.let {
                                    // Only an AppCompatActivity context provides a support
                                    // fragment manager here, and other contexts skip showing it.
                                    // The isAdded check keeps the reused fragment from being added
                                    // twice, and commitNowAllowingStateLoss adds it synchronously
                                    // even if state was already saved.
                                    if (cxt is AppCompatActivity && !it.isAdded) {
                                        cxt.supportFragmentManager
                                            .beginTransaction()
                                            .add(it, it::class.java.simpleName)
                                            .commitNowAllowingStateLoss()
                                    }
                                }
                            } catch (e: Exception) {
                                // A failure while showing the confirmation is only logged, and the
                                // flow goes on to dismiss.
                                Logger.e(e.message)
                            }
                        }
                        // Dismissal waits for the server check, so the sheet stays up while
                        // checkMobileCalled runs.
                        dismiss()
                    }
                }
            }
            // Called as soon as the click handling returns, before the coroutine above completes;
            // it is also reached when context is null and nothing else happens.
            onPhoneCallDone?.invoke()
        }
    }

    private fun onCancelClick(view: View?) {
        dismiss()
    }

    /**
     * Needs the inflated view, which is why it is called from onViewCreated; each !! throws if the
     * layout lacks one of these ids. A null or empty subtitle hides its TextView; otherwise the
     * view is shown with that text.
     */
    private fun updateSubtitles() {
        val tvPhoneSubTitle = view?.findViewById<View>(R.id.tvPhoneSubTitle)!!
        if (phoneSubtitle.isNullOrEmpty()) {
            tvPhoneSubTitle.makeGone()
        } else {
            tvPhoneSubTitle.makeVisible()
            view?.findViewById<TextView>(R.id.tvPhoneSubTitle)!!.text = phoneSubtitle
        }

        val tvVoiceSubTitle = view?.findViewById<View>(R.id.tvVoiceSubTitle)!!
        if (voiceSubtitle.isNullOrEmpty()) {
            tvVoiceSubTitle.makeGone()
        } else {
            tvVoiceSubTitle.makeVisible()
            view?.findViewById<TextView>(R.id.tvVoiceSubTitle)!!.text = voiceSubtitle
        }

        // Example: isSupport false disables llVoice and paints the voice title with
        // hitch_color_c1c5cd, while true re-enables it with hitch_color_333333. The chosen
        // resource then colours the voice subtitle too.
        val colorRes = if (isSupport) {
            view?.findViewById<LinearLayout>(R.id.llVoice)!!.isEnabled = true
            view?.findViewById<TextView>(R.id.tvVoiceTitle)!!.setTextColor(
                resources.getColor(R.color.hitch_color_333333)
            )
            R.color.hitch_color_333333
        } else {
            view?.findViewById<LinearLayout>(R.id.llVoice)!!.isEnabled = false
            view?.findViewById<TextView>(R.id.tvVoiceTitle)!!.setTextColor(
                resources.getColor(R.color.hitch_color_c1c5cd)
            )
            R.color.hitch_color_c1c5cd
        }
        view?.findViewById<TextView>(R.id.tvVoiceSubTitle)!!.setTextColor(resources.getColor(colorRes))
    }


    /**
     * Must run after the view exists; the voice row stays clickable in code but is disabled when
     * isSupport is false, since updateSubtitles runs first.
     */
    private fun bindListeners() {
        view?.findViewById<LinearLayout>(R.id.llVoice)!!.setOnClickListener { onVoiceClick(it) }
        view?.findViewById<LinearLayout>(R.id.llCallPhone)!!.setOnClickListener { onPhoneClick(it) }
        view?.findViewById<TextView>(R.id.tvCancel)!!.setOnClickListener { onCancelClick(it) }
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_hitch_call
    }

    /**
     * Reads back what newInstance stored; a missing target, or one that is not an ImCallUserInfo,
     * leaves callUserInfo null, and then no click or dismissal tracking is sent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callUserInfo = arguments?.getSerializable(ARG_TARGET_ID) as? ImCallUserInfo
        isSupport = arguments?.getBoolean(ARG_IS_SUPPORT) ?: false
        phoneSubtitle = arguments?.getString(ARG_PHONE_CALL_SUBTITLE)
        voiceSubtitle = arguments?.getString(ARG_VOICE_CALL_SUBTITLE)
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_CALL)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The page-out event is sent only when callUserInfo exists, in the same way as the click
        // events.
        callUserInfo?.let { userInfo ->
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_HITCH_CALL_OUT,
                "user_guid" to ImManager.getCurrentUserId(),
                "order_id" to userInfo!!.orderGuid
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateSubtitles()
        bindListeners()
    }

    override fun useBottomSheet(): Boolean {
        return true
    }


    companion object {

        private const val ARG_TARGET_ID = "param_target_id"

        private const val ARG_IS_SUPPORT = "param_is_support"

        private const val ARG_PHONE_CALL_SUBTITLE = "param_phone_call_subtitle"

        private const val ARG_VOICE_CALL_SUBTITLE = "param_voice_call_subtitle"

        /**
         * The values go into the arguments Bundle so that onCreate can restore them after the
         * fragment is recreated; subtitles may be null, which hides their TextViews.
         */
        fun newInstance(
            callUserInfo: ImCallUserInfo,
            isSupport: Boolean,
            phoneCallSubtitle: String?,
            voiceCallSubtitle: String?
        ): HitchCallDialog {
            val dialog = HitchCallDialog()
            val bundle = Bundle()
            bundle.putSerializable(ARG_TARGET_ID, callUserInfo)
            bundle.putBoolean(ARG_IS_SUPPORT, isSupport)
            bundle.putString(ARG_PHONE_CALL_SUBTITLE, phoneCallSubtitle)
            bundle.putString(ARG_VOICE_CALL_SUBTITLE, voiceCallSubtitle)
            dialog.arguments = bundle
            return dialog
        }
    }

}
