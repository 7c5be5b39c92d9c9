/*
 * Shows the live state of an audio recording for one order and lets the user end it. The order is
 * read from the intent extras, and the chronometer is driven by the start time that
 * HitchAudioRecordManager holds for its current order. recordReceiver is registered in onCreate
 * and unregistered in onDestroy. Record and upload events arrive through the listener callbacks.
 * Pressing stop sends a save request with switchOn false, then suspends in waitForUploadComplete
 * until onUploadComplete or onUploadFail resumes the shared uploadContinuation, or five seconds
 * pass. A result dialog follows, and dismissing it finishes the activity.
 */
package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordListener
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordReceiver
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.entity.ReportAudioRecordResult
import com.cytavel.hitch.business.share.HitchSecurityRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.cytavel.publicbundle.logger.Logger
import kotlin.coroutines.resume
import kotlinx.android.synthetic.main.hitch_activity_audio_record.*
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import pl.droidsonroids.gif.GifDrawable

class HitchAudioRecordActivity : HitchBaseActivity(), HitchAudioRecordListener {

    companion object {
        private const val KEY_ORDER_GUID = "key_order_guid"
        private const val KEY_ORDER_STATUS = "key_order_status"
        private const val KEY_BUSINESS_TYPE = "key_business_type"

        /** Opens the page for the order that is currently being recorded, if any. */
        fun start(activity: Activity) {
            // Each of the three manager values must be non-null, or the page is silently not
            // opened.
            val orderGuid = HitchAudioRecordManager.getCurrentOrderGuid() ?: return
            val orderStatus = HitchAudioRecordManager.getRecordOrderStatus() ?: return
            val businessType = HitchAudioRecordManager.getRecordRoleType() ?: return
            activity.startActivity<HitchAudioRecordActivity>(
                KEY_ORDER_GUID to orderGuid,
                KEY_ORDER_STATUS to orderStatus,
                KEY_BUSINESS_TYPE to businessType
            )
        }

        /** Opens the page with a request code so the caller gets a result when it closes. */
        fun startForResult(
            activity: Activity,
            orderGuid: String,
            orderStatus: Int,
            businessType: Int,
            requestCode: Int
        ) {
            activity.startActivityForResult<HitchAudioRecordActivity>(
                requestCode,
                KEY_ORDER_GUID to orderGuid,
                KEY_ORDER_STATUS to orderStatus,
                KEY_BUSINESS_TYPE to businessType
            )
        }
    }

    private var orderGuid = ""
    private var orderStatus = 0
    private var businessType = 1
    private val recordReceiver = HitchAudioRecordReceiver(this)

    private var uploadContinuation: CancellableContinuation<Boolean>? = null
    private var tipDialog: HitchBottomTipDialog? = null

    override fun getContentView(): Int = R.layout.hitch_activity_audio_record

    override fun isTintStatusBar() = true

