/*
 * Runs a QR scanning screen and returns the scanned text to the activity that started it. onCreate
 * binds the layout, starts the ScanTracker and hands it to the ScanCodeView, then wires the light
 * toggle and the back button. The callback id from the launching intent is sent back in the result
 * intent so that the caller can match it. The scan view's pause, resume and destroy calls follow
 * the activity's lifecycle, and the tracker runs from onCreate until onDestroy. A scan with code 0
 * sets RESULT_OK with the text. Any other code shows an error, and both cases close the screen.
 */
package com.cytavel.hitch.business.qrcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.databinding.HitchActivityScanCodeBinding
import com.cytavel.scancode.ScanCodeView
import com.cytavel.scancode.ScanTracker

class HitchScanCodeActivity : HitchBaseActivity(), ScanCodeView.OnScanCodeListener {
    private lateinit var binding: HitchActivityScanCodeBinding
    private var callbackId: String? = null
    private val tracker = ScanTracker()

    override fun getContentView(): Int = R.layout.hitch_activity_scan_code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is built from the first child of the content frame, so the layout must
        // already be set once super.onCreate returns.
        binding = HitchActivityScanCodeBinding.bind((window.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))
        tracker.start()
        callbackId = intent.getStringExtra("key_callback_id")
        binding.scanView.setTracker(this.tracker)
        binding.scanView.setOnScanCodeListener(this)
        // The button's icon and label follow the light state reported by the scan view, not the
        // click itself.
        binding.scanView.setOnToggleLightListener { isOpened -> updateLightButton(isOpened) }
        binding.lightButton.setOnClickListener { onToggleLightClick(it) }
        binding.backButton.setOnClickListener { onBackClick(it) }
    }

    private fun updateLightButton(isOpened: Boolean) {
        if (isOpened) {
            binding.lightImage.setImageResource(R.drawable.hitch_scan_light_open)
            binding.lightText.text = getString(R.string.hitch_close_light)
        } else {
            binding.lightImage.setImageResource(R.drawable.hitch_scan_light_close)
            binding.lightText.text = getString(R.string.hitch_open_light)
        }
    }

    fun onToggleLightClick(view: View) {
        binding.scanView.toggleLight()
    }

    fun onBackClick(view: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        tracker.stop()
        binding.scanView.onScanDestroy()
    }

    override fun onPause() {
        super.onPause()
        binding.scanView.onScanPause()
    }

    override fun onResume() {
        super.onResume()
        binding.scanView.onScanResume()
    }

    override fun onScanCodeResult(code: Int, result: String?) {
        if (code == 0) {
            val intent = Intent().apply {
                this.putExtra("key_callback_id", callbackId)
                // A null result is sent as an empty string, so on success the caller always
                // receives this extra.
                this.putExtra("key_scan_code_result", result ?: "")
            }
            setResult(Activity.RESULT_OK, intent)
        } else {
            // No result is set on failure, so the caller gets the activity's default result,
            // RESULT_CANCELED.
            showError(getString(R.string.hitch_scan_error))
        }
        finish()
    }

    /**
     * Multi-result callbacks are ignored, and only onScanCodeResult ends the screen.
     */
    override fun onScanCodeResultList(code: Int, resultList: MutableList<String>?) {
    }
}
