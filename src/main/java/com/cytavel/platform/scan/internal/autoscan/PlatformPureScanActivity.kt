/*
 * Returns whatever code is scanned to the caller. When a scan arrives, `onScanResult` sends a
 * "scan.done" tracking event with the raw text, puts that text in a `Bundle` under `resultKey` and
 * finishes through the parent's `finishWithResult`. `initViews` runs the parent setup first, then
 * adjusts the top bar and sets the scanner's prompt label. Each lifecycle override places launch
 * or page trace calls around its `super` call.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.os.Bundle

import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.scancode.ScanCodeView
import com.umeng.pagesdk.PageManger

class PlatformPureScanActivity : OpenLockActivity() {

    override fun getScanId(): String {
        return "platform_pure_scancode"
    }

    /**
     * `type` is ignored, so every result type is handled the same way, and an empty string is
     * returned just as it is.
     */
    override fun onScanResult(type: Int, result: String) {
        reportScanResult(result)
        val bundle = Bundle()
        // Callers read the scanned text from the result bundle under `resultKey`.
        bundle.putString(resultKey, result)
        finishWithResult(bundle)
    }

    private fun reportScanResult(result: String) {
        HiUBT.getInstance().track(
            BasePointUbtEvent("scan.done", "platform")
                .putParam("handler", "PlatformPureScanActivity")
                .putParam("scanResult", result)
        )
    }

    override fun initViews() {
        super.initViews()
        // An exception from any lookup or setter is printed and swallowed, so the remaining setup
        // lines are skipped but the screen still opens.
        try {
            findViewById<TopBar>(R.id.top_bar).setRightImageResId(0)
            // These three listeners route top-bar taps to empty handlers, so the taps do nothing
            // on this screen.
            findViewById<TopBar>(R.id.top_bar).setOnRightImgActionClickListener { onRightImgClick() }
            findViewById<TopBar>(R.id.top_bar).setOnRightActionClickListener { onRightActionClick() }
            findViewById<TopBar>(R.id.top_bar).setOnRightOtherImgClickListener { onRightOtherImgClick() }
            findViewById<ScanCodeView>(R.id.scan_code_view).setLabelText("将二维码放入框内，即可自动扫描")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onRightImgClick() {
    }

    private fun onRightActionClick() {
    }

    private fun onRightOtherImgClick() {
    }

    fun onViewCleared() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        // Begin and end bracket `super`, so the traced span covers the parent's `onCreate` work.
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // This is the only trace call here that passes false, and it is sent after the page trace
        // for resume ends.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    companion object {
        const val resultKey = "key_code_result"
    }
}