    override fun init() {
        intent?.let {
            orderGuid = it.getStringExtra(KEY_ORDER_GUID).orEmpty()
            orderStatus = it.getIntExtra(KEY_ORDER_STATUS, 0)
            // The fallbacks 0 and 1 match the field defaults, so a missing extra leaves the same
            // values as no intent at all.
            businessType = it.getIntExtra(KEY_BUSINESS_TYPE, 1)
        }
        ivBack.setOnClickListener {
            onBackPressed()
        }
        ivStop.setOnClickListener {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_RECORD_INTRODUCE_RECORD_END,
                "role" to businessType.toString(),
                "pax_journey_guid" to orderGuid,
                "order_status" to orderStatus.toString()
            )
            coroutine.launch {
                // Disabling the button keeps repeated taps from launching parallel save and wait
                // coroutines while the first one is suspended.
                ivStop.isEnabled = false
                showLoading()
                HitchSecurityRepo.saveAutoAudioRecord(SaveAutoAudioRecordRequest().apply {
                    switchOn = false
                })
                if (waitForUploadComplete()) {
                    hideLoading()
                    // A result may already have been stored by the manager; when takeReportResult
                    // returns null, buildReportResult supplies one, and either may still be null,
                    // which showUploadResultDialog handles with string-resource defaults.
                    val result = HitchAudioRecordManager.takeReportResult()
                        ?: HitchAudioRecordManager.buildReportResult()
                    showUploadResultDialog(result)
                } else {
                    hideLoading()
                    toast("录音上传失败，请检查网络")
                    delay(2000)
                    finish()
                }
            }
        }
        initRecordingState()
        viewChronometer.onChronometerTickListener = ChronometerFormatFix()
        ivWave.setImageDrawable(GifDrawable(resources, R.raw.audio_record_wave))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recordReceiver.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        recordReceiver.unregister(this)
    }

    override fun onBackPressed() {
        // Back always reports RESULT_OK to a startForResult caller. Finishing through the dialog
        // sets no result, so Android delivers RESULT_CANCELED there.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    private fun initRecordingState() {
        // The page only tracks the order that the manager is currently recording. For any other
        // order, it shows a toast and closes after two seconds.
        if (HitchAudioRecordManager.getCurrentOrderGuid() == orderGuid) {
            // With no recorded start time, the chronometer is left unstarted and shows its initial
            // value.
            HitchAudioRecordManager.getRecordStartTime()?.let {
                viewChronometer.base = it
                viewChronometer.start()
            }
        } else {
            coroutine.launch {
                toast("暂无录音订单")
                delay(2000)
                finish()
            }
        }
    }

    override fun onRecordStart(orderId: String) {
        // Events for other orders are ignored. For a matching order, initRecordingState finds the
        // guids equal and only restarts the chronometer from the stored start time.
        if (orderId == orderGuid) {
            initRecordingState()
        }
    }

    override fun onRecordStop(orderId: String) {
        if (orderId == orderGuid) {
            viewChronometer.stop()
        }
    }

    override fun onUploadComplete(orderId: String) {
        // A coroutine blocked in waitForUploadComplete takes priority. It is resumed with true and
        // the field is cleared, so a second callback falls through to the dialog path instead of
        // resuming twice. orderId is not compared here.
        uploadContinuation?.let {
            if (it.isActive) {
                it.resume(true)
                uploadContinuation = null
                return
            }
        }
        // With no waiter, for example when the upload finishes without the stop button, the dialog
        // is shown only if the manager holds a stored result.
        HitchAudioRecordManager.takeReportResult()?.let(::showUploadResultDialog)
    }

    override fun onUploadFail(orderId: String?) {
        // A failure goes through the same path as success, so a waiting stop-button coroutine is
        // resumed with true as well.
        onUploadComplete(orderId.orEmpty())
    }

    /** Waits up to 5 s for the upload callback; a timeout is treated as complete. */
    private suspend fun waitForUploadComplete(): Boolean {
        return try {
            // Exceeding 5000 ms throws TimeoutCancellationException, which the catch below turns
            // into true, so the stop flow proceeds to the result dialog either way.
            withTimeout(5_000) {
                suspendCancellableCoroutine<Boolean> { continuation ->
                    uploadContinuation = continuation
                }
            }
        } catch (e: Exception) {
            Logger.log("audio record", "wait complete time out")
            true
        }
    }

    private fun showUploadResultDialog(result: ReportAudioRecordResult?) {
        // A null result, or an empty title such as "", falls back to the resource string; the
        // subtitle is resolved the same way.
        val title = result?.title?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.hitch_audio_record_complete_title)
        val subtitle = result?.content?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.hitch_audio_record_complete_subtitle)
        // The dialog is built only once, so a later call with a different result re-shows the
        // first dialog with its original texts.
        if (tipDialog == null) {
            tipDialog = HitchBottomTipDialog.Builder()
                .apply {
                    this.title = title
                    this.subtitle = subtitle
                    setRightButton(getString(R.string.hitch_i_have_known)) { dialog ->
                        dialog.dismiss()
                    }
                }
                .build()
                .also {
                    it.setOnDismissListener(::onDialogDismiss)
                }
        }
        // The isShowing check keeps a second show on the fragment manager from happening while the
        // dialog is already visible.
        tipDialog?.takeIf { !it.isShowing }?.show(supportFragmentManager)
    }

    private fun onDialogDismiss(dialog: DialogInterface) {
        // Closing the dialog, by button or otherwise, always ends the page.
        finish()
    }
}
